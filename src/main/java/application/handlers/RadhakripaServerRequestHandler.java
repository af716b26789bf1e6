package application.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import application.Deploy;
import application.callbacks.GetC4tCallback;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.response.Response;

/**
 * Gets a page of reading-section records off the main thread:
 * server URL/resource?query_id=..&page_no=..&paramArgs, with the stored session in the Session-Id
 * header when login is required. The answer is a JSON array, each record read as the class of the
 * object given to getDataRequest. Success and error are called on the main thread.
 */
public class RadhakripaServerRequestHandler {

	private final Context context;
	private final boolean showProgress;
	private String resource;
	private String queryId;
	private int pageno;
	private boolean loginRequired;
	private String paramArgs;

	public RadhakripaServerRequestHandler(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public void setLoginRequired(boolean loginRequired) {
		this.loginRequired = loginRequired;
	}

	/**
	 * @param paramArgs
	 *            further query arguments, already in the form name=value&name=value.
	 */
	public void setParamArgs(String paramArgs) {
		this.paramArgs = paramArgs;
	}

	public void getDataRequest(C4tObject object, GetC4tCallback callback) {
		String address = Deploy.getServerUrl() + "/" + resource + "?query_id=" + queryId + "&page_no=" + pageno + "&" + paramArgs;
		String sessionId = loginRequired ? GlobalData.getInstance().getSessionId() : null;
		Class<? extends C4tObject> recordClass = object.getClass();
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			List<BaseResource> list = null;
			String error;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
				connection.setRequestMethod("GET");
				if (sessionId != null) {
					connection.setRequestProperty("Session-Id", sessionId);
				}
				int code = connection.getResponseCode();
				InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
				String text = in == null ? "" : ServerRequestHandler.read(in);
				if (code == HttpURLConnection.HTTP_OK) {
					list = new Gson().fromJson(text, TypeToken.getParameterized(List.class, recordClass).getType());
					error = null;
				} else {
					Response answer = new Gson().fromJson(text, Response.class);
					error = answer != null && answer.getMessage() != null ? answer.getMessage() : "Server error " + code;
				}
			} catch (Exception e) {
				error = "Server not reachable: " + e.getMessage();
			}
			List<BaseResource> result = list;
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
}
