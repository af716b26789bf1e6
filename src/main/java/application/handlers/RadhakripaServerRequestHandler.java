package application.handlers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import application.Deploy;
import application.callbacks.GetC4tCallback;
import application.resources.BaseResource;
import application.resources.C4tObject;

/**
 * Gets a page of reading-section records off the main thread:
 * server URL/resource?query_id=..&page_no=..&paramArgs, with the stored session in the Session-Id
 * header when login is required. The answer is a JSON array, each record read as the class of the
 * object given to getDataRequest. ServerRequestHandler's exchange sends it and calls success and
 * error on the main thread.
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
		String address = Deploy.getServerUrl() + "/" + resource + "?query_id=" + queryId + "&page_no=" + pageno + (paramArgs != null ? "&" + paramArgs : "");
		Type records = TypeToken.getParameterized(List.class, object.getClass()).getType();
		ServerRequestHandler.exchange("GET", address, loginRequired ? GlobalData.getInstance().getSessionId() : null, null,
				text -> new Gson().<List<BaseResource>>fromJson(text, records), callback::success, callback::error);
	}
}
