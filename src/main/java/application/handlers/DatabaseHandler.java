/*
 * Hands out one shared SQLiteOpenHelper for the file c4t.db at schema version 1, whose create and
 * upgrade steps are empty.
 */
package application.handlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. No screen stores a table in it yet.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static DatabaseHandler instance;

	private DatabaseHandler(Context context) {
		super(context, "c4t.db", null, 1);
	}

	public static DatabaseHandler getInstance(Context context) {
		if (instance == null) {
			// The application context outlives any screen, so the lasting instance holds no
			// activity.
			instance = new DatabaseHandler(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
