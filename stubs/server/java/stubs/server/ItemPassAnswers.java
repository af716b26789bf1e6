// Part of the building-management server's stand-in: the answers for item passes and collections at the gate (Step 8).
package stubs.server;

final class ItemPassAnswers {

	private ItemPassAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
