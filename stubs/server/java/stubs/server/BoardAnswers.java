// Part of the building-management server's stand-in: the answers for notices, discussions and polls.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ServerStandIn.Answer;
import stubs.server.ServerStandIn.Call;

/**
 * Notices and discussions with their chats; poll questions, their answers and each user's
 * selection (the vote). Times are epoch milliseconds; counts are computed from the store.
 */
final class BoardAnswers {

	/** The app shows a topic's edit and delete only when its tsi_user_type is this. */
	private static final String OWNER = "webUser_type";

	private BoardAnswers() {
	}

	static void register(ServerStandIn server) {
		server.intents.put("BMS-ADD-NOTICE", BoardAnswers::addNotice);
		server.intents.put("BMS-NOTICE-BOARD", call -> Answer.list(SiteAnswers.latestFirst(call.store.list("notices"))));
		server.intents.put("BMS-MODIFY-NOTICE", BoardAnswers::modifyNotice);
		server.intents.put("BMS-DELETE-NOTICE", call -> delete(call, "notices", "notice_chats", "notice_board_id"));
		server.intents.put("BMS-NOTICE-CHAT", call -> chats(call, "notice_chats", "notice_board_id"));
		server.intents.put("BMS-ADD-NOTICE-CHAT", call -> addChat(call, "notices", "notice_chats", "notice_board_id"));

		server.intents.put("BMS-ADD-DISCUSSION", BoardAnswers::addDiscussion);
		server.intents.put("BMS-GET-DISCUSSION-FORUM", BoardAnswers::discussions);
		server.intents.put("BMS-DELETE-DISCUSSION-FORUM", BoardAnswers::deleteDiscussion);
		server.intents.put("BMS-DISCUSSION-CHAT", call -> chats(call, "discussion_chats", "topic_id"));
		server.intents.put("BMS-ADD-DISCUSSION-CHAT", call -> addChat(call, "discussions", "discussion_chats", "topic_id"));

		server.intents.put("BMS-ADD-POLL-QUESTION", BoardAnswers::addQuestion);
		server.intents.put("BMS-GET-OPEN-POLL-QUESTION", call -> Answer.list(questions(call, "OPEN")));
		server.intents.put("BMS-GET-CLOSE-POLL-QUESTION", call -> Answer.list(questions(call, "CLOSE")));
		server.intents.put("BMS-MODIFY-POLL-QUESTION", BoardAnswers::modifyQuestion);
		server.intents.put("BMS-DELETE-POLL-QUESTION", BoardAnswers::deleteQuestion);
		server.intents.put("BMS-GET-POLL-ANSWER", BoardAnswers::answers);
		server.intents.put("BMS-ADD-POLL-ANSWER", BoardAnswers::addAnswer);
		server.intents.put("BMS-MODIFY-POLL-ANSWER", BoardAnswers::modifyAnswer);
		server.intents.put("BMS-DELETE-POLL-ANSWER", call -> delete(call, "poll_answers", null, null));
		server.intents.put("BMS-GET-OPEN-POLL-SELECTION", call -> Answer.list(selections(call, "OPEN")));
		server.intents.put("BMS-GET-CLOSE-SELECTED-POLL", call -> Answer.list(selections(call, "CLOSE")));
		server.intents.put("BMS-MODIFY-POLL-SELECTION", BoardAnswers::vote);
	}

	// ---- notices ----

	/** BMS-ADD-NOTICE {notice_title, notice_description, creation_time}. */
	private static Answer addNotice(Call call) {
		if (SiteAnswers.blank(call.arg("notice_title"))) {
			return Answer.refuse(400, "Notice title is required");
		}
		JsonObject notice = call.record("notice_title", "notice_description");
		notice.addProperty("creation_time", SiteAnswers.time(call.arg("creation_time")));
		notice.addProperty("customer_mobile_no", Store.str(call.user, "mobile_no"));
		call.store.add("notices", notice);
		return Answer.ok().text("Notice added");
	}

	/** BMS-MODIFY-NOTICE {id, notice_title, notice_description}: a null field stays as it was. */
	private static Answer modifyNotice(Call call) {
		JsonObject notice = call.store.find("notices", call.arg("id"));
		if (notice == null) {
			return Answer.refuse(400, "No such notice: " + call.arg("id"));
		}
		change(call, notice, "notice_title", "notice_description");
		return Answer.ok().text("Notice modified");
	}

	// ---- discussions ----

	/** BMS-ADD-DISCUSSION {topic, creation_time}; with an id it edits that topic (its creator only). */
	private static Answer addDiscussion(Call call) {
		if (call.arg("id") != null) {
			JsonObject topic = call.store.find("discussions", call.arg("id"));
			Answer refused = notOwner(call, topic);
			if (refused != null) {
				return refused;
			}
			change(call, topic, "topic");
			return Answer.ok().text("Discussion modified");
		}
		if (SiteAnswers.blank(call.arg("topic"))) {
			return Answer.refuse(400, "Topic is required");
		}
		JsonObject topic = call.record("topic");
		topic.addProperty("creation_time", SiteAnswers.time(call.arg("creation_time")));
		topic.addProperty("created_by", Store.str(call.user, "id"));
		topic.addProperty("g_created_by_name", Store.str(call.user, "name"));
		topic.addProperty("created_by_role", Store.str(call.user, "role"));
		call.store.add("discussions", topic);
		return Answer.ok().text("Discussion added");
	}

	/** BMS-GET-DISCUSSION-FORUM: topics, latest first, with their post count and last post time. */
	private static Answer discussions(Call call) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject stored : SiteAnswers.latestFirst(call.store.list("discussions"))) {
			JsonObject topic = stored.deepCopy();
			List<JsonObject> posts = SiteAnswers.where(call.store.list("discussion_chats"), "topic_id", Store.str(stored, "id"));
			topic.addProperty("posts", String.valueOf(posts.size()));
			if (!posts.isEmpty()) {
				topic.add("last_discussion_time", posts.get(posts.size() - 1).get("creation_time"));
			}
			boolean own = Store.str(call.user, "id").equals(Store.str(stored, "created_by"));
			topic.addProperty("tsi_user_type", own ? OWNER : Store.str(stored, "created_by_role"));
			list.add(topic);
		}
		return Answer.list(list);
	}

	/** BMS-DELETE-DISCUSSION-FORUM {id}: its creator only; its posts go with it. */
	private static Answer deleteDiscussion(Call call) {
		Answer refused = notOwner(call, call.store.find("discussions", call.arg("id")));
		return refused != null ? refused : delete(call, "discussions", "discussion_chats", "topic_id");
	}

	private static Answer notOwner(Call call, JsonObject topic) {
		if (topic == null) {
			return Answer.refuse(400, "No such discussion: " + call.arg("id"));
		}
		if (!Store.str(call.user, "id").equals(Store.str(topic, "created_by"))) {
			return Answer.refuse(400, "Only the discussion's creator may change it");
		}
		return null;
	}

	// ---- chats of notices and discussions ----

	/** The messages of one record {message, user_name, creation_time}, oldest first. */
	private static Answer chats(Call call, String set, String field) {
		return Answer.list(SiteAnswers.where(call.store.list(set), field, call.arg(field)));
	}

	private static Answer addChat(Call call, String parents, String set, String field) {
		if (call.store.find(parents, call.arg(field)) == null) {
			return Answer.refuse(400, "No such record: " + call.arg(field));
		}
		if (SiteAnswers.blank(call.arg("message"))) {
			return Answer.refuse(400, "message cannot be empty");
		}
		JsonObject chat = call.record(field, "message");
		chat.addProperty("user_name", Store.str(call.user, "name"));
		chat.addProperty("creation_time", System.currentTimeMillis());
		call.store.add(set, chat);
		return Answer.ok();
	}

	// ---- poll questions and answers ----

	/** BMS-ADD-POLL-QUESTION {name, status, creation_time}: OPEN unless sent otherwise. */
	private static Answer addQuestion(Call call) {
		if (SiteAnswers.blank(call.arg("name"))) {
			return Answer.refuse(400, "Question is required");
		}
		JsonObject question = call.record("name");
		question.addProperty("status", SiteAnswers.blank(call.arg("status")) ? "OPEN" : call.arg("status"));
		question.addProperty("creation_time", SiteAnswers.time(call.arg("creation_time")));
		question.addProperty("g_created_by_name", Store.str(call.user, "name"));
		call.store.add("poll_questions", question);
		return Answer.ok().text("Question added");
	}

	/** The questions of a status, latest first, each with question_name. */
	private static List<JsonObject> questions(Call call, String status) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject question : SiteAnswers.latestFirst(call.store.list("poll_questions"))) {
			if (status.equalsIgnoreCase(Store.str(question, "status"))) {
				JsonObject poll = question.deepCopy();
				poll.addProperty("question_name", Store.str(question, "name"));
				list.add(poll);
			}
		}
		return list;
	}

	/** BMS-MODIFY-POLL-QUESTION {id, name, status}. */
	private static Answer modifyQuestion(Call call) {
		JsonObject question = call.store.find("poll_questions", call.arg("id"));
		if (question == null) {
			return Answer.refuse(400, "No such question: " + call.arg("id"));
		}
		change(call, question, "name", "status");
		return Answer.ok().text("Question modified");
	}

	/** BMS-DELETE-POLL-QUESTION {id}: its answers and selections go with it. */
	private static Answer deleteQuestion(Call call) {
		if (call.store.find("poll_questions", call.arg("id")) != null) {
			call.store.list("poll_selections").removeIf(selection -> call.arg("id").equals(Store.str(selection, "question_id")));
		}
		return delete(call, "poll_questions", "poll_answers", "question_id");
	}

	/** BMS-GET-POLL-ANSWER {question_id}: the options, each with answer_count, the votes cast for it. */
	private static Answer answers(Call call) {
		if (call.store.find("poll_questions", call.arg("question_id")) == null) {
			return Answer.refuse(400, "No such question: " + call.arg("question_id"));
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject stored : SiteAnswers.where(call.store.list("poll_answers"), "question_id", call.arg("question_id"))) {
			JsonObject answer = stored.deepCopy();
			answer.addProperty("answer_count", SiteAnswers.where(call.store.list("poll_selections"), "select_ans_id", Store.str(stored, "id")).size());
			list.add(answer);
		}
		return Answer.list(list);
	}

	/** BMS-ADD-POLL-ANSWER {question_id, answer, creation_time}. */
	private static Answer addAnswer(Call call) {
		if (call.store.find("poll_questions", call.arg("question_id")) == null) {
			return Answer.refuse(400, "No such question: " + call.arg("question_id"));
		}
		if (SiteAnswers.blank(call.arg("answer"))) {
			return Answer.refuse(400, "Answer is required");
		}
		JsonObject answer = call.record("question_id", "answer");
		answer.addProperty("creation_time", SiteAnswers.time(call.arg("creation_time")));
		call.store.add("poll_answers", answer);
		return Answer.ok().text("Answer added");
	}

	/** BMS-MODIFY-POLL-ANSWER {id, question_id, answer}: the answer must belong to that question. */
	private static Answer modifyAnswer(Call call) {
		JsonObject answer = call.store.find("poll_answers", call.arg("id"));
		if (answer == null) {
			return Answer.refuse(400, "No such answer: " + call.arg("id"));
		}
		if (!Store.str(answer, "question_id").equals(call.arg("question_id"))) {
			return Answer.refuse(400, "The answer does not belong to question " + call.arg("question_id"));
		}
		change(call, answer, "answer");
		return Answer.ok().text("Answer modified");
	}

	// ---- selections (votes) ----

	/**
	 * The user's selection of each question of a status {id, question_id, question_name,
	 * selected_ans, customer_name, status}; a selection is stored the first time it is listed.
	 */
	private static List<JsonObject> selections(Call call, String status) {
		String user = Store.str(call.user, "id");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject question : questions(call, status)) {
			JsonObject selection = null;
			for (JsonObject stored : SiteAnswers.where(call.store.list("poll_selections"), "user_id", user)) {
				if (Store.str(question, "id").equals(Store.str(stored, "question_id"))) {
					selection = stored;
				}
			}
			if (selection == null) {
				selection = new JsonObject();
				selection.addProperty("question_id", Store.str(question, "id"));
				selection.addProperty("user_id", user);
				call.store.add("poll_selections", selection);
			}
			JsonObject row = selection.deepCopy();
			row.addProperty("question_name", Store.str(question, "name"));
			row.addProperty("status", Store.str(question, "status"));
			row.addProperty("customer_name", Store.str(call.user, "name"));
			JsonObject chosen = call.store.find("poll_answers", Store.str(selection, "select_ans_id"));
			if (chosen != null) {
				row.addProperty("selected_ans", Store.str(chosen, "answer"));
			}
			list.add(row);
		}
		return list;
	}

	/** BMS-MODIFY-POLL-SELECTION {id, question_id, select_ans_id, creation_time}: the user's vote. */
	private static Answer vote(Call call) {
		JsonObject selection = call.store.find("poll_selections", call.arg("id"));
		if (selection == null || !Store.str(call.user, "id").equals(Store.str(selection, "user_id"))) {
			return Answer.refuse(400, "No such poll selection: " + call.arg("id"));
		}
		JsonObject question = call.store.find("poll_questions", Store.str(selection, "question_id"));
		if (question == null || !"OPEN".equalsIgnoreCase(Store.str(question, "status"))) {
			return Answer.refuse(400, "The poll is closed");
		}
		JsonObject answer = call.store.find("poll_answers", call.arg("select_ans_id"));
		if (answer == null || !Store.str(question, "id").equals(Store.str(answer, "question_id"))) {
			return Answer.refuse(400, "Select an answer of this poll");
		}
		selection.addProperty("select_ans_id", Store.str(answer, "id"));
		selection.addProperty("creation_time", SiteAnswers.time(call.arg("creation_time")));
		return Answer.ok().text("Vote counted");
	}

	// ---- shared ----

	/** Removes the record of the id and, when named, the records of another set that point at it. */
	private static Answer delete(Call call, String set, String children, String field) {
		if (!call.store.remove(set, call.arg("id"))) {
			return Answer.refuse(400, "No such record: " + call.arg("id"));
		}
		if (children != null) {
			call.store.list(children).removeIf(child -> call.arg("id").equals(Store.str(child, field)));
		}
		return Answer.ok().text("Deleted");
	}

	/** Copies the sent fields into the record; a field sent as null stays as it was. */
	private static void change(Call call, JsonObject record, String... fields) {
		for (String field : fields) {
			if (call.arg(field) != null) {
				record.addProperty(field, call.arg(field));
			}
		}
	}
}
