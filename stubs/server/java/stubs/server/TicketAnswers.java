// Part of the building-management server's stand-in: the answers for tickets and complaints (Steps 9, 10).
package stubs.server;

final class TicketAnswers {

	private TicketAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
