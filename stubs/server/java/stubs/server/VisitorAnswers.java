// Part of the building-management server's stand-in: the answers for visitors and gate passes (Steps 5, 6).
package stubs.server;

final class VisitorAnswers {

	private VisitorAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
