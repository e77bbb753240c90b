/*
 * Defines the notification table for the DatabaseColumn base: its name, content URI and a map from
 * column to type. Each message row holds a message id, title, target activity, action type,
 * content and update time, all as varchar, beside the inherited autoincrement _ID. The constants
 * give callers the exact column names to use in queries and content values.
 */
package cn.welrefen.jstv.db.table;

import android.net.Uri;

import cn.welrefen.jstv.db.DatabaseColumn;

import java.util.HashMap;
import java.util.Map;

public class Notifycation extends DatabaseColumn {

    public static final Uri CONTENT_URI=Uri.parse("content://com.harbor.provider/notification");

    public final static String TABLE_NAME="notification";

    public static final String MSG_ID = "msg_id";


    public static final String TITLE = "title";
    public static final String ACTIVITY = "activity";
    /**
     * The column name keeps the mixed case written here; SQLite matches column names without
     * regard to case.
     */
    public static final String NOTIFICATIONACTIONTYPE = "notificationActionType";
    public static final String CONTENT = "content";
    public static final String UPDATE_TIME = "update_time";

    /**
     * The static block runs once when the class loads, so every instance shares this one map.
     */
    private static final Map<String, String> mColumnMap = new HashMap<String, String>();
    static {
        mColumnMap.put(_ID, "integer primary key autoincrement");
        mColumnMap.put(MSG_ID, "varchar");
        mColumnMap.put(TITLE, "varchar");
        mColumnMap.put(ACTIVITY, "varchar");
        mColumnMap.put(NOTIFICATIONACTIONTYPE, "varchar");
        mColumnMap.put(CONTENT, "varchar");
        mColumnMap.put(UPDATE_TIME, "varchar");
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
