/*
 * Describes the Recordlisttable table for DatabaseColumn, in the same pattern as the download
 * table: named column constants, a content URI under com.harbor.provider, and a column-to-type map
 * returned by the overrides.
 */
package cn.welrefen.jstv.db.table;

import android.net.Uri;

import cn.welrefen.jstv.db.DatabaseColumn;

import java.util.HashMap;
import java.util.Map;

public class RecordListTable extends DatabaseColumn {
	/**
	 * The table name is mixed case and is used both in the URI and as the value getTableName
	 * returns.
	 */
	public static final String TABLE_NAME = "Recordlisttable";
	/**
	 * This id column is a separate text field; the table's autoincrement key is _id, added to the
	 * map below.
	 */
	public static final String id = "id";// id
	public static final String id_data = "id_data";// id_data
	public static final String mod_type = "mod_type";// mod_type
	public static final String id_type = "id_type";// id类型
	public static final String pic = "pic";// 图片
	public static final String title = "title";// 标题
	public static final String date = "date";// 日期
	public static final String play_time = "play_time";// 播放时刻
	public static final String pause_time = "pause_time";// 暂停时刻
	public static final String play_state = "play_state";// 播放状态

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.harbor.provider/" + TABLE_NAME);
	/**
	 * All ten named columns are declared text not null, so play_time, pause_time and play_state
	 * are stored as text, and each insert must supply every one of them.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();
	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(id, "text not null");
		mColumnMap.put(id_data, "text not null");
		mColumnMap.put(mod_type, "text not null");
		mColumnMap.put(id_type, "text not null");
		mColumnMap.put(pic, "text not null");
		mColumnMap.put(title, "text not null");
		mColumnMap.put(date, "text not null");
		mColumnMap.put(play_time, "text not null");
		mColumnMap.put(pause_time, "text not null");
		mColumnMap.put(play_state, "text not null");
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
