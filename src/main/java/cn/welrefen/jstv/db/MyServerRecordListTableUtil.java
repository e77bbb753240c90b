/*
 * Mirrors the local history helper for serverrecordlisttable, a table with the same eleven
 * columns. It offers add, record_time update, an existence check by id_data, a newest-first list,
 * a count, a single delete and a full wipe. Writes join escaped single-quoted values, while the
 * lookup binds id_data as a parameter. After deleteAll, isExist returns false for any id_data and
 * SelectMyRecordCount returns 0 until rows are added again.
 */
package cn.welrefen.jstv.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class MyServerRecordListTableUtil {

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static void addRecord(String id,String id_data,String mod_type,String id_type,
			String pic,String title,String play_time,String pause_time,String play_state,
			String record_time,String datetime,
			DBHelper dbHelper) {
		// The column list and value list must stay aligned one to one; the mod_type given here is
		// stored but SelectMyRecordList does not read it back.
		final String SQL="insert into serverrecordlisttable(id,id_data,mod_type,id_type,pic,title,play_time,pause_time,play_state,record_time,datetime) values('"+
		escape(id)+"','"+escape(id_data)+"','"+escape(mod_type)+"','"+escape(id_type)+"','"+escape(pic)+"','"+escape(title)+"','"+escape(play_time)+"','"+escape(pause_time)+"','"+escape(play_state)+"','"+escape(record_time)+"','"+escape(datetime)+"')";
		dbHelper.ExecSQL(SQL);
	}

	public static void updateRecordTime(String id,DBHelper dbHelper,String record_time) {
		// Matches on id_data even though the parameter is called id; when no row matches, the
		// update changes nothing and raises no error.
		final String SQL="update serverrecordlisttable set record_time='"+escape(record_time)+"' where id_data='"+escape(id)+"'";
		dbHelper.ExecSQL(SQL);
	}
	
	//判断是否存在该条记录
	public static boolean isExist(String id_data,DBHelper dbHelper){
		boolean flag=false;
		// id_data is bound to the placeholder rather than concatenated, so quotes in it need no
		// doubling.
		Cursor cursor=dbHelper.rawQuery("select * from serverrecordlisttable where id_data = ? ", new String[]{id_data});
		int count=cursor.getCount();
        if(cursor!=null){
        	cursor.close();
        }
        // Any count of one or more means the record is present.
        flag=count>=1?true:false;
		return flag;
		
	}
	
	// 获取观看历史列表
	public static ArrayList<HashMap<String, Object>> SelectMyRecordList(
			DBHelper dbHelper) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Rows come newest first only if record_time strings sort in time order as text, because
		// the column holds text.
		final String SQL = "select * from serverrecordlisttable order by record_time desc";
		Cursor cursor = dbHelper.rawQuery(SQL, new String[] {});
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// getColumnIndex looks up each column by name, so these reads keep working if the
			// table's column order changes.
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
		final String SQL = "select * from serverrecordlisttable";
		Cursor cursor = dbHelper.rawQuery(SQL, new String[] {});
		int count = cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Removes one row by passing this table's name to DBHelper.deleteById.
	 */
	public static void delete(DBHelper db, String id) {
		db.deleteById("serverrecordlisttable",id);
	}
	
	public static void deleteAll(DBHelper db){
		// With no WHERE clause every row is removed, while the table and its autoincrement counter
		// remain.
		final String sql="DELETE FROM serverrecordlisttable";
		db.ExecSQL(sql);
	}
	
}
