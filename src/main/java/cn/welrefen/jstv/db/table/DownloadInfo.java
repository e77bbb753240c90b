/*
 * Describes the downloadinfo table for DatabaseColumn: column-name constants, a content URI under
 * the com.harbor.provider authority, and a map from column name to SQL type that the overrides
 * return.
 */
package cn.welrefen.jstv.db.table;

import android.net.Uri;

import cn.welrefen.jstv.db.DatabaseColumn;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载视频信息表
 */
public class DownloadInfo extends DatabaseColumn {
	public static final String TABLE_NAME = "downloadinfo";
	public static final String uu = "uu";
	public static final String vu = "vu";
	public static final String videoid = "videoid";
	public static final String videoname = "videoname";
	public static final String videopic = "videopic";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.harbor.provider/" + TABLE_NAME);
	/**
	 * Holds an autoincrement _id key plus five text not null columns; as a HashMap it keeps no
	 * column order.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();
	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(uu, "text not null");
		mColumnMap.put(vu, "text not null");
		mColumnMap.put(videoid, "text not null");
		mColumnMap.put(videoname, "text not null");
		mColumnMap.put(videopic, "text not null");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

}
