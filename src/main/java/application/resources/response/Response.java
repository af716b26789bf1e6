/*
 * Parsed server reply holding message and version strings, text and HTML bodies, a flat list of
 * named slots, a table of slot rows, and the sign-in context. getSlot is the only method that
 * computes anything; every other getter returns its field as parsed.
 */
package application.resources.response;

import application.resources.intent.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer. Lists come as response_array rows of slots, records as JSON text.
 */
public class Response {

	private String message;
	private String api_version;
	private String android_latest_version;
	private String response_text;
	private String response_html;
	private String response_html_hint;
	/**
	 * These start empty, so a Response made through its constructor has empty lists rather than
	 * null.
	 */
	private List<Slot> slots = new ArrayList<>();
	private List<List<Slot>> response_array = new ArrayList<>();
	private ResponseContext context;

	/**
	 * Null when the server sent no slot of that name.
	 */
	public Slot getSlot(String name) {
		// A linear scan in list order, so with duplicate names the first slot wins. A null name
		// throws NullPointerException on the equals call.
		for (Slot slot : slots) {
			if (name.equals(slot.getName())) {
				return slot;
			}
		}
		return null;
	}

	public String getMessage() {
		return message;
	}

	public String getApi_version() {
		return api_version;
	}

	public String getAndroid_latest_version() {
		return android_latest_version;
	}

	public String getResponse_text() {
		return response_text;
	}

	public String getResponse_html() {
		return response_html;
	}

	public String getResponse_html_hint() {
		return response_html_hint;
	}

	public List<List<Slot>> getResponse_array() {
		return response_array;
	}

	public ResponseContext getContext() {
		return context;
	}
}
