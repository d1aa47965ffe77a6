/*
 * Chooses the database file from the stored language, creates five tables on first open, and
 * offers thin wrappers that each open the writable database. The file name is fixed when the
 * helper is made, so a helper created before a language change keeps using the old file.
 */
package gamedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnera.base.Constants.PrefKey;

import java.util.Locale;

/**
 * Opens the puzzle database of the stored language (one file per language) and creates its tables.
 */
public class SqlHelper extends SQLiteOpenHelper {

	public SqlHelper(Context context) {
		// Example: a stored language of fr opens puzzles_fr.db. With nothing stored, the device's
		// language is used instead.
		super(context, "puzzles_" + context.getSharedPreferences(PrefKey.APP_PROPERTY.name(), Context.MODE_PRIVATE)
				.getString(PrefKey.LOCALE_LANGUAGE.name(), Locale.getDefault().getLanguage()) + ".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE completed_details(gid INTEGER PRIMARY KEY, elapsed INTEGER, found TEXT, "
				+ "finished INTEGER, score INTEGER, upload INTEGER)");
		db.execSQL("CREATE TABLE game_details(gid INTEGER PRIMARY KEY, board TEXT, word TEXT, bestTime TEXT)");
		db.execSQL("CREATE TABLE theme_info(id INTEGER PRIMARY KEY, name TEXT, details TEXT)");
		db.execSQL("CREATE TABLE theme_details(tid INTEGER PRIMARY KEY, tname INTEGER)");
		db.execSQL("CREATE TABLE leaderboard_details(default_primary INTEGER DEFAULT 100, totalfound INTEGER, "
				+ "totalpuzzlecomplt INTEGER, totaltimetaken INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	public void execute(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor query(String sql) {
		// The caller owns the returned Cursor and must close it.
		return getWritableDatabase().rawQuery(sql, null);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Returns the number of rows changed.
	 */
	public int update(String table, ContentValues values, String where) {
		// No where arguments are passed, so where must be complete SQL with its values written in,
		// and a null where updates every row.
		return getWritableDatabase().update(table, values, where, null);
	}
}
