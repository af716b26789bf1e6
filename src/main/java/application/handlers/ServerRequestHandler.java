package application.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.function.Function;

import application.callbacks.PostTSICallback;
import application.resources.request.Request;
import application.resources.response.Response;

/**
 * Posts a Request as JSON to server URL/resource off the main thread, with the stored session in
 * the Session-Id header. A 200 answer reaches success, any other answer or an unreachable server
 * reaches error with the server's message; both are called on the main thread.
 */
public class ServerRequestHandler {

	private final Context context;
	private final boolean showProgress;
	private String serverUrl;
	private String resource;

	public ServerRequestHandler(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void postDataRequest(Request request, PostTSICallback callback) {
		exchange("POST", serverUrl + "/" + resource, GlobalData.getInstance().getSessionId(), new Gson().toJson(request),
				text -> new Gson().fromJson(text, Response.class), callback::success, callback::error);
	}

	/**
	 * Sends the method to the address off the main thread, with the session in the Session-Id header
	 * and the JSON body if there is one. A 200 answer's text goes through parse to success; any other
	 * answer, or a 200 that parses to nothing, reaches error with the server's message, and an
	 * unreachable server with why. Both are called on the main thread.
	 */
	static <T> void exchange(String method, String address, String sessionId, String body, Function<String, T> parse,
			Consumer<T> success, Consumer<String> error) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			T parsed = null;
			String message = null;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
				connection.setRequestMethod(method);
				if (sessionId != null) {
					connection.setRequestProperty("Session-Id", sessionId);
				}
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
				}
				int code = connection.getResponseCode();
				InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
				String text = in == null ? "" : read(in);
				parsed = code == HttpURLConnection.HTTP_OK ? parse.apply(text) : null;
				if (parsed == null) {
					Response answer;
					try {
						answer = new Gson().fromJson(text, Response.class);
					} catch (RuntimeException e) {
						answer = null;
					}
					message = answer != null && answer.getMessage() != null ? answer.getMessage() : "Server error " + code;
				}
			} catch (Exception e) {
				message = "Server not reachable: " + e.getMessage();
			}
			T result = parsed;
			String why = message;
			main.post(() -> {
				if (result != null) {
					success.accept(result);
				} else {
					error.accept(why);
				}
			});
		}).start();
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
