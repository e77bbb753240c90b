/*
 * Keeps the local viewing-history rows of myrecordlisttable: it adds a record, refreshes its
 * record_time, checks whether an id_data is stored, lists, counts and deletes. isExist and
 * updateRecordTime both match on id_data, so the row that one finds is the row the other changes.
 * The list is sorted by record_time descending, so refreshing that column moves an entry up only
 * as far as the text comparison allows. Write statements are built from escaped, quoted strings,
 * while the existence check passes id_data as a bound argument.
 */
package cn.welrefen.jstv.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecordListTableUtil {

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static void addRecord(String id,String id_data,String mod_type,String id_type,
			String pic,String title,String play_time,String pause_time,String play_state,
			String record_time,String datetime,
			DBHelper dbHelper) {
		// The eleven values are quoted in the same order as the column list; a null argument is
		// stored as the text null, not SQL NULL, because escape returns null and concatenation
		// prints it.
		final String SQL="insert into myrecordlisttable(id,id_data,mod_type,id_type,pic,title,play_time,pause_time,play_state,record_time,datetime) values('"+
		escape(id)+"','"+escape(id_data)+"','"+escape(mod_type)+"','"+escape(id_type)+"','"+escape(pic)+"','"+escape(title)+"','"+escape(play_time)+"','"+escape(pause_time)+"','"+escape(play_state)+"','"+escape(record_time)+"','"+escape(datetime)+"')";
		dbHelper.ExecSQL(SQL);
	}

	public static void updateRecordTime(String id,DBHelper dbHelper,String record_time) {
		// The parameter called id is compared with id_data, not with the id column, and every row
		// that shares that id_data gets the new record_time.
		final String SQL="update myrecordlisttable set record_time='"+escape(record_time)+"' where id_data='"+escape(id)+"'";
		dbHelper.ExecSQL(SQL);
	}
	
	
	//判断是否存在该条记录
	public static boolean isExist(String id_data,DBHelper dbHelper){
		boolean flag=false;
		// The ? placeholder binds id_data, so this query needs no escaping.
		Cursor cursor=dbHelper.rawQuery("select * from myrecordlisttable where id_data = ? ", new String[]{id_data});
		int count=cursor.getCount();
        if(cursor!=null){
        	cursor.close();
        }
        // Returns true for one or more matching rows, so duplicates still count as existing.
        flag=count>=1?true:false;
		return flag;
		
	}
	
	// 获取观看历史列表
	public static ArrayList<HashMap<String, Object>> SelectMyRecordList(
			DBHelper dbHelper) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// record_time is stored as text, so it is ordered as a string; for example, '20' sorts
		// ahead of '100' in descending order.
		final String SQL = "select * from myrecordlisttable order by record_time desc";
		Cursor cursor = dbHelper.rawQuery(SQL, new String[] {});
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Columns are looked up by name, so the reads do not depend on column position;
			// mod_type is not copied into the map.
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("id_data", cursor.getString(cursor.getColumnIndex("id_data")));
			map.put("record_time", cursor.getString(cursor.getColumnIndex("record_time")));
			map.put("datetime", cursor.getString(cursor.getColumnIndex("datetime")));
			map.put("id_type", cursor.getString(cursor.getColumnIndex("id_type")));
			map.put("pic", cursor.getString(cursor.getColumnIndex("pic")));
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("play_time", cursor.getString(cursor.getColumnIndex("play_time")));
			map.put("pause_time", cursor.getString(cursor.getColumnIndex("pause_time")));
			map.put("play_state", cursor.getString(cursor.getColumnIndex("play_state")));

			list.add(map);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	// 获取观看历史列表条数
	public static int SelectMyRecordCount(DBHelper dbHelper) {
		final String SQL = "select * from myrecordlisttable";
		Cursor cursor = dbHelper.rawQuery(SQL, new String[] {});
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Hands the table name to DBHelper.deleteById, which decides how id is matched.
	 */
	public static void delete(DBHelper db, String id) {
		db.deleteById("myrecordlisttable",id);
	}
	
}
