/*
 * Stores Polyv download tasks in polyv_download.db through one shared instance. Each row is found
 * by the pair vid and bitrate, using WHERE with keyOf. insert adds a row, isAdd checks whether one
 * exists, update writes progress and delete removes it. getAll rebuilds PolyvDownloadInfo objects
 * in insertion order. insert does not look for an existing row, so a caller that wants one row per
 * pair must ask isAdd first.
 */
package cn.welrefen.jstv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welrefen.jstv.bean.PolyvDownloadInfo;

import java.util.LinkedList;

/**
 * The Polyv download list: one row per video and bitrate, with the progress last reported.
 */
public class PolyvDownloadSQLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "polyv_download.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "downloadlist";
	/**
	 * Both arguments are passed as text. SQLite applies the integer column's affinity when
	 * comparing, so bitrate 1000 matches "1000".
	 */
	private static final String WHERE = "vid=? and bitrate=?";
	private static PolyvDownloadSQLiteHelper mHelper;

	private PolyvDownloadSQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized PolyvDownloadSQLiteHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new PolyvDownloadSQLiteHelper(context.getApplicationContext());
		}
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_NAME
				+ " (_id integer primary key autoincrement, vid text not null, title text, pic text,"
				+ " videoid text, duration integer, filesize integer, bitrate integer, filetype integer,"
				+ " percent integer default 0, total integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This reruns the create statement, and "if not exists" leaves an existing table and its
		// rows untouched.
		onCreate(db);
	}

	public void insert(PolyvDownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("vid", info.getVid());
		values.put("title", info.getTitle());
		values.put("pic", info.getPic());
		values.put("videoid", info.getVideoId());
		values.put("duration", info.getDuration());
		values.put("filesize", info.getFilesize());
		values.put("bitrate", info.getBitrate());
		values.put("filetype", info.getFileType());
		// percent and total are not set here, so a new row starts at their column defaults of 0.
		getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	public void delete(PolyvDownloadInfo info) {
		getWritableDatabase().delete(TABLE_NAME, WHERE, keyOf(info));
	}

	public boolean isAdd(PolyvDownloadInfo info) {
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, WHERE, keyOf(info),
				null, null, null);
		// Every matching row is counted, so duplicate rows still give true.
		boolean added = cursor.getCount() > 0;
		cursor.close();
		return added;
	}

	public void update(PolyvDownloadInfo info, long percent, long total) {
		ContentValues values = new ContentValues();
		values.put("percent", percent);
		values.put("total", total);
		// The row is written first, then the same values are copied onto info so the caller's
		// object matches the stored progress. If no row matches, only the object changes.
		getWritableDatabase().update(TABLE_NAME, values, WHERE, keyOf(info));
		info.setPercent(percent);
		info.setTotal(total);
	}

	/**
	 * Every task, oldest first.
	 */
	public LinkedList<PolyvDownloadInfo> getAll() {
		LinkedList<PolyvDownloadInfo> list = new LinkedList<PolyvDownloadInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null,
				"_id");
		while (cursor.moveToNext()) {
			PolyvDownloadInfo info = new PolyvDownloadInfo(
					cursor.getString(cursor.getColumnIndex("vid")),
					cursor.getLong(cursor.getColumnIndex("duration")),
					cursor.getLong(cursor.getColumnIndex("filesize")),
					cursor.getInt(cursor.getColumnIndex("bitrate")),
					cursor.getString(cursor.getColumnIndex("title")));
			info.setPic(cursor.getString(cursor.getColumnIndex("pic")));
			info.setVideoId(cursor.getString(cursor.getColumnIndex("videoid")));
			info.setFileType(cursor.getInt(cursor.getColumnIndex("filetype")));
			info.setPercent(cursor.getLong(cursor.getColumnIndex("percent")));
			info.setTotal(cursor.getLong(cursor.getColumnIndex("total")));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	private String[] keyOf(PolyvDownloadInfo info) {
		// For example, vid "abc" at bitrate 2 gives {"abc", "2"}, which fill the two placeholders
		// of WHERE in that order.
		return new String[] { info.getVid(), String.valueOf(info.getBitrate()) };
	}
}
