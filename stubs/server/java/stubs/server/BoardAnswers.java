// Part of the building-management server's stand-in: the answers for notices, discussions and polls (Steps 11, 12).
package stubs.server;

final class BoardAnswers {

	private BoardAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
