/*
 * Static helpers for epoch-millisecond times.
 */
package application.resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times travel as epoch milliseconds.
 */
public class Utils {

	public static long getCurrentTimeStamp() {
		return System.currentTimeMillis();
	}

	public static String getDate(long time) {
		// hh with a gives 12-hour time, so 14:05 prints as 02:05 PM after the day-month-year date,
		// in the default locale and time zone.
		return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault()).format(new Date(time));
	}
}
