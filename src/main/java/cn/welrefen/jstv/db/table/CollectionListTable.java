/*
 * Describes the favourites table to the DatabaseColumn base by giving its name, content URI and a
 * map from column name to SQL type. The column constants are the same strings
 * CollectionListTableUtil writes into its SQL, and every column other than _ID is declared text
 * not null.
 */
package cn.welrefen.jstv.db.table;

import android.net.Uri;

import cn.welrefen.jstv.db.DatabaseColumn;

import java.util.HashMap;
import java.util.Map;

public class CollectionListTable extends DatabaseColumn {

	public static final Uri CONTENT_URI=Uri.parse("content://com.harbor.provider/collectionlisttable");

	public final static String TABLE_NAME="collectionlisttable";
	
		public static final String id = "id";

		public static final String id_data = "id_data";
		public static final String type = "type";
		public static final String id_type = "id_type";
		public static final String pic = "pic";
		public static final String datetime = "datetime";
		public static final String title = "title";

		/**
		 * Keys are column names and values are their SQL type clauses; a HashMap keeps no
		 * insertion order, so iterating it does not follow the order written below.
		 */
		private static final Map<String, String> mColumnMap = new HashMap<String, String>();
		static {
			// _ID comes from DatabaseColumn and provides the autoincrement key beside the plain
			// text id column.
			mColumnMap.put(_ID, "integer primary key autoincrement");
			mColumnMap.put(id, "text not null");
			mColumnMap.put(id_data, "text not null");
			mColumnMap.put(type, "text not null");
			mColumnMap.put(id_type, "text not null");
			mColumnMap.put(pic, "text not null");
			mColumnMap.put(title, "text not null");
			mColumnMap.put(datetime, "text not null");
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
