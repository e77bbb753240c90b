/*
 * Opens jstv.db through one shared helper. getInstance creates it once from the application
 * context. onCreate builds a create statement for each listed table from its column map, then
 * creates request_cache. The remaining methods run SQL, queries or deletes on the writable or
 * readable database. Every statement uses "if not exists", so onUpgrade just reruns onCreate:
 * missing tables are added and existing ones are left unchanged.
 */
package cn.welrefen.jstv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welrefen.jstv.db.table.CollectionListTable;
import cn.welrefen.jstv.db.table.DownloadInfo;
import cn.welrefen.jstv.db.table.MyRecordListTable;
import cn.welrefen.jstv.db.table.MyServerRecordListTable;
import cn.welrefen.jstv.db.table.Notifycation;
import cn.welrefen.jstv.db.table.RecordListTable;
import cn.welrefen.jstv.db.table.Version;

import java.util.Map;

/**
 * The app's database: the tables of db/table plus request_cache (url and time of each cached
 * response, see RequestCacheUtil). One instance per process.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jstv.db";
	private static final int DB_VERSION = 1;
	private static DBHelper mDBHelper;

	/**
	 * Tables are created in this order, and a table class must be in this array to be created at
	 * all.
	 */
	private static final DatabaseColumn[] TABLES = { new CollectionListTable(),
			new DownloadInfo(), new MyRecordListTable(), new MyServerRecordListTable(),
			new Notifycation(), new RecordListTable(), new Version() };

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (mDBHelper == null) {
			// Only the application context is kept, so the static instance holds no activity.
			mDBHelper = new DBHelper(context.getApplicationContext());
		}
		return mDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DatabaseColumn table : TABLES) {
			StringBuilder sql = new StringBuilder("create table if not exists "
					+ table.getTableName() + " (");
			for (Map.Entry<String, String> column : table.getTableMap().entrySet()) {
				sql.append(column.getKey()).append(' ').append(column.getValue()).append(',');
			}
			// This turns the trailing comma into the closing bracket, e.g. "(a text,b integer,"
			// becomes "(a text,b integer)".
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
		}
		db.execSQL("create table if not exists request_cache (_id integer primary key autoincrement, url text not null, timestamp text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public void ExecSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * where is used as given, with no arguments.
	 */
	public void delete(String table, String where) {
		getWritableDatabase().delete(table, where, null);
	}

	/**
	 * Deletes the rows whose id_data is id: the column the record utils' isExist looks up.
	 */
	public void deleteById(String table, String id) {
		getWritableDatabase().delete(table, "id_data=?", new String[] { id });
	}
}
