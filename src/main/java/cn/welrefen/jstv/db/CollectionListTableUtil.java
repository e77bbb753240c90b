/*
 * Stores and reads favourites rows in collectionlisttable through a DBHelper. addCollection builds
 * an insert statement by joining escaped, single-quoted values. SelectCollectionList turns each
 * row into a map keyed by column name, and SelectCollectionCount returns the number of rows. Each
 * method runs its own query and closes its cursor before returning, so the methods share no cursor
 * or result state.
 */
package cn.welrefen.jstv.db;

import android.database.Cursor;

import cn.welrefen.jstv.loginsdk.Log;
import cn.welrefen.jstv.utils.HLog;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionListTableUtil {
	static HLog log = new HLog("CollectionListTableUtil");

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escape(String value) {
		// Null passes through unchanged, and string concatenation then writes the four letters
		// null inside the quotes; a value such as O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	// 插入收藏
	public static void addCollection(String id, String id_data, String type,
			String id_type, String pic, String title, String datetime,
			DBHelper dbHelper) {
		 Log.e("", "fyksql--add--");
		// Each value is escaped before it is wrapped in single quotes, so a quote inside a title
		// cannot end the literal early; the value order must match the column list.
		final String SQL = "insert into collectionlisttable(id,id_data,type,id_type,pic,title,datetime) values('"
				+ escape(id)
				+ "','"
				+ escape(id_data)
				+ "','"
				+ escape(type)
				+ "','"
				+ escape(id_type)
				+ "','"
				+ escape(pic)
				+ "','"
				+ escape(title)
				+ "','"
				+ escape(datetime)
				+ "')";
		dbHelper.ExecSQL(SQL);
	}

	// 获取收藏列表
	public static ArrayList<HashMap<String, Object>> SelectCollectionList(
			DBHelper dbHelper) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		final String SQL = "select * from collectionlisttable";
		Cursor cursor = dbHelper.rawQuery(SQL, new String[] {});

		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Columns are read by position 0 to 6, which relies on the table's column order
			// putting these seven columns at exactly those positions.
			map.put("id", cursor.getString(0));
			map.put("id_data", cursor.getString(1));
			map.put("type", cursor.getString(2));
			map.put("id_type", cursor.getString(3));
			map.put("pic", cursor.getString(4));
			map.put("title", cursor.getString(5));
			map.put("datetime", cursor.getString(6));
			list.add(map);

		}
		if (cursor != null) {
			cursor.close();
		}
		 Log.e("", "fyksql--selectsize--"+list.isEmpty());
		return list;

	}

	//获取收藏列表数目
	public static int SelectCollectionCount(DBHelper dbHelper){

		final String SQL="select * from collectionlisttable";
		Cursor cursor=dbHelper.rawQuery(SQL,new String[]{});
		// The count is the cursor's total row count, so an empty table yields 0.
		int count=cursor.getCount();
		if(cursor!=null){
			cursor.close();
		}
		Log.e("","fyksql--selectcount--"+count);
		return count;
	}

}
