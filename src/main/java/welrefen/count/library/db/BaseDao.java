/*
 * Keeps one DBHelper shared by every DAO instance; the first constructor creates it under
 * _singleLock, and each construction then opens the database for reading and writing.
 */
package welrefen.count.library.db;

import android.content.Context;

public class BaseDao {
	public static DBHelper dbHelper = null;
	/**
	 * _writeLock serializes opening, closing and the subclass writes that take it, while
	 * _singleLock only guards creation of the shared helper.
	 */
	public static final byte[] _writeLock = new byte[0];
	public static final byte[] _singleLock = new byte[0];

	public BaseDao(Context context) {
		synchronized (_singleLock) {
			if (dbHelper == null)
				dbHelper = new DBHelper(context);
			openDb();
		}
	}

	public void openDb() {
		synchronized (_writeLock) {
			try {
				dbHelper.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				dbHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void closeDb() {
		synchronized (_writeLock) {
			dbHelper.close();
		}
	}

}
