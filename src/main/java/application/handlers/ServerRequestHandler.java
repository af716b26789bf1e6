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
		String body = new Gson().toJson(request);
		String sessionId = GlobalData.getInstance().getSessionId();
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			Response response = null;
			String error;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/" + resource).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				if (sessionId != null) {
					connection.setRequestProperty("Session-Id", sessionId);
				}
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
				int code = connection.getResponseCode();
				InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
				String text = in == null ? "" : read(in);
				Response answer = new Gson().fromJson(text, Response.class);
				if (code == HttpURLConnection.HTTP_OK && answer != null) {
					response = answer;
					error = null;
				} else {
					error = answer != null && answer.getMessage() != null ? answer.getMessage() : "Server error " + code;
				}
			} catch (Exception e) {
				error = "Server not reachable: " + e.getMessage();
			}
			Response result = response;
			String message = error;
			main.post(() -> {
				if (result != null) {
					callback.success(result);
				} else {
					callback.error(message);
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
