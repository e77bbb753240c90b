/*
 * Base for JSON data sources: it holds an Android context and a Jackson ObjectMapper, and
 * subclasses use the mapper to turn fetched JSON text into maps.
 */
package cn.welrefen.jstv.json;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public abstract  class BaseDao {
	protected Context mContext;

	/**
	 * Created once per instance and reused for every parse the subclass does.
	 */
	ObjectMapper mObjectMapper = new ObjectMapper();
	public BaseDao() {
		super();
	}
	public BaseDao(Context context) {
		super();
		this.mContext = context;
	}
	public abstract  Map<String, Object> getmapperJsons(String id, boolean ch, boolean ut, boolean isuse_cache, boolean all,
			SharedPreferences sp2) throws JsonParseException,
			JsonMappingException, IOException ;
	

}
