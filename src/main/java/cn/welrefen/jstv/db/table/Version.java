/*
 * Defines the version table that VersionUpdateUtil uses to keep the last seen number for each url
 * key. It passes its name, content URI and column types to the DatabaseColumn base.
 */
package cn.welrefen.jstv.db.table;

import android.net.Uri;

import cn.welrefen.jstv.db.DatabaseColumn;

import java.util.HashMap;
import java.util.Map;

public class Version extends DatabaseColumn {

    public static final Uri CONTENT_URI=Uri.parse("content://com.harbor.provider/version");

    public final static String TABLE_NAME="version";

    public static final String NUMBER="number";
    public static final String URL="url";

    private static final Map<String, String> mColumnMap = new HashMap<String, String>();
    static {
        mColumnMap.put(_ID, "integer primary key autoincrement");
        // In SQLite the timestamp type gives the column numeric affinity, so the quoted digits
        // inserted by VersionUpdateUtil are stored as numbers and read back with getInt.
        mColumnMap.put(Version.NUMBER, "timestamp");
        // url must not be null, so every row has a key to match; nothing here makes it unique, so
        // several rows for one url can exist side by side.
        mColumnMap.put(Version.URL, "text not null");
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
