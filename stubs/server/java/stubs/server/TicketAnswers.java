// Part of the building-management server's stand-in: the answers for tickets and complaints.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class TicketAnswers {

	private TicketAnswers() {
	}

	static void register(ServerStandIn server) {
		server.intents.put("BMS_GET_TICKET_CAT", call -> ServerStandIn.Answer.list(call.store.list("ticket_categories")));
		server.intents.put("BMS_GET_TICKET_TYPE", call ->
				ServerStandIn.Answer.list(SiteAnswers.where(call.store.list("ticket_types"), "ticket_category_id", call.arg("ticket_category_id"))));
		server.intents.put("BMS-ADD-NEW-TICKET", TicketAnswers::addTicket);
		server.intents.put("BMS-GET-OPEN-TICKET", call -> ServerStandIn.Answer.list(byState(call, "tickets", false)));
		server.intents.put("BMS-GET-CLOSE-TICKET", call -> ServerStandIn.Answer.list(byState(call, "tickets", true)));
		server.intents.put("BMS-CLOSE_TICKET", call -> setStatus(call, "tickets", "Ticket closed"));
		server.intents.put("BMS-REOPEN-TICKET", call -> setStatus(call, "tickets", "Ticket reopened"));
		server.intents.put("BMS-MODIFY-TICKET", call -> modify(call, "tickets", "ticket_description"));
		server.intents.put("BMS-TICKET-CHAT", call -> children(call, "ticket_chats", "ticket_id", "tickets"));
		server.intents.put("BMS-ADD-TICKET-CHAT", call -> addChat(call, "ticket_chats", "ticket_id", "tickets"));
		server.intents.put("BMS-TICKET-LOG", call -> children(call, "ticket_logs", "ticket_id", "tickets"));

		server.intents.put("BMS-COMPLAINT-CATEGORY", call -> ServerStandIn.Answer.list(call.store.list("complaint_categories")));
		server.intents.put("BMS-COMPLAINT-TYPE", call ->
				ServerStandIn.Answer.list(SiteAnswers.where(call.store.list("complaint_types"), "complaint_category_id", call.arg("complaint_category_id"))));
		server.intents.put("BMS-SUBSCRIBER-UNIT", call ->
				ServerStandIn.Answer.list(SiteAnswers.where(call.store.list("units"), "id", Store.str(call.user, "unit_id"))));
		server.intents.put("BMS-SERVICE-STAFF", TicketAnswers::serviceStaff);
		server.intents.put("BMS-ADD-NEW-COMPLAINT", TicketAnswers::addComplaint);
		server.intents.put("BMS-COMPLAINT-OPEN", call -> ServerStandIn.Answer.list(byState(call, "complaints", false)));
		server.intents.put("BMS-COMPLAINT-CLOSE", call -> ServerStandIn.Answer.list(byState(call, "complaints", true)));
		server.intents.put("BMS-CLOSE-COMPLAINT", call -> setStatus(call, "complaints", "Complaint closed"));
		server.intents.put("BMS-REOPEN-COMPLAINT", call -> setStatus(call, "complaints", "Complaint reopened"));
		server.intents.put("BMS-COMPLAINT-MODIFY", call -> modify(call, "complaints", "complaint_description"));
		server.intents.put("BMS-DELETE-COMPLAINT", TicketAnswers::deleteComplaint);
		server.intents.put("BMS-COMPLAINT-CHAT", call -> children(call, "complaint_chats", "complaint_id", "complaints"));
		server.intents.put("BMS-ADD-COMPLAINT-CHAT", call -> addChat(call, "complaint_chats", "complaint_id", "complaints"));
		server.intents.put("BMS-COMPLAINT-LOG", call -> children(call, "complaint_logs", "complaint_id", "complaints"));
	}

	/** BMS-ADD-NEW-TICKET: a ticket of a seeded category and type, assigned to the site's support engineer. */
	private static ServerStandIn.Answer addTicket(ServerStandIn.Call call) {
		JsonObject category = call.store.find("ticket_categories", call.arg("ticket_category_id"));
		JsonObject type = call.store.find("ticket_types", call.arg("ticket_type_id"));
		if (category == null || type == null || call.arg("status") == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown ticket category or type");
		}
		JsonObject ticket = call.record("ticket_category_id", "ticket_type_id", "status", "priority", "close_comment");
		ticket.addProperty("ticket_category_name", Store.str(category, "name"));
		ticket.addProperty("ticket_type_name", Store.str(type, "name"));
		ticket.addProperty("description", call.arg("ticket_description"));
		ticket.addProperty("customer_name", Store.str(call.user, "name"));
		JsonObject engineer = call.store.find("users", "role", "SUPPORT-ENGG");
		ticket.addProperty("assign_to_name", Store.str(engineer, "name"));
		ticket.addProperty("support_engg_mobile_no", Store.str(engineer, "mobile_no"));
		ticket.addProperty("creation_time", SiteAnswers.time(call.arg("creation_time")));
		call.store.add("tickets", ticket);
		log(call, "ticket_logs", "ticket_id", ticket, "ADD", "Ticket raised");
		return ServerStandIn.Answer.ok();
	}

	/** BMS-ADD-NEW-COMPLAINT: an open complaint on the user's unit, assigned to a service staff of its category. */
	private static ServerStandIn.Answer addComplaint(ServerStandIn.Call call) {
		JsonObject unit = call.store.find("units", call.arg("unit_id"));
		JsonObject category = call.store.find("complaint_categories", call.arg("complaint_category_id"));
		JsonObject type = call.store.find("complaint_types", call.arg("complaint_type_id"));
		JsonObject staff = call.store.find("service_staff", call.arg("assign_to_id"));
		if (unit == null || category == null || type == null || staff == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown unit, category, type or service staff");
		}
		JsonObject complaint = call.record("unit_id", "complaint_category_id", "complaint_type_id", "assign_to_id", "status", "priority");
		complaint.addProperty("unit_name", Store.str(unit, "name"));
		complaint.addProperty("complaint_category_name", Store.str(category, "name"));
		complaint.addProperty("complaint_type_name", Store.str(type, "name"));
		complaint.addProperty("assign_to_name", Store.str(staff, "name"));
		complaint.addProperty("service_men_mobile_no", Store.str(staff, "mobile_no"));
		complaint.addProperty("description", call.arg("complaint_description"));
		complaint.addProperty("customer_name", Store.str(call.user, "name"));
		complaint.addProperty("customer_admin_mobile_no", Store.str(call.store.find("users", "role", "CUSTOMER-ADMIN"), "mobile_no"));
		complaint.addProperty("creation_time", SiteAnswers.time(call.arg("creation_time")));
		complaint.addProperty("last_update_time", SiteAnswers.time(call.arg("creation_time")));
		call.store.add("complaints", complaint);
		log(call, "complaint_logs", "complaint_id", complaint, "ADD", "Complaint raised");
		return ServerStandIn.Answer.ok();
	}

	/** BMS-SERVICE-STAFF {complaint_category_id}: the staff whose category is that complaint category. */
	private static ServerStandIn.Answer serviceStaff(ServerStandIn.Call call) {
		JsonObject category = call.store.find("complaint_categories", call.arg("complaint_category_id"));
		return ServerStandIn.Answer.list(SiteAnswers.where(call.store.list("service_staff"), "category", Store.str(category, "name")));
	}

	/** The records of the set that are closed (status CLOSE) or not, the latest first. */
	private static List<JsonObject> byState(ServerStandIn.Call call, String set, boolean closed) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject record : call.store.list(set)) {
			if ("CLOSE".equals(Store.str(record, "status")) == closed) {
				found.add(0, record);
			}
		}
		return found;
	}

	/** Close or reopen {id, status}: the record takes the sent status. */
	private static ServerStandIn.Answer setStatus(ServerStandIn.Call call, String set, String description) {
		JsonObject record = call.store.find(set, call.arg("id"));
		if (record == null || call.arg("status") == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown id: " + call.arg("id"));
		}
		record.addProperty("status", call.arg("status"));
		touch(call, set, record, call.arg("status"), description);
		return ServerStandIn.Answer.ok();
	}

	/** Modify {id, ...}: each sent field replaces the stored one; a null one leaves it unchanged. */
	private static ServerStandIn.Answer modify(ServerStandIn.Call call, String set, String descriptionArg) {
		JsonObject record = call.store.find(set, call.arg("id"));
		if (record == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown id: " + call.arg("id"));
		}
		for (String field : new String[] {"status", "priority", "close_comment", "description"}) {
			String value = call.arg(field.equals("description") ? descriptionArg : field);
			if (value != null) {
				record.addProperty(field, value);
			}
		}
		touch(call, set, record, "MODIFY", "Status " + Store.str(record, "status") + ", priority " + Store.str(record, "priority"));
		return ServerStandIn.Answer.ok();
	}

	/** BMS-DELETE-COMPLAINT {id}. */
	private static ServerStandIn.Answer deleteComplaint(ServerStandIn.Call call) {
		if (!call.store.remove("complaints", call.arg("id"))) {
			return ServerStandIn.Answer.refuse(400, "Unknown id: " + call.arg("id"));
		}
		return ServerStandIn.Answer.ok();
	}

	/** The chat messages or log entries of one stored ticket or complaint, oldest first. */
	private static ServerStandIn.Answer children(ServerStandIn.Call call, String set, String key, String parentSet) {
		if (call.store.find(parentSet, call.arg(key)) == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown id: " + call.arg(key));
		}
		return ServerStandIn.Answer.list(SiteAnswers.where(call.store.list(set), key, call.arg(key)));
	}

	/** Add chat {ticket_id or complaint_id, message}: a message of the signed-in user. */
	private static ServerStandIn.Answer addChat(ServerStandIn.Call call, String set, String key, String parentSet) {
		if (call.store.find(parentSet, call.arg(key)) == null || call.arg("message") == null) {
			return ServerStandIn.Answer.refuse(400, "Unknown id: " + call.arg(key));
		}
		JsonObject chat = call.record(key, "message");
		chat.addProperty("user_name", Store.str(call.user, "name"));
		chat.addProperty("creation_time", SiteAnswers.time(call.arg("creation_time")));
		call.store.add(set, chat);
		return ServerStandIn.Answer.ok();
	}

	/** Records a change of a ticket or complaint in its log. */
	private static void touch(ServerStandIn.Call call, String set, JsonObject record, String action, String description) {
		if (set.equals("tickets")) {
			log(call, "ticket_logs", "ticket_id", record, action, description);
		} else {
			record.addProperty("last_update_time", System.currentTimeMillis());
			log(call, "complaint_logs", "complaint_id", record, action, description);
		}
	}

	private static void log(ServerStandIn.Call call, String set, String key, JsonObject record, String action, String description) {
		JsonObject entry = new JsonObject();
		entry.addProperty(key, Store.str(record, "id"));
		entry.addProperty("log_type", Store.str(record, "status"));
		entry.addProperty("log_description", description);
		entry.addProperty("user_name", Store.str(call.user, "name"));
		entry.addProperty("log_time", System.currentTimeMillis());
		entry.addProperty("action", action);
		call.store.add(set, entry);
	}
}
