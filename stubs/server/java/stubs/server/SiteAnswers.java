// Part of the building-management server's stand-in: the site's lists that several areas load
// (units, unit groups, purposes, free parking) and a visitor's earlier visits.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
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

	/** VISITOR-DETAIL {mobile_no}: the visits of that number, the latest first. */
	private static ServerStandIn.Answer visitorDetail(ServerStandIn.Call call) {
		List<JsonObject> visits = where(call.store.list("visitors"), "mobile_no", call.arg("mobile_no"));
		List<JsonObject> latestFirst = new ArrayList<>();
		for (int i = visits.size() - 1; i >= 0; i--) {
			latestFirst.add(visits.get(i));
		}
		return ServerStandIn.Answer.list(latestFirst);
	}
}
