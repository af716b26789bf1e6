// Stand-in for the building-management server: answers the app's POSTs to <url>/request and
// <url>/navigation on a loopback port, from the in-memory Store seeded from stubs/server/seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The HTTP side and the dispatch. A request's intent name picks its Handler from intents; the
 * intent TSI-TEXT-REQUEST picks its Handler from texts by the sent text. Every answer is
 * registered in the constructor. Intents not listed in open need a signed-in session (header
 * Session-Id), or are refused with 401.
 */
public class ServerStandIn {

	/** Answers one intent (or one text of TSI-TEXT-REQUEST). */
	public interface Handler {
		Answer handle(Call call);
	}

	/** One request as a handler sees it. */
	public static class Call {
		public final String intent;
		public final Map<String, String> args;
		/** The session's user record, null before sign-in. */
		public final JsonObject user;
		public final Store store;

		Call(String intent, Map<String, String> args, JsonObject user, Store store) {
			this.intent = intent;
			this.args = args;
			this.user = user;
			this.store = store;
		}

		public String arg(String name) {
			return args.get(name);
		}

		/** A new record holding the named arguments as sent. */
		public JsonObject record(String... names) {
			JsonObject record = new JsonObject();
			for (String name : names) {
				record.addProperty(name, arg(name));
			}
			return record;
		}
	}

	public static class Slot {
		final String name;
		final String value;

		public Slot(String name, Object value) {
			this.name = name;
			this.value = value == null ? null : value.toString();
		}
	}

	/** The JSON Response the app parses; any status but 200 sends only {"message": ...}. */
	public static class Answer {
		transient int status = 200;
		public String message;
		public String api_version;
		public String android_latest_version;
		public String response_text;
		public String response_html;
		public String response_html_hint;
		public List<Slot> slots = new ArrayList<>();
		public List<List<Slot>> response_array = new ArrayList<>();
		public Map<String, String> context;

		public static Answer ok() {
			return new Answer();
		}

		/** 400 for a refused request, 401 for bad credentials or no session. */
		public static Answer refuse(int status, String message) {
			Answer answer = new Answer();
			answer.status = status;
			answer.message = message;
			return answer;
		}

		/** A list answer: the records as a JSON array in response_text. */
		public static Answer list(Iterable<JsonObject> records) {
			JsonArray array = new JsonArray();
			records.forEach(array::add);
			return ok().text(array.toString());
		}

		public Answer text(String text) {
			response_text = text;
			return this;
		}

		public Answer slot(String name, Object value) {
			slots.add(new Slot(name, value));
			return this;
		}

		public Answer context(String name, String value) {
			if (context == null) {
				context = new LinkedHashMap<>();
			}
			context.put(name, value);
			return this;
		}

		boolean hasSlot(String name) {
			return slots.stream().anyMatch(slot -> name.equals(slot.name));
		}
	}

	/** Serves a resource other than request and navigation (an upload, a content page): writes the whole reply. */
	public interface Resource {
		void serve(HttpExchange exchange, JsonObject user, Store store) throws IOException;
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final Store store;
	/** Intent name -> answer. */
	final Map<String, Handler> intents = new HashMap<>();
	/** Intents answered without a session. */
	final Set<String> open = new HashSet<>();
	/** Lower-case text (or text prefix) of TSI-TEXT-REQUEST -> answer; the longest match wins. */
	final Map<String, Handler> texts = new HashMap<>();
	/** Path without the leading slash -> its own resource. */
	final Map<String, Resource> resources = new HashMap<>();
	private long served;

	private ServerStandIn(HttpServer http, Store store) {
		this.http = http;
		this.store = store;

		// Every answer is registered here; later steps add their intents and texts below.
		intents.put("TSI-CONNECT", this::signIn);
		open.add("TSI-CONNECT");
		intents.put("TSI-TEXT-REQUEST", this::textRequest);
		texts.put("connect application ", this::connectApplication);
		SiteAnswers.register(this);
		AccountAnswers.register(this);
		HomeAnswers.register(this);
		VisitorAnswers.register(this);
		VehicleAnswers.register(this);
		ItemPassAnswers.register(this);
		TicketAnswers.register(this);
		BoardAnswers.register(this);
		DirectoryAnswers.register(this);
		ReadingAnswers.register(this);
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. The seed is read from -Dstub.seed or stubs/server/seed.json. */
	public static ServerStandIn start(int port) throws IOException {
		Store store = new Store(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ServerStandIn server = new ServerStandIn(http, store);
		http.createContext("/", server::serve);
		http.start();
		return server;
	}

	/** The in-memory records, for tests to read what a job stored. */
	public Store store() {
		return store;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Frees the port; the dispatcher thread ends before this returns. */
	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Server stand-in at " + server.url());
	}

	private void serve(HttpExchange exchange) throws IOException {
		served++;
		JsonObject user = store.sessionUser(exchange.getRequestHeaders().getFirst("Session-Id"));
		Resource resource = resources.get(exchange.getRequestURI().getPath().substring(1));
		if (resource != null) {
			resource.serve(exchange, user, store);
			return;
		}
		Answer answer;
		try {
			answer = answer(exchange.getRequestURI().getPath().substring(1), readBody(exchange), user);
		} catch (RuntimeException e) {
			answer = Answer.refuse(500, "Server stand-in failed: " + e);
		}
		if (answer.status == 200 && user != null) {
			addCounts(answer);
		}
		reply(exchange, answer.status, GSON.toJson(answer.status == 200 ? answer : Map.of("message", answer.message)));
	}

	/** Sends a JSON reply with this status. */
	static void reply(HttpExchange exchange, int status, String json) throws IOException {
		reply(exchange, status, "application/json", json);
	}

	/** Sends a reply of this content type (UTF-8) and status. */
	static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Answer answer(String resource, JsonObject body, JsonObject user) {
		if (resource.equals("navigation")) {
			return navigation(user);
		}
		if (!resource.equals("request")) {
			return Answer.refuse(404, "Unknown resource: " + resource);
		}
		JsonObject intent = body.getAsJsonObject("intent");
		String name = intent == null ? null : Store.str(intent, "name");
		Handler handler = intents.get(name);
		if (handler == null) {
			return Answer.refuse(400, "Unknown intent: " + name);
		}
		if (user == null && !open.contains(name)) {
			return Answer.refuse(401, "Not signed in");
		}
		Map<String, String> args = new HashMap<>();
		JsonArray arguments = intent.getAsJsonArray("arguments");
		if (arguments != null) {
			for (JsonElement argument : arguments) {
				JsonElement value = argument.getAsJsonObject().get("value");
				args.put(Store.str(argument.getAsJsonObject(), "name"),
						value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
		}
		return handler.handle(new Call(name, args, user, store));
	}

	private static JsonObject readBody(HttpExchange exchange) throws IOException {
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonElement body = text.isBlank() ? null : JsonParser.parseString(text);
		return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
	}

	/** The header counts HomeFragment shows. */
	private void addCounts(Answer answer) {
		if (!answer.hasSlot("total_request_served")) {
			answer.slot("total_request_served", served);
		}
		if (!answer.hasSlot("total_users")) {
			answer.slot("total_users", store.list("users").size());
		}
	}

	// ---- answers ----

	/** TSI-CONNECT {user, password}: a new session for a user, named by user name or mobile number. */
	private Answer signIn(Call call) {
		JsonObject user = AccountAnswers.user(call.store, call.arg("user"));
		if (user == null || call.arg("password") == null || !call.arg("password").equals(Store.str(user, "password"))) {
			return Answer.refuse(401, "Invalid user name or password");
		}
		JsonObject customer = call.store.find("customers", Store.str(user, "customer_id"));
		JsonArray shortNames = new JsonArray();
		if (customer != null) {
			shortNames.add(Store.str(customer, "short_name"));
		}
		return Answer.ok()
				.context("access_token", call.store.newSession(user))
				.context("user_id", Store.str(user, "id"))
				.context("user_name", Store.str(user, "name"))
				.context("mobile_no", Store.str(user, "mobile_no"))
				.context("user_type", "USER")
				.context("feature_radhakripa", customer == null ? "N" : Store.str(customer, "feature_radhakripa"))
				.context("customer_shortname", shortNames.toString());
	}

	/** TSI-TEXT-REQUEST {text}: the handler of the longest registered text the sent text starts with, case ignored. */
	private Answer textRequest(Call call) {
		String text = call.arg("text") == null ? "" : call.arg("text").trim();
		String match = null;
		for (String key : texts.keySet()) {
			if (text.toLowerCase().startsWith(key) && (match == null || key.length() > match.length())) {
				match = key;
			}
		}
		if (match == null) {
			return Answer.refuse(400, "Command not understood: " + text);
		}
		return texts.get(match).handle(call);
	}

	/** Text "connect application X": the user's building role, for application X. */
	private Answer connectApplication(Call call) {
		String application = call.arg("text").trim().substring("connect application ".length()).trim();
		JsonObject user = call.user;
		JsonObject customer = call.store.find("customers", Store.str(user, "customer_id"));
		return Answer.ok()
				.text("Connected to " + application)
				.slot("application", application)
				.context("user_id", Store.str(user, "id"))
				.context("mobile_no", Store.str(user, "mobile_no"))
				.context("user_type", Store.str(user, "role"))
				.context("customer_type", Store.str(customer, "customer_type"));
	}

	/**
	 * Resource navigation: the menu tree of the user's role as NavigationNode JSON. ROOT holds one
	 * SKILL node named after the application, whose childs are the seeded entries: a text is an
	 * INTENT node sending that text; {"menu_name", "childs"} is a submenu. The header counts come
	 * from addCounts, as for every signed-in answer.
	 */
	private Answer navigation(JsonObject user) {
		if (user == null) {
			return Answer.refuse(401, "Not signed in");
		}
		JsonObject seed = store.navigation();
		JsonArray entries = seed.getAsJsonObject("menus").getAsJsonArray(Store.str(user, "role"));
		JsonObject skill = node(Store.str(seed, "application"), Store.str(seed, "menu_name"), "SKILL", nodes(entries));
		JsonArray top = new JsonArray();
		top.add(skill);
		Answer answer = Answer.ok().text(node("ROOT", "ROOT", "ROOT", top).toString());
		answer.api_version = seed.has("api_version") ? Store.str(seed, "api_version") : "1.0";
		return answer;
	}

	private static JsonArray nodes(JsonArray entries) {
		JsonArray nodes = new JsonArray();
		if (entries == null) {
			return nodes;
		}
		for (JsonElement entry : entries) {
			if (entry.isJsonPrimitive()) {
				String text = entry.getAsString();
				JsonObject node = node(text, text, "INTENT", new JsonArray());
				JsonObject training = new JsonObject();
				training.addProperty("actual_text", text);
				JsonArray trainingData = new JsonArray();
				trainingData.add(training);
				JsonObject intent = new JsonObject();
				intent.addProperty("domain", "TSI");
				intent.addProperty("name", "TSI-TEXT-REQUEST");
				intent.add("arguments", new JsonArray());
				intent.add("training_data", trainingData);
				node.add("intent", intent);
				nodes.add(node);
			} else {
				JsonObject menu = entry.getAsJsonObject();
				String name = Store.str(menu, "menu_name");
				nodes.add(node(name, name, "MENU", nodes(menu.getAsJsonArray("childs"))));
			}
		}
		return nodes;
	}

	private static JsonObject node(String name, String menuName, String type, JsonArray childs) {
		JsonObject node = new JsonObject();
		node.addProperty("name", name);
		node.addProperty("menu_name", menuName);
		node.addProperty("type", type);
		node.add("childs", childs);
		return node;
	}
}
