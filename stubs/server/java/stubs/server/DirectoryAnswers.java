// Part of the building-management server's stand-in: the answers for contact directory, invoices, recharge and meters.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

final class DirectoryAnswers {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private DirectoryAnswers() {
	}

	static void register(ServerStandIn server) {
		server.intents.put("BMS-CUSTOMER-CONTACT-DIRECTORY", call -> contacts(call, null));
		server.intents.put("SEARCH-CONTACT-DIRECTORY", call -> contacts(call, call.arg("search_query")));
		server.intents.put("BMS-INVOICE-DETAIL", call -> ServerStandIn.Answer.list(invoices(call, server)));
		server.intents.put("BMS-INVOICE-DOWNLOAD", call -> ServerStandIn.Answer.list(invoices(call, server)));
		server.texts.put("invoice download", call -> invoiceUrl(call, server));
		server.intents.put("BMS-DO-RECHARGE", call -> doRecharge(call, server));
		// TSI-CONNECT of the BUILDING-MANAGEMENT-SYSTEM domain carries recharge_amount; without it, it is the sign-in.
		ServerStandIn.Handler signIn = server.intents.get("TSI-CONNECT");
		server.intents.put("TSI-CONNECT", call -> call.args.containsKey("recharge_amount") ? recharge(call) : signIn.handle(call));
		server.intents.put("BMS-METER-DASHBOARD-ANDROID", call -> meter(call, (meter, answer) -> dashboard(call, meter, answer)));
		server.intents.put("BMS-METER-DASHBOARD-INVOICE", call -> meter(call, (meter, answer) -> invoiceTab(call, meter, answer)));
		server.intents.put("BMS-METER-DASHBOARD-RECHARGE", call -> meter(call, (meter, answer) -> rechargeTab(call, server, meter, answer)));
		server.intents.put("BMS-METER-DASHBOARD-MONTHLY-CONSUMPTION", call -> meter(call, (meter, answer) ->
				consumption(call, meter, answer, "monthly", time -> time.getMonthValue() - 1, time -> time.getYear())));
		server.intents.put("BMS-METER-DASHBOARD-DAILY-CONSUMPTION", call -> meter(call, (meter, answer) ->
				consumption(call, meter, answer, "daily", time -> time.getDayOfMonth() - 1, time -> time.getYear() * 100 + time.getMonthValue())));
		server.intents.put("BMS-METER-DASHBOARD-HOURLY-CONSUMPTION", call -> meter(call, (meter, answer) ->
				consumption(call, meter, answer, "hourly", LocalDateTime::getHour, LocalDateTime::toLocalDate)));
		server.intents.put("BMS-SUBSCRIBER-APP-NOTIFICATION", DirectoryAnswers::notifications);
		// The reading section's headers ask for this text: the header counts come with every answer.
		server.texts.put("meter dashboard", call -> ServerStandIn.Answer.ok());
		server.resources.put("invoice", (exchange, user, store) -> page(exchange, store.find("invoices", query(exchange)), "text/csv",
				invoice -> "invoice_no,unit,month,year,grid_total_amt,dg_total_amt,maintaince_total_charges,vending_total_charges,net_amount\n"
						+ String.join(",", Store.str(invoice, "invoice_no"), Store.str(invoice, "unit_name"), Store.str(invoice, "month"),
						Store.str(invoice, "year"), Store.str(invoice, "grid_total_amt"), Store.str(invoice, "dg_total_amt"),
						Store.str(invoice, "maintaince_total_charges"), Store.str(invoice, "vending_total_charges"), String.valueOf(netAmount(invoice))) + "\n"));
		server.resources.put("pay", (exchange, user, store) -> page(exchange, store.find("recharges", query(exchange)), "text/html",
				recharge -> "<html><body><h3>Recharge " + Store.str(recharge, "id") + ": Rs. " + Store.str(recharge, "amount")
						+ "</h3><p>Payment is not available on this server; the recharge stays " + Store.str(recharge, "status") + ".</p></body></html>"));
	}

	/** The contacts of the sent type (any when empty) whose name, SIP number, unit or unit group holds the query. */
	private static ServerStandIn.Answer contacts(ServerStandIn.Call call, String query) {
		String type = call.arg("contact_type");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject contact : call.store.list("contacts")) {
			String text = (Store.str(contact, "name") + " " + Store.str(contact, "sip_no") + " " + Store.str(contact, "unit") + " "
					+ Store.str(contact, "unit_group")).toLowerCase();
			if ((type == null || type.isEmpty() || type.equals(Store.str(contact, "contact_type")))
					&& (query == null || text.contains(query.trim().toLowerCase()))) {
				found.add(contact);
			}
		}
		return ServerStandIn.Answer.list(found);
	}

	/** The user's unit's invoices (all for a user without a unit), each with its net amount and file address. */
	private static List<JsonObject> invoices(ServerStandIn.Call call, ServerStandIn server) {
		String unit = Store.str(call.user, "unit_id");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject invoice : call.store.list("invoices")) {
			if (unit == null || unit.equals(Store.str(invoice, "unit_id"))) {
				JsonObject copy = invoice.deepCopy();
				copy.addProperty("net_amount", netAmount(invoice));
				copy.addProperty("url", server.url() + "/invoice?" + Store.str(invoice, "id"));
				found.add(copy);
			}
		}
		found.sort(Comparator.comparingInt(DirectoryAnswers::period));
		return found;
	}

	/** Text "invoice download [invoice_no]": the file address of that invoice, or of the latest. */
	private static ServerStandIn.Answer invoiceUrl(ServerStandIn.Call call, ServerStandIn server) {
		String number = call.arg("text").trim().substring("invoice download".length()).trim();
		List<JsonObject> invoices = invoices(call, server);
		for (int i = invoices.size() - 1; i >= 0; i--) {
			if (number.isEmpty() || number.equalsIgnoreCase(Store.str(invoices.get(i), "invoice_no"))) {
				return ServerStandIn.Answer.ok().slot("invoice_url", Store.str(invoices.get(i), "url"));
			}
		}
		return ServerStandIn.Answer.refuse(400, "Invoice not found: " + number);
	}

	/** BMS-DO-RECHARGE: the payment address of the unit's latest unpaid recharge request; empty when none waits. */
	private static ServerStandIn.Answer doRecharge(ServerStandIn.Call call, ServerStandIn server) {
		return meter(call, (meter, answer) -> answer.text(payUrl(call, server, meter)));
	}

	private static String payUrl(ServerStandIn.Call call, ServerStandIn server, JsonObject meter) {
		JsonObject unpaid = latest(SiteAnswers.where(call.store.list("recharges"), "meter_id", Store.str(meter, "id")), "UNPAID");
		return unpaid == null ? "" : server.url() + "/pay?" + Store.str(unpaid, "id");
	}

	/** TSI-CONNECT {recharge_amount}: records an unpaid recharge request of the user's meter. */
	private static ServerStandIn.Answer recharge(ServerStandIn.Call call) {
		if (call.user == null) {
			return ServerStandIn.Answer.refuse(401, "Not signed in");
		}
		String amount = call.arg("recharge_amount") == null ? "" : call.arg("recharge_amount").trim();
		if (amount.isEmpty()) {
			return ServerStandIn.Answer.refuse(400, "Enter the recharge amount");
		}
		if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
			return ServerStandIn.Answer.refuse(400, "Invalid recharge amount: " + amount);
		}
		return meter(call, (meter, answer) -> {
			JsonObject record = new JsonObject();
			record.addProperty("unit_id", Store.str(meter, "unit_id"));
			record.addProperty("meter_id", Store.str(meter, "id"));
			record.addProperty("amount", Double.parseDouble(amount));
			record.addProperty("status", "UNPAID");
			record.addProperty("creation_time", LocalDateTime.now().format(TIME));
			call.store.add("recharges", record);
			answer.text("Recharge request of Rs. " + amount + " recorded");
		});
	}

	interface MeterAnswer {
		void fill(JsonObject meter, ServerStandIn.Answer answer);
	}

	/** Answers from the meter of the user's unit, with its balance and last reading time; refuses a user without one. */
	private static ServerStandIn.Answer meter(ServerStandIn.Call call, MeterAnswer fill) {
		JsonObject meter = call.store.find("meters", "unit_id", Store.str(call.user, "unit_id"));
		if (meter == null) {
			return ServerStandIn.Answer.refuse(400, "No meter for this user");
		}
		List<JsonObject> readings = readings(call, meter);
		ServerStandIn.Answer answer = ServerStandIn.Answer.ok().slot("balance", Store.str(meter, "balance"))
				.slot("last_updated", readings.isEmpty() ? "" : Store.str(readings.get(readings.size() - 1), "time"));
		fill.fill(meter, answer);
		return answer;
	}

	private static void dashboard(ServerStandIn.Call call, JsonObject meter, ServerStandIn.Answer answer) {
		JsonObject unit = call.store.find("units", Store.str(meter, "unit_id"));
		JsonObject engineer = call.store.find("users", "role", "SUPPORT-ENGG");
		answer.slot("unit_name", Store.str(unit, "name")).slot("meter_serial_no", Store.str(meter, "serial_no"))
				.slot("eb_reading", Store.str(meter, "eb_reading")).slot("dg_reading", Store.str(meter, "dg_reading"))
				.slot("cut_status", Store.str(meter, "cut_status"))
				.slot("support_engg_name", Store.str(engineer, "name")).slot("support_engg_mobile_no", Store.str(engineer, "mobile_no"));
		units(call, meter, answer, time -> time.getYear() * 100 + time.getMonthValue());
	}

	/** The latest invoice's charges, their total and the last five invoices. */
	private static void invoiceTab(ServerStandIn.Call call, JsonObject meter, ServerStandIn.Answer answer) {
		List<JsonObject> invoices = SiteAnswers.where(call.store.list("invoices"), "unit_id", Store.str(meter, "unit_id"));
		invoices.sort(Comparator.comparingInt(DirectoryAnswers::period));
		StringBuilder lines = new StringBuilder();
		for (int i = invoices.size() - 1; i >= Math.max(0, invoices.size() - 5); i--) {
			JsonObject invoice = invoices.get(i);
			lines.append(Store.str(invoice, "month")).append('-').append(Store.str(invoice, "year")).append("  ")
					.append(Store.str(invoice, "invoice_no")).append("  Rs. ").append(netAmount(invoice)).append('\n');
		}
		answer.slot("invoices", lines.toString().trim());
		if (!invoices.isEmpty()) {
			JsonObject latest = invoices.get(invoices.size() - 1);
			answer.slot("grid_total", Store.str(latest, "grid_total_amt")).slot("dg_total", Store.str(latest, "dg_total_amt"))
					.slot("maintaince_total", Store.str(latest, "maintaince_total_charges"))
					.slot("vending_total", Store.str(latest, "vending_total_charges")).slot("invoice_total", netAmount(latest));
		}
	}

	/** The last paid recharge, the last five requests and the payment address of a waiting one. */
	private static void rechargeTab(ServerStandIn.Call call, ServerStandIn server, JsonObject meter, ServerStandIn.Answer answer) {
		List<JsonObject> recharges = SiteAnswers.where(call.store.list("recharges"), "meter_id", Store.str(meter, "id"));
		StringBuilder lines = new StringBuilder();
		for (int i = recharges.size() - 1; i >= Math.max(0, recharges.size() - 5); i--) {
			JsonObject recharge = recharges.get(i);
			lines.append(Store.str(recharge, "creation_time")).append("  Rs. ").append(Store.str(recharge, "amount")).append("  ")
					.append(Store.str(recharge, "status")).append('\n');
		}
		JsonObject paid = latest(recharges, "PAID");
		if (paid != null) {
			answer.slot("last_recharge_date", Store.str(paid, "creation_time")).slot("last_recharge_amount", Store.str(paid, "amount"));
		}
		answer.slot("recharges", lines.toString().trim()).slot("feature_recharge", "Y").slot("recharge_url", payUrl(call, server, meter));
	}

	/**
	 * A consumption chart: each reading's rise over the one before, summed per bar (x) over the period
	 * (same key) of the latest reading, as "x:eb" and "x:dg" series, with that period's units.
	 */
	private static void consumption(ServerStandIn.Call call, JsonObject meter, ServerStandIn.Answer answer, String name,
			Function<LocalDateTime, Integer> bar, Function<LocalDateTime, Object> period) {
		Map<Integer, double[]> bars = new TreeMap<>();
		List<JsonObject> readings = readings(call, meter);
		Object current = readings.isEmpty() ? null : period.apply(time(readings.get(readings.size() - 1)));
		for (int i = 1; i < readings.size(); i++) {
			LocalDateTime time = time(readings.get(i));
			if (period.apply(time).equals(current)) {
				double[] sum = bars.computeIfAbsent(bar.apply(time), x -> new double[2]);
				sum[0] += rise(readings, i, "eb_reading");
				sum[1] += rise(readings, i, "dg_reading");
			}
		}
		StringBuilder eb = new StringBuilder();
		StringBuilder dg = new StringBuilder();
		for (Map.Entry<Integer, double[]> entry : bars.entrySet()) {
			eb.append(eb.length() == 0 ? "" : ",").append(entry.getKey()).append(':').append(round(entry.getValue()[0]));
			dg.append(dg.length() == 0 ? "" : ",").append(entry.getKey()).append(':').append(round(entry.getValue()[1]));
		}
		answer.slot(name + "_data_eb_double", eb.toString()).slot(name + "_data_dg_double", dg.toString());
		units(call, meter, answer, period);
	}

	/** The units used in the latest reading's period, under the plan's billing types. */
	private static void units(ServerStandIn.Call call, JsonObject meter, ServerStandIn.Answer answer, Function<LocalDateTime, Object> period) {
		List<JsonObject> readings = readings(call, meter);
		double eb = 0;
		double dg = 0;
		for (int i = 1; i < readings.size(); i++) {
			if (period.apply(time(readings.get(i))).equals(period.apply(time(readings.get(readings.size() - 1))))) {
				eb += rise(readings, i, "eb_reading");
				dg += rise(readings, i, "dg_reading");
			}
		}
		answer.slot("curr_plan_grid_billing_type", "KWH").slot("curr_plan_dg_billing_type", "KWH")
				.slot("eb_units", round(eb)).slot("dg_units", round(dg));
	}

	/** BMS-SUBSCRIBER-APP-NOTIFICATION: the five latest notifications of the user's unit. */
	private static ServerStandIn.Answer notifications(ServerStandIn.Call call) {
		List<JsonObject> found = SiteAnswers.where(call.store.list("notifications"), "unit_id", Store.str(call.user, "unit_id"));
		found.sort(Comparator.comparing((JsonObject notification) -> Store.str(notification, "creation_time")).reversed());
		return ServerStandIn.Answer.list(found.subList(0, Math.min(5, found.size())));
	}

	private static List<JsonObject> readings(ServerStandIn.Call call, JsonObject meter) {
		List<JsonObject> readings = SiteAnswers.where(call.store.list("meter_readings"), "meter_id", Store.str(meter, "id"));
		readings.sort(Comparator.comparing(reading -> Store.str(reading, "time")));
		return readings;
	}

	private static LocalDateTime time(JsonObject reading) {
		return LocalDateTime.parse(Store.str(reading, "time"), TIME);
	}

	private static double rise(List<JsonObject> readings, int i, String field) {
		return readings.get(i).get(field).getAsDouble() - readings.get(i - 1).get(field).getAsDouble();
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static int period(JsonObject invoice) {
		return invoice.get("year").getAsInt() * 12 + invoice.get("month").getAsInt();
	}

	private static double netAmount(JsonObject invoice) {
		double sum = 0;
		for (String field : new String[] {"grid_total_amt", "dg_total_amt", "maintaince_total_charges", "vending_total_charges"}) {
			sum += invoice.has(field) ? invoice.get(field).getAsDouble() : 0;
		}
		return round(sum);
	}

	/** The latest record with this status, or null. */
	private static JsonObject latest(List<JsonObject> records, String status) {
		for (int i = records.size() - 1; i >= 0; i--) {
			if (status.equals(Store.str(records.get(i), "status"))) {
				return records.get(i);
			}
		}
		return null;
	}

	private static String query(com.sun.net.httpserver.HttpExchange exchange) {
		return exchange.getRequestURI().getQuery();
	}

	/** Serves the record as a page of this type, or 404 when there is none. */
	private static void page(com.sun.net.httpserver.HttpExchange exchange, JsonObject record, String type,
			Function<JsonObject, String> body) throws IOException {
		ServerStandIn.reply(exchange, record == null ? 404 : 200, type, record == null ? "Not found" : body.apply(record));
	}
}
