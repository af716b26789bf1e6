// Part of the building-management server's stand-in: the answers for visitors and gate passes.
package stubs.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Visitors are VisitorLog records in the set "visitors", IN until marked OUT; a gate pass admits an
 * EXPECTED-VISITOR. A visitor given a parking place books it (parking_status BOOKED) until the
 * visitor goes out or the entry is deleted (AVAILABEL again). Times are epoch milliseconds, 0 when
 * not yet recorded.
 */
final class VisitorAnswers {

	private static final String[] FIELDS = {"mobile_no", "address", "email_id", "area", "city", "state", "country",
			"pin_code", "vehicle_no", "unit_id", "visitor_type", "purpose"};

	private VisitorAnswers() {
	}

	static void register(ServerStandIn server) {
		server.intents.put("ADD-VISITOR", VisitorAnswers::add);
		server.intents.put("GATE_PASS", VisitorAnswers::add);
		server.intents.put("IN-VISITOR", call -> ServerStandIn.Answer.list(SiteAnswers.where(call.store.list("visitors"), "exit_status", "IN")));
		server.intents.put("OUT-VISITOR", call -> ServerStandIn.Answer.list(SiteAnswers.where(call.store.list("visitors"), "exit_status", "OUT")));
		server.intents.put("IN-GATE-PASS-VISITOR", call -> ServerStandIn.Answer.list(gatePasses(call, "IN")));
		server.intents.put("OUT-GATE-PASS-VISITOR", call -> ServerStandIn.Answer.list(gatePasses(call, "OUT")));
		server.intents.put("VISITOR-SEARCH", VisitorAnswers::search);
		server.intents.put("VISITOR-SEARCH-BY-DATE", VisitorAnswers::searchByDate);
		server.intents.put("OUT-STATUS", VisitorAnswers::out);
		server.intents.put("MODIFY-VISITOR", VisitorAnswers::modify);
		server.intents.put("DELETE-VISITOR-LOG", VisitorAnswers::delete);
	}

	/** ADD-VISITOR and GATE_PASS: a new visitor, IN from now, booking the parking place it was given. */
	private static ServerStandIn.Answer add(ServerStandIn.Call call) {
		if (call.arg("mobile_no") == null || call.arg("mobile_no").isEmpty()) {
			return ServerStandIn.Answer.refuse(400, "Mobile no. is required");
		}
		JsonObject visitor = call.record(FIELDS);
		visitor.addProperty("name", call.arg("visitor_name"));
		String refused = fill(call, visitor, call.arg("vehicle_parking"));
		if (refused != null) {
			return ServerStandIn.Answer.refuse(400, refused);
		}
		visitor.addProperty("exit_status", "IN");
		visitor.addProperty("in_time", System.currentTimeMillis());
		visitor.addProperty("out_time", 0L);
		visitor.addProperty("gate_user_name", Store.str(call.user, "name"));
		call.store.add("visitors", visitor);
		return ServerStandIn.Answer.ok();
	}

	/** Names the unit, purpose and parking place of the record and books the parking; a refusal's message, else null. */
	private static String fill(ServerStandIn.Call call, JsonObject visitor, String parkingId) {
		JsonObject unit = call.store.find("units", Store.str(visitor, "unit_id"));
		if (Store.str(visitor, "unit_id") != null && unit == null) {
			return "Unknown unit";
		}
		JsonObject parking = call.store.find("parkings", parkingId);
		if (parkingId != null && !parkingId.equals(Store.str(visitor, "vehicle_parking"))
				&& (parking == null || !"AVAILABEL".equals(Store.str(parking, "parking_status")))) {
			return "Parking not available";
		}
		JsonObject purpose = call.store.find("purposes", Store.str(visitor, "purpose"));
		JsonObject resident = call.store.find("users", "unit_id", Store.str(visitor, "unit_id"));
		JsonObject group = unit == null ? null : call.store.find("unit_groups", Store.str(unit, "unit_group_id"));
		visitor.addProperty("unit_name", Store.str(unit, "name"));
		visitor.addProperty("unit_group_name", Store.str(group, "name"));
		visitor.addProperty("subscriber_name", Store.str(resident, "name"));
		visitor.addProperty("unit_mobile_no", Store.str(resident, "mobile_no"));
		visitor.addProperty("purpose_value", Store.str(purpose, "name"));
		SiteAnswers.free(call.store, Store.str(visitor, "vehicle_parking"));
		visitor.addProperty("vehicle_parking", parkingId);
		visitor.addProperty("vehicle_parking_value", Store.str(parking, "car_parking_no"));
		if (parking != null) {
			parking.addProperty("parking_status", "BOOKED");
		}
		return null;
	}

	private static List<JsonObject> gatePasses(ServerStandIn.Call call, String status) {
		return SiteAnswers.where(SiteAnswers.where(call.store.list("visitors"), "visitor_type", "EXPECTED-VISITOR"), "exit_status", status);
	}

	/** VISITOR-SEARCH {search_query, exit_status}: the visitors of that state whose name, mobile, vehicle or unit holds the text. */
	private static ServerStandIn.Answer search(ServerStandIn.Call call) {
		return ServerStandIn.Answer.list(SiteAnswers.matching(SiteAnswers.where(call.store.list("visitors"), "exit_status",
				call.arg("exit_status")), call.arg("search_query"), "name", "mobile_no", "vehicle_no", "unit_name"));
	}

	/** VISITOR-SEARCH-BY-DATE {from_log_*, to_log_*, exit_status}: the visitors of that state who came in on those days; a missing end is open. */
	private static ServerStandIn.Answer searchByDate(ServerStandIn.Call call) {
		LocalDate fromDay = SiteAnswers.day(call, "from_log_");
		LocalDate toDay = SiteAnswers.day(call, "to_log_");
		Long from = fromDay == null ? null : SiteAnswers.start(fromDay);
		Long to = toDay == null ? null : SiteAnswers.start(toDay.plusDays(1));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject visitor : SiteAnswers.where(call.store.list("visitors"), "exit_status", call.arg("exit_status"))) {
			long in = visitor.get("in_time").getAsLong();
			if ((from == null || in >= from) && (to == null || in < to)) {
				found.add(visitor);
			}
		}
		return ServerStandIn.Answer.list(found);
	}

	/** OUT-STATUS {id, vehicle_out_status, ...}: the visitor goes out now and gives the parking place back. */
	private static ServerStandIn.Answer out(ServerStandIn.Call call) {
		JsonObject visitor = call.store.find("visitors", call.arg("id"));
		if (visitor == null || !"IN".equals(Store.str(visitor, "exit_status"))) {
			return ServerStandIn.Answer.refuse(400, visitor == null ? "Unknown visitor" : "Visitor is already out");
		}
		visitor.addProperty("exit_status", "OUT");
		visitor.addProperty("out_time", System.currentTimeMillis());
		visitor.addProperty("out_by", Store.str(call.user, "name"));
		visitor.addProperty("vehicle_out_status", call.arg("vehicle_out_status"));
		SiteAnswers.free(call.store, Store.str(visitor, "vehicle_parking"));
		return ServerStandIn.Answer.ok();
	}

	/** MODIFY-VISITOR {id, visitor_name, ...}: the sent fields replace the stored ones; a new parking place is booked and the old one freed. */
	private static ServerStandIn.Answer modify(ServerStandIn.Call call) {
		JsonObject visitor = call.store.find("visitors", call.arg("id"));
		if (visitor == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown visitor");
		}
		JsonObject changed = visitor.deepCopy();
		for (String field : FIELDS) {
			if (call.args.containsKey(field)) {
				changed.addProperty(field, call.arg(field));
			}
		}
		if (call.args.containsKey("visitor_name")) {
			changed.addProperty("name", call.arg("visitor_name"));
		}
		if (call.args.containsKey("exit_status")) {
			changed.addProperty("exit_status", call.arg("exit_status"));
		}
		String refused = fill(call, changed, call.args.containsKey("vehicle_parking") ? call.arg("vehicle_parking") : Store.str(visitor, "vehicle_parking"));
		if (refused != null) {
			return ServerStandIn.Answer.refuse(400, refused);
		}
		changed.entrySet().forEach(entry -> visitor.add(entry.getKey(), entry.getValue()));
		return ServerStandIn.Answer.ok();
	}

	/** DELETE-VISITOR-LOG {id}: the entry goes and its parking place is freed. */
	private static ServerStandIn.Answer delete(ServerStandIn.Call call) {
		JsonObject visitor = call.store.find("visitors", call.arg("id"));
		if (visitor == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown visitor");
		}
		SiteAnswers.free(call.store, Store.str(visitor, "vehicle_parking"));
		call.store.remove("visitors", call.arg("id"));
		return ServerStandIn.Answer.ok();
	}
}
