/*
 * Fetches JSON text through RequestCacheUtil and parses it into a Map with the mapper inherited
 * from BaseDao. It can keep the last good response in SharedPreferences as a fallback for when a
 * fetch returns nothing.
 */
package cn.welrefen.jstv.json;

import android.content.Context;
import android.content.SharedPreferences;

import cn.welrefen.jstv.utils.RequestCacheUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class DataDao extends BaseDao {
	private static DataDao dataDao;
	public DataDao(Context context) {
		super(context);
	}
	/**
	 * The first context passed creates the single instance, and that context is used for every
	 * later call.
	 */
	public static DataDao getInstance(Context context){
		if(dataDao==null){
			dataDao=new DataDao(context);
		}
		return dataDao;
	}
	@Override
	public Map<String, Object> getmapperJsons(String url, boolean issq_caach,
			boolean all, boolean isuse_cache, boolean isDouble,
			SharedPreferences sp2) throws JsonParseException,
			JsonMappingException, IOException {
		Map<String, Object> map = null;
		String result = RequestCacheUtil.getRequestContent(mContext, url,
				issq_caach, all, isDouble);

		// A non-empty response is parsed and, if isuse_cache is set, replaces the one "alltag"
		// entry. A null or empty response falls back to that entry, and the method returns null if
		// it is also empty; sp2 must be non-null whenever isuse_cache is true.
		if (result != null && !result.equals("")) {
			map = mObjectMapper.readValue(result, Map.class);
			if (isuse_cache) {
				sp2.edit().putString("alltag", result).commit();
			}

		} else {
			if (isuse_cache) {
				String result1 = sp2.getString(
						"alltag", "");
				if (!result1.equals("")) {
					map = mObjectMapper.readValue(result1, Map.class);
				}

			}

		}
		return map;
	}

}
