// Part of the building-management server's stand-in: the answers for the reading section's content resources.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * article.php and book.php answer GET ?query_id=..&page_no=..&args with a JSON array: one page of
 * the stored articles, reading_collections or books. api/content_mobile.php is the article page that
 * the reader's WebView loads; it counts the view and puts the article first in the viewer's
 * "viewed" list (article ids, latest first) that LAST_VIEWED reads.
 */
final class ReadingAnswers {

	static final int PAGE_SIZE = 5;

	private ReadingAnswers() {
	}

	static void register(ServerStandIn server) {
		server.resources.put("article.php", ReadingAnswers::articles);
		server.resources.put("book.php", ReadingAnswers::books);
		server.resources.put("api/content_mobile.php", ReadingAnswers::content);
	}

	/** LATEST {lang} newest first, LAST_VIEWED {lang} of the signed-in user, RELATED {book, article, lang}. */
	private static void articles(HttpExchange exchange, JsonObject user, Store store) throws IOException {
		Map<String, String> args = query(exchange);
		String lang = args.get("lang");
		List<JsonObject> found = new ArrayList<>();
		switch (String.valueOf(args.get("query_id"))) {
			case "LATEST":
				for (JsonObject article : store.list("articles")) {
					if ("all".equals(lang) || Store.str(article, "lang").equals(lang)) {
						found.add(0, article);
					}
				}
				break;
			case "LAST_VIEWED":
				if (user == null) {
					ServerStandIn.reply(exchange, 401, message("Not signed in"));
					return;
				}
				JsonArray viewed = user.has("viewed") ? user.getAsJsonArray("viewed") : new JsonArray();
				for (JsonElement id : viewed) {
					JsonObject article = store.find("articles", id.getAsString());
					if (article != null && ("all".equals(lang) || Store.str(article, "lang").equals(lang))) {
						found.add(article);
					}
				}
				break;
			case "RELATED":
				if (store.find("books", args.get("book")) == null) {
					ServerStandIn.reply(exchange, 400, message("Unknown book: " + args.get("book")));
					return;
				}
				for (JsonObject article : SiteAnswers.where(store.list("articles"), "book", args.get("book"))) {
					if (Store.str(article, "lang").equals(lang) && !Store.str(article, "article").equals(args.get("article"))) {
						found.add(article);
					}
				}
				break;
			default:
				ServerStandIn.reply(exchange, 400, message("Unknown query: " + args.get("query_id")));
				return;
		}
		page(exchange, args, found);
	}

	/** COLLECTION: the collections; COLLECTION_BOOK {collection_id}: that collection's books. */
	private static void books(HttpExchange exchange, JsonObject user, Store store) throws IOException {
		Map<String, String> args = query(exchange);
		if ("COLLECTION".equals(args.get("query_id"))) {
			page(exchange, args, store.list("reading_collections"));
		} else if (!"COLLECTION_BOOK".equals(args.get("query_id"))) {
			ServerStandIn.reply(exchange, 400, message("Unknown query: " + args.get("query_id")));
		} else if (store.find("reading_collections", args.get("collection_id")) == null) {
			ServerStandIn.reply(exchange, 400, message("Unknown collection: " + args.get("collection_id")));
		} else {
			page(exchange, args, SiteAnswers.where(store.list("books"), "collection_id", args.get("collection_id")));
		}
	}

	/** type=ARTICLE {book, article, lang, user_name}: the article's page; the view is counted for that user. */
	private static void content(HttpExchange exchange, JsonObject user, Store store) throws IOException {
		Map<String, String> args = query(exchange);
		JsonObject found = null;
		for (JsonObject article : SiteAnswers.where(store.list("articles"), "book", args.get("book"))) {
			if (Store.str(article, "article").equals(args.get("article")) && Store.str(article, "lang").equals(args.get("lang"))) {
				found = article;
			}
		}
		if (!"ARTICLE".equals(args.get("type")) || found == null) {
			html(exchange, 404, "<p>Article not found</p>");
			return;
		}
		found.addProperty("click_count", found.get("click_count").getAsLong() + 1);
		JsonObject viewer = store.find("users", "name", args.get("user_name"));
		if (viewer != null) {
			JsonArray viewed = new JsonArray();
			viewed.add(Store.str(found, "id"));
			if (viewer.has("viewed")) {
				for (JsonElement id : viewer.getAsJsonArray("viewed")) {
					if (!id.getAsString().equals(Store.str(found, "id"))) {
						viewed.add(id);
					}
				}
			}
			viewer.add("viewed", viewed);
		}
		html(exchange, 200, "<h1>" + Store.str(found, "article_title") + "</h1><p>" + Store.str(found, "description") + "</p>");
	}

	/** The page page_no of the records, as a JSON array. */
	private static void page(HttpExchange exchange, Map<String, String> args, List<JsonObject> records) throws IOException {
		int pageNo;
		try {
			pageNo = Integer.parseInt(args.get("page_no"));
		} catch (NumberFormatException e) {
			ServerStandIn.reply(exchange, 400, message("Bad page_no: " + args.get("page_no")));
			return;
		}
		JsonArray page = new JsonArray();
		for (int i = pageNo * PAGE_SIZE; i >= 0 && i < records.size() && i < (pageNo + 1) * PAGE_SIZE; i++) {
			page.add(records.get(i));
		}
		ServerStandIn.reply(exchange, 200, page.toString());
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> args = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				args.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return args;
	}

	private static String message(String text) {
		JsonObject message = new JsonObject();
		message.addProperty("message", text);
		return message.toString();
	}

	private static void html(HttpExchange exchange, int status, String body) throws IOException {
		ServerStandIn.reply(exchange, status, "text/html", "<html><body>" + body + "</body></html>");
	}
}
