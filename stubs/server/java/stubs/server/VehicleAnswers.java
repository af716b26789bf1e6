// Part of the building-management server's stand-in: the answers for vehicles, vehicle logs and parking (Step 7).
package stubs.server;

final class VehicleAnswers {

	private VehicleAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
