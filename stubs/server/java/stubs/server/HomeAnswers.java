// Part of the building-management server's stand-in: the answers for home: dashboards, chat texts, profile, meter and school lists, gateways.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every figure is counted or summed from the store's sets at the time of asking. Ticket and
 * complaint statuses are those the app sends: OPEN, IN-PROGRESS, PENDING, WAITING, CLOSE; visitors
 * are IN or OUT by exit_status; meters and gateways are UP, DOWN or OOS by status, a meter cut by
 * cut_status "Y". A customer field "<feature>_feature" of "N" switches a dashboard section off.
 */
final class HomeAnswers {

	/** The sets a chat question "how many <set>" can count. */
	private static final Set<String> COUNTABLE = Set.of("users", "units", "unit_groups", "gates", "service_staff",
			"parkings", "meters", "visitors", "vehicles", "vehicle_logs", "item_passes", "collection_logs", "tickets",
			"complaints", "notices", "discussions", "poll_questions", "contacts", "invoices", "recharges", "gateways");

	private HomeAnswers() {
	}

	static void register(ServerStandIn server) {
		server.texts.put("customer admin dashboard", HomeAnswers::customerAdmin);
		server.texts.put("admin electricity dashboard", call -> electricity(ServerStandIn.Answer.ok(), call.store));
		server.texts.put("gate staff admin dashboard", HomeAnswers::gateStaff);
		server.texts.put("service staff admin dashboard", call -> statusCounts(ServerStandIn.Answer.ok(), "complaint",
				call.store.list("complaints")).slot("complaint_feature", feature(call, "complaint")));
		server.texts.put("support engg admin dashboard", call ->
				statusCounts(ServerStandIn.Answer.ok(), "ticket", call.store.list("tickets")));
		server.texts.put("subscriber admin dashboard", HomeAnswers::subscriber);
		for (String text : new String[] {"meters status", "meter down", "meter up", "meter oos", "meter cut"}) {
			server.texts.put(text, HomeAnswers::meters);
		}
		for (String text : new String[] {"gateway status", "gateway up", "gateway down", "gateway oos"}) {
			server.texts.put(text, HomeAnswers::gateways);
		}
		for (String text : new String[] {"daily activity", "home practice", "notice"}) {
			server.texts.put(text, call -> rows(SiteAnswers.where(call.store.list("activities"), "activity_type", text), text));
		}
		server.texts.put("absent", call ->
				rows(SiteAnswers.where(call.store.list("absences"), "user_id", Store.str(call.user, "id")), "absent"));
		server.texts.put("how many ", HomeAnswers::howMany);
		server.intents.put("RADHA_KRIPA_SHOW_MENU", call -> radhaKripa(call, "Y"));
		server.intents.put("RADHA_KRIPA_HIDE_MENU", call -> radhaKripa(call, "N"));
		server.intents.put("BMS-SUBSCRIBER-DETAIL-DATA", HomeAnswers::subscriberDetail);
		server.resources.put("AndroidImageUpload/upload.php", HomeAnswers::upload);
	}

	/**
	 * A multipart upload of pictures: stores one record in uploads of the form's fields, with the
	 * file's field, file_name and size.
	 */
	private static void upload(HttpExchange exchange, JsonObject user, Store store) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			ServerStandIn.reply(exchange, 400, "{\"message\":\"Not a multipart upload\"}");
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		JsonObject record = new JsonObject();
		for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (end < 0 || !name.find()) {
				continue;
			}
			String content = part.substring(end + 4, part.length() - 2);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
			if (file.find()) {
				record.addProperty("field", name.group(1));
				record.addProperty("file_name", file.group(1));
				record.addProperty("size", content.length());
			} else {
				record.addProperty(name.group(1), content);
			}
		}
		store.add("uploads", record);
		ServerStandIn.reply(exchange, 200, "{\"message\":\"SUCCESS\"}");
	}

	private static long count(List<JsonObject> records, String field, String value) {
		return records.stream().filter(record -> value.equalsIgnoreCase(Store.str(record, field))).count();
	}

	private static double sum(List<JsonObject> records, String field) {
		return records.stream().filter(record -> Store.str(record, field) != null)
				.mapToDouble(record -> record.get(field).getAsDouble()).sum();
	}

	/** "Y" unless the user's customer switched the feature off. */
	private static String feature(ServerStandIn.Call call, String name) {
		String value = Store.str(call.store.find("customers", Store.str(call.user, "customer_id")), name + "_feature");
		return value == null ? "Y" : value;
	}

	private static ServerStandIn.Answer statusCounts(ServerStandIn.Answer answer, String prefix, List<JsonObject> records) {
		return answer.slot(prefix + "_total", records.size())
				.slot(prefix + "_open", count(records, "status", "OPEN"))
				.slot(prefix + "_in_progress", count(records, "status", "IN-PROGRESS"))
				.slot(prefix + "_pending", count(records, "status", "PENDING"))
				.slot(prefix + "_waiting", count(records, "status", "WAITING"))
				.slot(prefix + "_close", count(records, "status", "CLOSE"));
	}

	/** The meters of units of this type. */
	private static List<JsonObject> metersOf(Store store, String unitType) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject meter : store.list("meters")) {
			if (unitType.equals(Store.str(store.find("units", Store.str(meter, "unit_id")), "unit_type"))) {
				found.add(meter);
			}
		}
		return found;
	}

	/** Meter, gateway, reading and recharge figures of the site. */
	private static ServerStandIn.Answer electricity(ServerStandIn.Answer answer, Store store) {
		List<JsonObject> meters = store.list("meters");
		List<JsonObject> gateways = store.list("gateways");
		long cutWarning = meters.stream().filter(meter -> Store.str(meter, "balance") != null
				&& meter.get("balance").getAsDouble() < 0 && !"Y".equals(Store.str(meter, "cut_status"))).count();
		double eb = sum(meters, "eb_reading");
		double dg = sum(meters, "dg_reading");
		return answer.slot("total_meter", meters.size())
				.slot("total_meter_up", count(meters, "status", "UP"))
				.slot("total_meter_down", count(meters, "status", "DOWN"))
				.slot("total_meter_cut", count(meters, "cut_status", "Y"))
				.slot("total_meter_cut_warning", cutWarning)
				.slot("total_gateway", gateways.size())
				.slot("total_gateway_up", count(gateways, "status", "UP"))
				.slot("total_gateway_down", count(gateways, "status", "DOWN"))
				.slot("total_recharge", sum(store.list("recharges"), "recharge_amount"))
				.slot("total_consumption", eb + dg)
				.slot("total_consumption_eb", eb)
				.slot("total_consumption_dg", dg)
				.slot("total_flat_consumption_eb", sum(metersOf(store, "FLAT"), "eb_reading"))
				.slot("total_shop_consumption_eb", sum(metersOf(store, "SHOP"), "eb_reading"))
				.slot("total_flat_consumption_dg", sum(metersOf(store, "FLAT"), "dg_reading"))
				.slot("total_shop_consumption_dg", sum(metersOf(store, "SHOP"), "dg_reading"));
	}

	private static ServerStandIn.Answer customerAdmin(ServerStandIn.Call call) {
		List<JsonObject> meters = call.store.list("meters");
		List<JsonObject> positive = new ArrayList<>();
		List<JsonObject> negative = new ArrayList<>();
		for (JsonObject meter : meters) {
			if (Store.str(meter, "balance") != null) {
				(meter.get("balance").getAsDouble() < 0 ? negative : positive).add(meter);
			}
		}
		ServerStandIn.Answer answer = electricity(ServerStandIn.Answer.ok(), call.store)
				.slot("balance_amount", sum(meters, "balance"))
				.slot("total_balance", sum(meters, "balance"))
				.slot("total_positive_balance", sum(positive, "balance"))
				.slot("total_positive_balance_cut", count(positive, "cut_status", "Y"))
				.slot("total_positive_balance_not_cut", positive.size() - count(positive, "cut_status", "Y"))
				.slot("total_negative_balance", sum(negative, "balance"))
				.slot("total_negative_balance_count", negative.size())
				.slot("total_negative_balance_cut", count(negative, "cut_status", "Y"))
				.slot("total_negative_balance_not_cut", negative.size() - count(negative, "cut_status", "Y"))
				.slot("gate_staff_active", count(call.store.list("users"), "role", "FACILITY-STAFF"))
				.slot("facility_staff_active", call.store.list("service_staff").size())
				.slot("ticket_feature", feature(call, "ticket"))
				.slot("complaint_feature", feature(call, "complaint"));
		statusCounts(answer, "ticket", call.store.list("tickets"));
		return statusCounts(answer, "complaint", call.store.list("complaints"));
	}

	private static ServerStandIn.Answer gateStaff(ServerStandIn.Call call) {
		List<JsonObject> visitors = call.store.list("visitors");
		return ServerStandIn.Answer.ok()
				.slot("total_visitor", visitors.size())
				.slot("in_visitor", count(visitors, "exit_status", "IN"))
				.slot("out_visitor", count(visitors, "exit_status", "OUT"))
				.slot("visitor_feature", feature(call, "visitor"));
	}

	/** The subscriber's unit, its meter, customer, complaints, last invoice and recharges. */
	private static ServerStandIn.Answer subscriber(ServerStandIn.Call call) {
		String unitId = Store.str(call.user, "unit_id");
		JsonObject unit = call.store.find("units", unitId);
		if (unit == null) {
			return ServerStandIn.Answer.refuse(400, "No unit for this user");
		}
		JsonObject meter = call.store.find("meters", "unit_id", unitId);
		JsonObject customer = call.store.find("customers", Store.str(call.user, "customer_id"));
		List<JsonObject> invoices = SiteAnswers.where(call.store.list("invoices"), "unit_id", unitId);
		List<JsonObject> recharges = SiteAnswers.where(call.store.list("recharges"), "unit_id", unitId);
		ServerStandIn.Answer answer = ServerStandIn.Answer.ok()
				.slot("unit_name", Store.str(unit, "name"))
				.slot("unit_type", Store.str(unit, "unit_type"))
				.slot("unit_group", Store.str(call.store.find("unit_groups", Store.str(unit, "unit_group_id")), "name"))
				.slot("customer_name", Store.str(customer, "name"))
				.slot("customer_mobile_no", Store.str(customer, "mobile_no"))
				.slot("customer_email", Store.str(customer, "email_id"))
				.slot("customer_city", Store.str(customer, "city"))
				.slot("customer_state", Store.str(customer, "state"))
				.slot("customer_country", Store.str(customer, "country"))
				.slot("recharge", sum(recharges, "recharge_amount"))
				.slot("complaint_feature", feature(call, "complaint"))
				.slot("visitor_feature", feature(call, "visitor"));
		statusCounts(answer, "complaint", SiteAnswers.where(call.store.list("complaints"), "unit_id", unitId));
		if (meter != null) {
			answer.slot("balance", Store.str(meter, "balance"))
					.slot("cut_status", Store.str(meter, "cut_status"))
					.slot("grid_reading", Store.str(meter, "eb_reading"))
					.slot("dg_reading", Store.str(meter, "dg_reading"))
					.slot("meter_type", Store.str(meter, "meter_type"))
					.slot("serial_no", Store.str(meter, "serial_no"))
					.slot("meter_state", Store.str(meter, "status"));
		}
		if (!invoices.isEmpty()) {
			JsonObject last = invoices.get(invoices.size() - 1);
			answer.slot("last_invoice_no", Store.str(last, "invoice_no"))
					.slot("last_invoice_date", Store.str(last, "invoice_date_str"))
					.slot("last_invoice_amount", Store.str(last, "net_amount"));
		}
		if (!recharges.isEmpty()) {
			answer.slot("last_recharge_amount", Store.str(recharges.get(recharges.size() - 1), "recharge_amount"));
		}
		return answer;
	}

	private static String base64(JsonObject record) {
		return Base64.getEncoder().encodeToString(record.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** "meters status" lists every meter, "meter cut" the cut ones, the others those of that status. */
	private static ServerStandIn.Answer meters(ServerStandIn.Call call) {
		String state = call.arg("text").trim().toLowerCase().substring(call.arg("text").trim().indexOf(' ') + 1);
		ServerStandIn.Answer answer = ServerStandIn.Answer.ok();
		for (JsonObject meter : call.store.list("meters")) {
			if (state.equals("status") || (state.equals("cut") ? "Y".equals(Store.str(meter, "cut_status"))
					: state.equalsIgnoreCase(Store.str(meter, "status")))) {
				JsonObject row = meter.deepCopy();
				for (String number : new String[] {"balance", "current_load", "invoice_amount", "recharge_amount", "error"}) {
					if (!row.has(number)) {
						row.addProperty(number, 0);
					}
				}
				answer.response_array.add(List.of(new ServerStandIn.Slot("data", base64(row))));
			}
		}
		return answer;
	}

	/** Slot data: "name:status" of each gateway asked for, comma separated. */
	private static ServerStandIn.Answer gateways(ServerStandIn.Call call) {
		String state = call.arg("text").trim().toLowerCase().substring("gateway ".length());
		List<String> pairs = new ArrayList<>();
		for (JsonObject gateway : call.store.list("gateways")) {
			if (state.equals("status") || state.equalsIgnoreCase(Store.str(gateway, "status"))) {
				pairs.add(Store.str(gateway, "name") + ":" + Store.str(gateway, "status"));
			}
		}
		return ServerStandIn.Answer.ok().slot("data", String.join(",", pairs));
	}

	/** The records as rows of Base64 JSON in slot data; none gives a text instead. */
	private static ServerStandIn.Answer rows(List<JsonObject> records, String what) {
		ServerStandIn.Answer answer = ServerStandIn.Answer.ok();
		for (JsonObject record : records) {
			answer.response_array.add(List.of(new ServerStandIn.Slot("data", base64(record))));
		}
		return records.isEmpty() ? answer.text("No " + what + " records found") : answer;
	}

	/** Chat "how many <set>": the number of stored records. */
	private static ServerStandIn.Answer howMany(ServerStandIn.Call call) {
		String what = call.arg("text").trim().substring("how many ".length()).trim().toLowerCase();
		String set = what.replace(' ', '_');
		if (!COUNTABLE.contains(set)) {
			return ServerStandIn.Answer.refuse(400, "Nothing known as " + what);
		}
		ServerStandIn.Answer answer = ServerStandIn.Answer.ok();
		answer.response_html = "<b>" + call.store.list(set).size() + "</b> " + what;
		answer.response_html_hint = "Stored " + what;
		return answer;
	}

	/** Shows or hides the reading section for the user's customer. */
	private static ServerStandIn.Answer radhaKripa(ServerStandIn.Call call, String flag) {
		JsonObject customer = call.store.find("customers", Store.str(call.user, "customer_id"));
		if (customer == null) {
			return ServerStandIn.Answer.refuse(400, "No customer for this user");
		}
		customer.addProperty("feature_radhakripa", flag);
		return ServerStandIn.Answer.ok().slot("feature_radhakripa", flag);
	}

	/** The signed-in subscriber with its unit, as the app's Subscriber JSON in response_text. */
	private static ServerStandIn.Answer subscriberDetail(ServerStandIn.Call call) {
		JsonObject unit = call.store.find("units", Store.str(call.user, "unit_id"));
		if (unit == null) {
			return ServerStandIn.Answer.refuse(400, "No subscriber profile for this user");
		}
		JsonObject customer = call.store.find("customers", Store.str(call.user, "customer_id"));
		JsonObject site = call.store.find("sites", "customer_id", Store.str(customer, "id"));
		JsonObject unitJson = new JsonObject();
		unitJson.addProperty("id", Store.str(unit, "id"));
		unitJson.addProperty("name", Store.str(unit, "name"));
		unitJson.addProperty("resident_type", Store.str(call.user, "resident_type"));
		unitJson.addProperty("unit_type_name", Store.str(unit, "unit_type"));
		unitJson.addProperty("unit_group_name", Store.str(call.store.find("unit_groups", Store.str(unit, "unit_group_id")), "name"));
		unitJson.addProperty("site_name", Store.str(site, "name"));
		unitJson.addProperty("unit_status", Store.str(unit, "unit_status"));
		unitJson.addProperty("customer_name", Store.str(customer, "name"));
		JsonObject subscriber = new JsonObject();
		for (String field : new String[] {"id", "name", "mobile_no", "address1", "area", "pin_code"}) {
			subscriber.addProperty(field, Store.str(call.user, field));
		}
		subscriber.addProperty("emailId", Store.str(call.user, "email_id"));
		for (String field : new String[] {"city", "state", "country"}) {
			subscriber.addProperty(field, Store.str(customer, field));
		}
		subscriber.add("unit", unitJson);
		return ServerStandIn.Answer.ok().text(subscriber.toString());
	}
}
