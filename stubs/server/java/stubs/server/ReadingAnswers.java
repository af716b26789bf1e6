// Part of the building-management server's stand-in: the answers for the reading section's content resources (Step 15).
package stubs.server;

final class ReadingAnswers {

	private ReadingAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
