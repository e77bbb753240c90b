/*
 * Opens the count library's SQLite file through SQLiteOpenHelper at version 1. The framework calls
 * onCreate on the first open, which makes T_Count with an autoincrement _id and a url column, and
 * calls onUpgrade only if DB_VERSION is raised.
 */
package welrefen.count.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The count library's database: table T_Count holds the urls that CountDao saves.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "welrefen_count.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because of "if not exists", onUpgrade can run this same statement on a database that
		// already has the table without failing.
		db.execSQL("create table if not exists T_Count (_id integer primary key autoincrement, url text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
