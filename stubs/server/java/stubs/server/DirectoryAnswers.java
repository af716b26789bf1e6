// Part of the building-management server's stand-in: the answers for contact directory, invoices, recharge and meters (Steps 13, 14).
package stubs.server;

final class DirectoryAnswers {

	private DirectoryAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
