// Part of the building-management server's stand-in: the answers for home: dashboards, chat texts, profile, meter and school lists, gateways (Step 4).
package stubs.server;

final class HomeAnswers {

	private HomeAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
