// Part of the building-management server's stand-in: the site's lists that several areas load
// (units, unit groups, purposes, free parking), a visitor's earlier visits, and the record helpers
// that the area classes share.
package stubs.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SiteAnswers {

	private SiteAnswers() {
	}

	static void register(ServerStandIn server) {
		server.intents.put("BMS-CUSTOMER-SITE-UNIT", call -> ServerStandIn.Answer.list(call.store.list("units")));
		server.intents.put("BMS-CUSTOMER-SITE-UNIT_GROUP", call -> ServerStandIn.Answer.list(call.store.list("unit_groups")));
		server.intents.put("BMS-CUSTOMER-SITE-UNIT-BY-GROUP-ID", call ->
				ServerStandIn.Answer.list(where(call.store.list("units"), "unit_group_id", call.arg("unit_group_id"))));
		server.intents.put("VISITOR-PURPOSE", call -> ServerStandIn.Answer.list(call.store.list("purposes")));
		server.intents.put("GET-AVAIL-VEHICLE-PARKING", call ->
				ServerStandIn.Answer.list(where(call.store.list("parkings"), "parking_status", "AVAILABEL")));
		server.intents.put("VISITOR-DETAIL", SiteAnswers::visitorDetail);
	}

	/** The records whose field has this value. */
	static List<JsonObject> where(List<JsonObject> records, String field, String value) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject record : records) {
			if (value != null && value.equals(Store.str(record, field))) {
				found.add(record);
			}
		}
		return found;
	}

	/** The records with the query in one of the fields, case ignored; all of them for no query. */
	static List<JsonObject> matching(List<JsonObject> records, String query, String... fields) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject record : records) {
			for (String field : fields) {
				String value = Store.str(record, field);
				if (query == null || value != null && value.toLowerCase().contains(query.trim().toLowerCase())) {
					found.add(record);
					break;
				}
			}
		}
		return found;
	}

	/** The records in reverse order: the latest stored first. */
	static List<JsonObject> latestFirst(List<JsonObject> records) {
		List<JsonObject> list = new ArrayList<>(records);
		Collections.reverse(list);
		return list;
	}

	/** The day that the date slots of this prefix (from_log_, to_log_) name, or null when one is missing. */
	static LocalDate day(ServerStandIn.Call call, String prefix) {
		String day = call.arg(prefix + "day");
		String month = call.arg(prefix + "month");
		String year = call.arg(prefix + "year");
		if (day == null || month == null || year == null) {
			return null;
		}
		return LocalDate.of(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
	}

	/** The start of the day in epoch milliseconds. */
	static long start(LocalDate day) {
		return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** Gives a parking place back; an unknown or absent place is passed over. */
	static void free(Store store, String parkingId) {
		JsonObject parking = store.find("parkings", parkingId);
		if (parking != null) {
			parking.addProperty("parking_status", "AVAILABEL");
		}
	}

	static boolean blank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The sent epoch-millisecond time, or now. */
	static long time(String sent) {
		return sent != null && sent.matches("\\d+") ? Long.parseLong(sent) : System.currentTimeMillis();
	}

	/** VISITOR-DETAIL {mobile_no}: the visits of that number, the latest first. */
	private static ServerStandIn.Answer visitorDetail(ServerStandIn.Call call) {
		return ServerStandIn.Answer.list(latestFirst(where(call.store.list("visitors"), "mobile_no", call.arg("mobile_no"))));
	}
}
