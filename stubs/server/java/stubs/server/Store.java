// Stand-in for the building-management server's database: sets of JSON records (users, customers,
// units, ...) seeded from stubs/server/seed.json and kept in memory, plus the signed-in sessions.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every top-level array of the seed file is a set of records, each with an "id" and a "name";
 * the seed's "navigation" object holds the menu entries per building role. Ids are numeric
 * strings (the app parses some as int); new records get the next number after the highest id.
 */
public class Store {

	private final Map<String, List<JsonObject>> sets = new LinkedHashMap<>();
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private final JsonObject navigation;
	private long nextId = 1;

	public Store(Path seed) throws IOException {
		JsonObject root;
		try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(reader).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
			if (!entry.getValue().isJsonArray()) {
				continue;
			}
			List<JsonObject> records = list(entry.getKey());
			for (JsonElement record : entry.getValue().getAsJsonArray()) {
				records.add(record.getAsJsonObject());
				nextId = Math.max(nextId, Long.parseLong(str(record.getAsJsonObject(), "id")) + 1);
			}
		}
		navigation = root.getAsJsonObject("navigation");
	}

	/** The records of a set, live: an unknown set starts empty. */
	public List<JsonObject> list(String set) {
		return sets.computeIfAbsent(set, name -> new ArrayList<>());
	}

	/** The record of the set whose field has this value, or null. */
	public JsonObject find(String set, String field, String value) {
		for (JsonObject record : list(set)) {
			if (value != null && value.equals(str(record, field))) {
				return record;
			}
		}
		return null;
	}

	public JsonObject find(String set, String id) {
		return find(set, "id", id);
	}

	/** Stores the record under a new id and returns it. */
	public JsonObject add(String set, JsonObject record) {
		record.addProperty("id", String.valueOf(nextId++));
		list(set).add(record);
		return record;
	}

	public boolean remove(String set, String id) {
		return list(set).remove(find(set, id));
	}

	/** Remembers a new random session token for the user. */
	public String newSession(JsonObject user) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, user);
		return token;
	}

	/** The user of a session token, or null when the token is absent or unknown. */
	public JsonObject sessionUser(String token) {
		return token == null ? null : sessions.get(token);
	}

	/** The seed's navigation: "application", "menu_name" and "menus" (entries per role). */
	public JsonObject navigation() {
		return navigation;
	}

	/** A field as text, or null when absent or null. */
	public static String str(JsonObject record, String field) {
		JsonElement value = record == null ? null : record.get(field);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}
}
