// Part of the building-management server's stand-in: the answers for item passes and collections at the gate.
package stubs.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Item passes (set item_passes, ItemPass fields) and parcels left at the gate (set collection_logs,
 * CollectionLog fields, collection_time a String holding a long). Each add gets a pass code made
 * here; a subscriber sees only the records of its own unit.
 */
final class ItemPassAnswers {

	private ItemPassAnswers() {
	}

	static void register(ServerStandIn server) {
		server.intents.put("BMS-GET-GATE-KEEPER", call -> ServerStandIn.Answer.list(call.store.list("gates")));
		server.intents.put("BMS-ADD-ITEM-PASS", ItemPassAnswers::addItemPass);
		server.intents.put("BMS-GET-PENDING-ITEM-PASS", call -> ServerStandIn.Answer.list(
				SiteAnswers.where(visible(call, "item_passes"), "item_status", "PENDING")));
		server.intents.put("BMS-GET-COLLECTED-ITEM-PASS", call -> ServerStandIn.Answer.list(
				SiteAnswers.where(visible(call, "item_passes"), "item_status", "COLLECTED")));
		server.intents.put("ITEM-PASS-SEARCH", ItemPassAnswers::searchItemPasses);
		server.intents.put("ITEM-PASS-SEARCH-BY-DATE", call -> byDate(call, "item_passes", "item_status", "creation_time"));
		server.intents.put("BMS-VERIFIED-ITEM-PASS", ItemPassAnswers::verifyItemPass);
		server.intents.put("BMS-MODIFY-ITEM-PASS", ItemPassAnswers::modifyItemPass);
		server.intents.put("BMS-DELETE-ITEM-PASS", call -> call.store.remove("item_passes", call.arg("id"))
				? ServerStandIn.Answer.ok() : ServerStandIn.Answer.refuse(400, "No item pass " + call.arg("id")));
		server.intents.put("ADD-COLLECTION-LOG", ItemPassAnswers::addCollectionLog);
		server.intents.put("GET-COLLECTION-LOG-PENDING", call -> ServerStandIn.Answer.list(
				SiteAnswers.where(visible(call, "collection_logs"), "collection_status", "PENDING")));
		server.intents.put("GET-COLLECTION-LOG-COLLECTED", call -> ServerStandIn.Answer.list(
				SiteAnswers.where(visible(call, "collection_logs"), "collection_status", "COLLECTED")));
		server.intents.put("COLLECTION-LOG-SEARCH", call -> search(call, "collection_logs", "collection_status",
				"name", "mobile_no", "unit_name", "collection_item", "vehicle_no"));
		server.intents.put("DELIVERY-ITEM-SEARCH-BY-DATE", call -> byDate(call, "collection_logs", "collection_status", "collection_time"));
		server.intents.put("COLLECTED-STATUS", ItemPassAnswers::collected);
	}

	/** The set's records a user may see: a subscriber only those of its own unit. */
	private static List<JsonObject> visible(ServerStandIn.Call call, String set) {
		List<JsonObject> records = call.store.list(set);
		return "SUBSCRIBER".equals(Store.str(call.user, "role"))
				? SiteAnswers.where(records, "unit_id", Store.str(call.user, "unit_id")) : records;
	}

	private static String passCode() {
		return String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000));
	}

	/** Copies a unit's name, group and type and the site's customer into the record. */
	private static void placeUnit(ServerStandIn.Call call, JsonObject record, JsonObject unit, String groupField) {
		record.addProperty("unit_id", Store.str(unit, "id"));
		record.addProperty("unit_name", Store.str(unit, "name"));
		record.addProperty("unit_type", Store.str(unit, "unit_type"));
		record.addProperty(groupField, Store.str(call.store.find("unit_groups", Store.str(unit, "unit_group_id")), "name"));
		JsonObject customer = call.store.find("customers", Store.str(call.user, "customer_id"));
		record.addProperty("customer_name", Store.str(customer, "name"));
		record.addProperty("customer_mobile", Store.str(customer, "mobile_no"));
	}

	/** BMS-ADD-ITEM-PASS {item_description, receiver_name, receiver_mobile, item_status}: a pass of the signed-in subscriber. */
	private static ServerStandIn.Answer addItemPass(ServerStandIn.Call call) {
		JsonObject unit = call.store.find("units", Store.str(call.user, "unit_id"));
		if (unit == null) {
			return ServerStandIn.Answer.refuse(400, "Only a resident of a unit can make an item pass");
		}
		if (call.arg("receiver_name") == null || call.arg("receiver_mobile") == null || call.arg("item_description") == null) {
			return ServerStandIn.Answer.refuse(400, "Receiver name, mobile no. and item description are required");
		}
		JsonObject pass = call.record("item_description", "receiver_name", "receiver_mobile", "item_status");
		pass.addProperty("pass_code", passCode());
		pass.addProperty("subscriber_name", Store.str(call.user, "name"));
		pass.addProperty("subscriber_mobile", Store.str(call.user, "mobile_no"));
		pass.addProperty("subscriber_emailId", Store.str(call.user, "email_id"));
		placeUnit(call, pass, unit, "unit_group");
		pass.addProperty("creation_time", System.currentTimeMillis());
		pass.addProperty("collection_time", 0L);
		call.store.add("item_passes", pass);
		return ServerStandIn.Answer.ok();
	}

	/** BMS-VERIFIED-ITEM-PASS {id, item_status}: the item has left through this user's gate. */
	private static ServerStandIn.Answer verifyItemPass(ServerStandIn.Call call) {
		JsonObject pass = call.store.find("item_passes", call.arg("id"));
		if (pass == null) {
			return ServerStandIn.Answer.refuse(400, "No item pass " + call.arg("id"));
		}
		pass.addProperty("item_status", call.arg("item_status"));
		pass.addProperty("collection_time", System.currentTimeMillis());
		pass.addProperty("gate_user_name", Store.str(call.user, "name"));
		pass.addProperty("gate_id", Store.str(call.user, "gate_id"));
		return ServerStandIn.Answer.ok();
	}

	/** BMS-MODIFY-ITEM-PASS {id, item_pass, item_description, receiver_name, receiver_mobile, gate_id}: the fields sent. */
	private static ServerStandIn.Answer modifyItemPass(ServerStandIn.Call call) {
		JsonObject pass = call.store.find("item_passes", call.arg("id"));
		if (pass == null) {
			return ServerStandIn.Answer.refuse(400, "No item pass " + call.arg("id"));
		}
		for (String field : new String[] {"item_pass", "item_description", "receiver_name", "receiver_mobile", "gate_id"}) {
			if (call.arg(field) != null) {
				pass.addProperty(field, call.arg(field));
			}
		}
		return ServerStandIn.Answer.ok();
	}

	/** ADD-COLLECTION-LOG {mobile_no, visitor_name, ..., unit_id, collection_status, ...}: a parcel left for a unit. */
	private static ServerStandIn.Answer addCollectionLog(ServerStandIn.Call call) {
		JsonObject unit = call.store.find("units", call.arg("unit_id"));
		if (unit == null) {
			return ServerStandIn.Answer.refuse(400, "No unit " + call.arg("unit_id"));
		}
		JsonObject log = call.record("mobile_no", "address", "area", "city", "state", "country", "email_id", "pin_code",
				"vehicle_no", "vehicle_parking", "collection_status", "collection_by", "collection_comments",
				"collection_item", "no_of_packets");
		log.addProperty("name", call.arg("visitor_name"));
		log.addProperty("pass_code", passCode());
		placeUnit(call, log, unit, "unit_group_name");
		JsonObject resident = call.store.find("users", "unit_id", Store.str(unit, "id"));
		log.addProperty("subscriber_name", Store.str(resident, "name"));
		log.addProperty("subscriber_mobile", Store.str(resident, "mobile_no"));
		log.addProperty("site_name", Store.str(call.store.find("sites", "customer_id", Store.str(call.user, "customer_id")), "name"));
		log.addProperty("gate_user_name", Store.str(call.user, "name"));
		log.addProperty("collection_time", String.valueOf(System.currentTimeMillis()));
		call.store.add("collection_logs", log);
		return ServerStandIn.Answer.ok();
	}

	/** COLLECTED-STATUS {id, collection_status}: the parcel was handed over. */
	private static ServerStandIn.Answer collected(ServerStandIn.Call call) {
		JsonObject log = call.store.find("collection_logs", call.arg("id"));
		if (log == null) {
			return ServerStandIn.Answer.refuse(400, "No collection log " + call.arg("id"));
		}
		log.addProperty("collection_status", call.arg("collection_status"));
		return ServerStandIn.Answer.ok();
	}

	/** ITEM-PASS-SEARCH {search_query, item_status}, also sent as VEHICLE-SEARCH by the collected list. */
	static ServerStandIn.Answer searchItemPasses(ServerStandIn.Call call) {
		return search(call, "item_passes", "item_status",
				"receiver_name", "receiver_mobile", "subscriber_name", "subscriber_mobile", "unit_name", "item_description");
	}

	/** {search_query, status}: the records of that status with the query in one of the fields, case ignored. */
	private static ServerStandIn.Answer search(ServerStandIn.Call call, String set, String statusField, String... fields) {
		return ServerStandIn.Answer.list(SiteAnswers.matching(SiteAnswers.where(visible(call, set), statusField, call.arg(statusField)),
				call.arg("search_query"), fields));
	}

	/** {from_log_day/month/year, to_log_day/month/year, status}: the records of that status whose time falls in those days. */
	private static ServerStandIn.Answer byDate(ServerStandIn.Call call, String set, String statusField, String timeField) {
		LocalDate fromDay = SiteAnswers.day(call, "from_log_");
		LocalDate toDay = SiteAnswers.day(call, "to_log_");
		if (fromDay == null || toDay == null) {
			return ServerStandIn.Answer.refuse(400, "Please select the from and to dates");
		}
		long from = SiteAnswers.start(fromDay);
		long to = SiteAnswers.start(toDay.plusDays(1));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject record : SiteAnswers.where(visible(call, set), statusField, call.arg(statusField))) {
			long time = record.get(timeField).getAsLong();
			if (time >= from && time < to) {
				found.add(record);
			}
		}
		return ServerStandIn.Answer.list(found);
	}
}
