package cn.welrefen.jstv.db;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Map;

/**
 * A table of the app's database: its name, its columns (name to SQL type) and its content URI.
 * DBHelper creates each table from these.
 */
public abstract class DatabaseColumn implements BaseColumns {

	public abstract String getTableName();

	protected abstract Map<String, String> getTableMap();

	public abstract Uri getTableContent();
}
