// Part of the building-management server's stand-in: the answers for vehicles, vehicle logs and parking.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.List;

import stubs.server.ServerStandIn.Answer;
import stubs.server.ServerStandIn.Call;

final class VehicleAnswers {

	private VehicleAnswers() {
	}

	static void register(ServerStandIn server) {
		server.intents.put("BMS-ADD-VEHICLE", VehicleAnswers::addVehicle);
		server.intents.put("BMS-VEHICLE-LOG", call -> Answer.list(call.store.list("vehicles")));
		server.intents.put("SOCEITY-VEHICLE-SEARCH", call ->
				Answer.list(SiteAnswers.matching(call.store.list("vehicles"), call.arg("search_query"), "vehicle_no", "unit_name", "subscriber_name")));
		server.intents.put("BMS-DELETE-VEHICLE", call -> call.store.remove("vehicles", call.arg("id"))
				? Answer.ok() : Answer.refuse(400, "Unknown vehicle"));
		server.intents.put("BMS-GET-UNIT-VEHICLE", call ->
				Answer.list(SiteAnswers.where(call.store.list("vehicles"), "unit_id", Store.str(call.user, "unit_id"))));
		server.intents.put("BMS-UPDATE-UNIT-VEHICLE", VehicleAnswers::updateVehicle);
		server.intents.put("GET-VEHICLE-NO-DETAIL", call -> {
			JsonObject vehicle = vehicle(call.store, call.arg("vehicle_no"));
			return Answer.list(vehicle == null ? List.of() : List.of(vehicle));
		});
		server.intents.put("ADD-VEHICLE-LOG", VehicleAnswers::addLog);
		server.intents.put("ADD-MODIFY-LOG", VehicleAnswers::modifyLog);
		server.intents.put("GET-IN-VEHICLE-LOG", call -> Answer.list(SiteAnswers.where(call.store.list("vehicle_logs"), "exit_status", "IN")));
		server.intents.put("GET-OUT-VEHICLE-LOG", call -> Answer.list(SiteAnswers.where(call.store.list("vehicle_logs"), "exit_status", "OUT")));
		server.intents.put("VEHICLE-SEARCH", VehicleAnswers::search);
		server.intents.put("BMS-PARKING", call -> Answer.list(call.store.list("parkings")));
		server.intents.put("BMS-ADD-PARKING", VehicleAnswers::addParking);
		server.intents.put("BMS-DELETE-PARKING", call -> call.store.remove("parkings", call.arg("id"))
				? Answer.ok() : Answer.refuse(400, "Unknown parking"));
	}

	/** BMS-ADD-VEHICLE {vehicle_no, unit_id, lock}: registers a unit's vehicle once. */
	private static Answer addVehicle(Call call) {
		String number = call.arg("vehicle_no");
		if (number == null || number.isBlank() || vehicle(call.store, number) != null) {
			return Answer.refuse(400, "Vehicle No. missing or already registered");
		}
		JsonObject vehicle = call.record("vehicle_no", "unit_id", "lock");
		JsonObject subscriber = unit(call.store, vehicle, call.arg("unit_id"));
		if (subscriber == null) {
			return Answer.refuse(400, "Unknown unit");
		}
		vehicle.addProperty("subscriber_mobile", Store.str(subscriber, "mobile_no"));
		call.store.add("vehicles", vehicle);
		return Answer.ok();
	}

	/** BMS-UPDATE-UNIT-VEHICLE {id, vehicle_no, unit_id, lock}: locks or unlocks a vehicle of the user's unit. */
	private static Answer updateVehicle(Call call) {
		JsonObject vehicle = call.store.find("vehicles", call.arg("id"));
		if (vehicle == null || !Store.str(vehicle, "unit_id").equals(Store.str(call.user, "unit_id"))) {
			return Answer.refuse(400, "Unknown vehicle");
		}
		vehicle.addProperty("lock", call.arg("lock"));
		return Answer.ok();
	}

	/**
	 * ADD-VEHICLE-LOG {vehicle_no, exit_status, visitor_type, in/out visitor name and mob, parking_id}:
	 * a registered vehicle is a resident's and can't pass while locked; another is a visitor's, whose
	 * IN takes the free parking place sent; a vehicle already in can't come in. OUT closes the vehicle's open log (freeing its place) or,
	 * with none open, logs the exit alone.
	 */
	private static Answer addLog(Call call) {
		JsonObject vehicle = vehicle(call.store, call.arg("vehicle_no"));
		String status = call.arg("exit_status");
		long now = System.currentTimeMillis();
		if (SiteAnswers.blank(call.arg("vehicle_no")) || !("IN".equals(status) || "OUT".equals(status))) {
			return Answer.refuse(400, "Vehicle No. and IN or OUT are required");
		}
		if (vehicle != null && "Y".equalsIgnoreCase(Store.str(vehicle, "lock"))) {
			return Answer.refuse(400, "Vehicle is locked");
		}
		for (JsonObject open : SiteAnswers.where(call.store.list("vehicle_logs"), "exit_status", "IN")) {
			if (Store.str(open, "vehicle_no").equalsIgnoreCase(call.arg("vehicle_no").trim())) {
				return "OUT".equals(status) ? goOut(call.store, open) : Answer.refuse(400, "Vehicle is already in");
			}
		}
		JsonObject log = call.record("vehicle_no", "exit_status", "in_visitor_mob", "in_visitor_name", "out_visitor_mob",
				"out_visitor_name");
		log.addProperty("visitor_type", vehicle != null ? "RESIDENT" : "VISITOR");
		log.addProperty("in_time", "IN".equals(status) ? now : 0);
		log.addProperty("out_time", "OUT".equals(status) ? now : 0);
		log.addProperty("gate_user_name", Store.str(call.user, "name"));
		log.addProperty("customer_name", Store.str(call.store.find("customers", Store.str(call.user, "customer_id")), "name"));
		if (vehicle != null) {
			log.addProperty("subscriber_mobile", Store.str(unit(call.store, log, Store.str(vehicle, "unit_id")), "mobile_no"));
		} else if ("IN".equals(status) && call.arg("parking_id") != null) {
			JsonObject parking = call.store.find("parkings", call.arg("parking_id"));
			if (parking == null || !"AVAILABEL".equals(Store.str(parking, "parking_status"))) {
				return Answer.refuse(400, "Parking is not free");
			}
			parking.addProperty("parking_status", "BOOKED");
			log.addProperty("parking_id", call.arg("parking_id"));
			log.addProperty("car_parking_no", Store.str(parking, "car_parking_no"));
		}
		call.store.add("vehicle_logs", log);
		return Answer.ok();
	}

	/** Marks the log OUT now and frees its parking place. */
	private static Answer goOut(Store store, JsonObject log) {
		log.addProperty("exit_status", "OUT");
		log.addProperty("out_time", System.currentTimeMillis());
		SiteAnswers.free(store, Store.str(log, "parking_id"));
		return Answer.ok();
	}

	/** ADD-MODIFY-LOG {id, exit_status, visitor_out_status, visitor_sub_type, out visitor name and mob}: a visitor's vehicle goes out and frees its place. */
	private static Answer modifyLog(Call call) {
		JsonObject log = call.store.find("vehicle_logs", call.arg("id"));
		if (log == null) {
			return Answer.refuse(400, "Unknown vehicle log");
		}
		for (String field : new String[] {"visitor_out_status", "visitor_sub_type", "out_visitor_mob", "out_visitor_name"}) {
			log.addProperty(field, call.arg(field));
		}
		return "OUT".equals(call.arg("exit_status")) ? goOut(call.store, log) : Answer.ok();
	}

	/** VEHICLE-SEARCH {search_query, exit_status}: the vehicle logs; with item_status instead, the item passes. */
	private static Answer search(Call call) {
		if (call.arg("item_status") != null) {
			return ItemPassAnswers.searchItemPasses(call);
		}
		return Answer.list(SiteAnswers.matching(SiteAnswers.where(call.store.list("vehicle_logs"), "exit_status", call.arg("exit_status")),
				call.arg("search_query"), "vehicle_no", "in_visitor_name", "in_visitor_mob", "unit_name", "subscriber_name"));
	}

	/** BMS-ADD-PARKING {car_parking_no, parking_type, unit_id, creation_time}: a unit's place is booked, another is free. */
	private static Answer addParking(Call call) {
		String number = call.arg("car_parking_no");
		if (number == null || number.isBlank() || call.store.find("parkings", "car_parking_no", number) != null) {
			return Answer.refuse(400, "Parking No. missing or already used");
		}
		JsonObject parking = call.record("car_parking_no", "parking_type", "creation_time");
		boolean residential = "RESIDENTIAL".equals(call.arg("parking_type"));
		JsonObject subscriber = residential ? unit(call.store, parking, call.arg("unit_id")) : null;
		if (residential && subscriber == null) {
			return Answer.refuse(400, "Unknown unit");
		}
		parking.addProperty("subscriber_mobile_no", Store.str(subscriber, "mobile_no"));
		parking.addProperty("parking_status", residential ? "BOOKED" : "AVAILABEL");
		call.store.add("parkings", parking);
		return Answer.ok();
	}

	/** The registered vehicle with this number, case ignored, or null. */
	private static JsonObject vehicle(Store store, String number) {
		for (JsonObject vehicle : store.list("vehicles")) {
			if (number != null && number.trim().equalsIgnoreCase(Store.str(vehicle, "vehicle_no"))) {
				return vehicle;
			}
		}
		return null;
	}

	/**
	 * Copies the unit's name, group and type and its subscriber's name into the record; returns the
	 * subscriber (a record without one when nobody lives there), or null for an unknown unit.
	 */
	private static JsonObject unit(Store store, JsonObject record, String unitId) {
		JsonObject unit = store.find("units", unitId);
		if (unit == null) {
			return null;
		}
		JsonObject subscriber = store.find("users", "unit_id", unitId);
		record.addProperty("unit_id", unitId);
		record.addProperty("unit_name", Store.str(unit, "name"));
		record.addProperty("unit_group", Store.str(store.find("unit_groups", Store.str(unit, "unit_group_id")), "name"));
		record.addProperty("unit_type", Store.str(unit, "unit_type"));
		record.addProperty("subscriber_name", Store.str(subscriber, "name"));
		return subscriber == null ? new JsonObject() : subscriber;
	}
}
