/*
 * Gives the DatabaseColumn base the definition of serverrecordlisttable: its table name, content
 * URI and column types. Its column set is the same as the local history table's, and
 * MyServerRecordListTableUtil builds its SQL against these names. Every column other than _ID is
 * plain text and may be null.
 */
package cn.welrefen.jstv.db.table;

import android.net.Uri;

import cn.welrefen.jstv.db.DatabaseColumn;

import java.util.HashMap;
import java.util.Map;

public class MyServerRecordListTable extends DatabaseColumn {
	
	public static final Uri CONTENT_URI=Uri.parse("content://com.harbor.provider/serverrecordlisttable");

	public final static String TABLE_NAME="serverrecordlisttable";
	
		public static final String id = "id";

		public static final String id_data = "id_data";
		public static final String mod_type = "mod_type";
		public static final String id_type = "id_type";
		public static final String pic = "pic";
		public static final String datetime = "datetime";
		public static final String title = "title";
		public static final String play_time = "play_time";
		public static final String pause_time = "pause_time";
		public static final String play_state = "play_state";
		public static final String record_time = "record_time";

		/**
		 * Filled by the static initializer when the class loads, so it is complete before
		 * getTableMap can return it.
		 */
		private static final Map<String, String> mColumnMap = new HashMap<String, String>();
		static {
			// _ID is inherited and acts as the autoincrement key; the separate id column is an
			// ordinary text value.
			mColumnMap.put(_ID, "integer primary key autoincrement");
			mColumnMap.put(id, "text");
			mColumnMap.put(id_data, "text");
			mColumnMap.put(mod_type, "text");
			mColumnMap.put(id_type, "text");
			mColumnMap.put(pic, "text");
			mColumnMap.put(title, "text");
			mColumnMap.put(play_time, "text");
			mColumnMap.put(pause_time, "text");
			mColumnMap.put(play_state, "text");
			// Stored as text, so the helper's descending sort orders record_time values as
			// strings.
			mColumnMap.put(record_time, "text");
			mColumnMap.put(datetime, "text");
		}

		@Override
		public String getTableName() {
			return TABLE_NAME;
		}

		@Override
		protected Map<String, String> getTableMap() {
			return mColumnMap;
		}
		
    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }  		
	
}
