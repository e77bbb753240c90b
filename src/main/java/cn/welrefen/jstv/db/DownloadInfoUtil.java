/*
 * Writes rows to and reads them from the downloadinfo table through DBHelper, building each SQL
 * statement as text with single quotes doubled by escape. A row is added with all five fields, and
 * later looked up by its vu value; only the first matching row becomes a DownloadInfoBean.
 */
package cn.welrefen.jstv.db;

import android.database.Cursor;

import cn.welrefen.jstv.bean.DownloadInfoBean;
import cn.welrefen.jstv.db.table.DownloadInfo;
import cn.welrefen.jstv.utils.HLog;

public class DownloadInfoUtil {
	static HLog log = new HLog("DownloadInfoUtil");

	public static void addDownloadInfo(String uu, String vu, String videoname,
			String videopic, String videoid, DBHelper db) {
		// Values go in the order uu, vu, videoid, videoname, videopic, matching the column list,
		// and each is quoted after escaping.
		String SQL = "insert into downloadinfo(uu,vu,videoid,videoname,videopic) values('"
				+ escape(uu)
				+ "','"
				+ escape(vu)
				+ "','"
				+ escape(videoid)
				+ "','"
				+ escape(videoname)
				+ "','"
				+ escape(videopic)
				+ "')";
		db.ExecSQL(SQL);
	}


	public static DownloadInfoBean SelectDownloadInfo(String vu,DBHelper mDBHelper) {
		DownloadInfoBean downloadInfoBean = null;
		String SQL = "select * from downloadinfo where vu='" + escape(vu) + "'";
		Cursor cursor = mDBHelper.rawQuery(SQL, new String[] {});
		// If no row has this vu, the method returns null; the vu itself is not copied into the
		// bean.
		if (cursor.moveToFirst()) {
			String videoid = cursor.getString(cursor
					.getColumnIndex(DownloadInfo.videoid));
			String videoname = cursor.getString(cursor
					.getColumnIndex(DownloadInfo.videoname));
			String videopic = cursor.getString(cursor
					.getColumnIndex(DownloadInfo.videopic));
			String uu = cursor.getString(cursor.getColumnIndex(DownloadInfo.uu));
			downloadInfoBean = new DownloadInfoBean(videoid, videoname,
					videopic, uu);
		}
		if (cursor != null) {
			cursor.close();
		}
		return downloadInfoBean;
	}
	

	/**
	 * The where clause is handed to DBHelper as given, without going through escape.
	 */
	public static void delete(DBHelper db, String where) {
		db.delete(DownloadInfo.TABLE_NAME, where);
	}

	// 转义SQL字符串字面量中的单引号
	private static String escape(String value) {
		// For example, it's becomes it''s, which SQLite reads back as it's inside the quoted
		// literal.
		return value == null ? null : value.replace("'", "''");
	}
}
