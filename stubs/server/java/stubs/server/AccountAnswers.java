// Part of the building-management server's stand-in: the answers for register, forgotten password
// (the one-time code stands in for the SMS: it is kept in the set "otps", where tests read it) and
// change password.
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class AccountAnswers {

	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountAnswers() {
	}

	static void register(ServerStandIn server) {
		server.intents.put("TSI-REGISTER", AccountAnswers::register);
		server.intents.put("TSI-FORGET-PASSWORD", AccountAnswers::forgetPassword);
		server.intents.put("TSI-VERIFY-OTP", AccountAnswers::verifyOtp);
		server.intents.put("TSI-RESET-PASSWORD", AccountAnswers::resetPassword);
		server.intents.put("TSI-CHANGE_PASSWORD", AccountAnswers::changePassword);
		server.open.add("TSI-REGISTER");
		server.open.add("TSI-FORGET-PASSWORD");
		server.open.add("TSI-VERIFY-OTP");
		server.open.add("TSI-RESET-PASSWORD");
	}

	/** The user whose user name or mobile number this is, or null. */
	static JsonObject user(Store store, String name) {
		JsonObject user = store.find("users", "user_name", name);
		return user != null ? user : store.find("users", "mobile_no", name);
	}

	/**
	 * TSI-REGISTER {name, password, mobile_no, email_id}: a new user of the building this stand-in
	 * serves, who signs in with the e-mail id or the mobile number.
	 */
	private static ServerStandIn.Answer register(ServerStandIn.Call call) {
		if (SiteAnswers.blank(call.arg("name")) || SiteAnswers.blank(call.arg("password"))
				|| SiteAnswers.blank(call.arg("mobile_no")) || SiteAnswers.blank(call.arg("email_id"))) {
			return ServerStandIn.Answer.refuse(400, "Name, password, mobile no. and email id are required");
		}
		if (user(call.store, call.arg("email_id")) != null || user(call.store, call.arg("mobile_no")) != null) {
			return ServerStandIn.Answer.refuse(400, "Already registered");
		}
		JsonObject user = call.record("name", "password", "mobile_no", "email_id");
		user.addProperty("user_name", call.arg("email_id"));
		user.addProperty("customer_id", Store.str(call.store.list("customers").get(0), "id"));
		call.store.add("users", user);
		return ServerStandIn.Answer.ok().text("Registered");
	}

	/** TSI-FORGET-PASSWORD {username}: a new six-digit code for the user. */
	private static ServerStandIn.Answer forgetPassword(ServerStandIn.Call call) {
		JsonObject user = user(call.store, call.arg("username"));
		if (user == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown user");
		}
		call.store.list("otps").removeIf(otp -> Store.str(user, "id").equals(Store.str(otp, "user_id")));
		JsonObject otp = new JsonObject();
		otp.addProperty("user_id", Store.str(user, "id"));
		otp.addProperty("otp", String.format("%06d", RANDOM.nextInt(1000000)));
		otp.addProperty("verified", false);
		call.store.add("otps", otp);
		return message("SUCCESS");
	}

	/** The user's pending code record, or null. */
	private static JsonObject otp(ServerStandIn.Call call) {
		JsonObject user = user(call.store, call.arg("username"));
		return user == null ? null : call.store.find("otps", "user_id", Store.str(user, "id"));
	}

	/** TSI-VERIFY-OTP {username, otp}: only the code last made for the user. */
	private static ServerStandIn.Answer verifyOtp(ServerStandIn.Call call) {
		JsonObject otp = otp(call);
		if (otp == null || !Store.str(otp, "otp").equals(call.arg("otp"))) {
			return ServerStandIn.Answer.refuse(400, "Invalid OTP");
		}
		otp.addProperty("verified", true);
		return message("VERIFIED");
	}

	/** TSI-RESET-PASSWORD {username, password}: only after the code was verified; the code is used up. */
	private static ServerStandIn.Answer resetPassword(ServerStandIn.Call call) {
		JsonObject otp = otp(call);
		if (otp == null || !otp.get("verified").getAsBoolean()) {
			return ServerStandIn.Answer.refuse(400, "Verify the OTP first");
		}
		if (SiteAnswers.blank(call.arg("password"))) {
			return ServerStandIn.Answer.refuse(400, "Password is required");
		}
		user(call.store, call.arg("username")).addProperty("password", call.arg("password"));
		call.store.remove("otps", Store.str(otp, "id"));
		return message("SUCCESS");
	}

	/** TSI-CHANGE_PASSWORD {password}: the signed-in user's new password. */
	private static ServerStandIn.Answer changePassword(ServerStandIn.Call call) {
		if (SiteAnswers.blank(call.arg("password"))) {
			return ServerStandIn.Answer.refuse(400, "Password is required");
		}
		call.user.addProperty("password", call.arg("password"));
		return ServerStandIn.Answer.ok().text("Password changed");
	}

	private static ServerStandIn.Answer message(String message) {
		ServerStandIn.Answer answer = ServerStandIn.Answer.ok();
		answer.message = message;
		return answer;
	}
}
