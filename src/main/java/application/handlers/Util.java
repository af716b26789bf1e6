package application.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.format.DateUtils;

import java.util.Collection;

/**
 * Local values in the "PREF" shared preferences, and small helpers the screens share.
 */
public class Util {

	private static final String PREF = "PREF";

	/**
	 * Null when the key was never set.
	 */
	public static String getLocalStringVariable(Context context, String key) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setLocalStringVariable(Context context, String key, String value) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static void showAlertDialog(Context context, String message, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Forgets the stored session and everything held in GlobalData.
	 */
	public static void logout(Activity activity) {
		activity.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().remove("session_id").apply();
		GlobalData.getInstance().deleteVariables();
	}

	public static String getSessionId(Activity activity) {
		return getLocalStringVariable(activity, "session_id");
	}

	public static String getUserName(Activity activity) {
		return getLocalStringVariable(activity, "user_name");
	}

	/**
	 * "5 minutes ago" for an epoch-millisecond time.
	 */
	public static String ago(long time) {
		return DateUtils.getRelativeTimeSpanString(time).toString();
	}
}
