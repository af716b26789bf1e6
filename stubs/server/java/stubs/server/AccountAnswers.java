// Part of the building-management server's stand-in: the answers for register, forgotten password, change password (Step 3).
package stubs.server;

final class AccountAnswers {

	private AccountAnswers() {
	}

	static void register(ServerStandIn server) {
	}
}
