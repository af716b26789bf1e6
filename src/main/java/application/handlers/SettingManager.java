/*
 * Stores user settings as strings in Util's local preferences, through one shared instance.
 */
package application.handlers;

import android.content.Context;

/**
 * The user's settings, kept with the other local values.
 */
public class SettingManager {

	public static final String HOROSCOPE_STYLE = "HOROSCOPE_STYLE";
	public static final String HOROSCOPE_NORTH_INDIA = "NORTH_INDIA";
	public static final String HOROSCOPE_SOUTH_INDIA = "SOUTH_INDIA";

	private static SettingManager instance;

	public static SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}

	public String getValue(Context context, String key, String defaultValue) {
		String value = Util.getLocalStringVariable(context, key);
		// An unset key yields the default. For example, getValue(context, HOROSCOPE_STYLE,
		// HOROSCOPE_SOUTH_INDIA) returns "SOUTH_INDIA" until a value is saved.
		return value == null ? defaultValue : value;
	}

	public void setValue(Context context, String key, String value) {
		// Saving null removes the key, so getValue falls back to its default again.
		Util.setLocalStringVariable(context, key, value);
	}
}
