/*
 * Stores URLs in table T_Count through the helper shared in BaseDao: saveUrl inserts a row,
 * getUrls reads all rows into a map keyed by _id, deleteUrl removes one row and isExists checks
 * for one. Only saveUrl holds _writeLock, and deleteUrl and isExists print and swallow exceptions,
 * while saveUrl and getUrls let them propagate.
 */
package welrefen.count.library.db;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

public class CountDao extends BaseDao {
	public CountDao(Context context) {
		super(context);
	}
	
	public void saveUrl(String url) {
		synchronized (_writeLock) {
			// The URL is bound as a parameter, so quotes inside it need no escaping.
			String sql = "insert into T_Count(url) values (?)";
			Object[] bindArgs = new Object[] { url };
			dbHelper.getWritableDatabase().execSQL(sql, bindArgs);
		}

	}

	public void deleteUrl(String id) {
		try {

			String sql = "delete from T_Count where _id=?";
			Object[] bindArgs = new Object[] { id };
			dbHelper.getWritableDatabase().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HashMap<String, String> getUrls() {
		HashMap<String, String> map = new HashMap<String, String>();
		String sql = "select _id,url from T_Count";
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String _id = cursor.getString(cursor.getColumnIndex("_id"));
			// Keys are _id values, so no entry overwrites another; an empty table yields an empty
			// map.
			map.put(_id, url);
		}
		cursor.close();
		return map;
	}
	
	
	
	public  boolean  isExists(String _id){
		boolean flag = false;
		String sql = "select * from T_Count where _id = ?";		
		String[] bindArgs = new String[] { _id };
		Cursor cursor = null;
		try {

			cursor = dbHelper.getWritableDatabase().rawQuery(sql, bindArgs);
			if (cursor.moveToNext()) {
				flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// rawQuery may throw before cursor is assigned, hence the null check.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;

	}

}
