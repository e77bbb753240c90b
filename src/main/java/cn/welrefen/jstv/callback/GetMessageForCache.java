/*
 * Reads a cached response for a request URL built from the given parameters, parses it as JSON
 * into a map, and copies result, msg and data into one BaseResponseData. That object is then
 * passed to the loader's updateView. The dynamic flag picks which URL builder forms the cache key.
 * The work runs synchronously on the calling thread, and the same response object is reused across
 * calls.
 */
package cn.welrefen.jstv.callback;

import android.app.Activity;
import android.util.Log;

import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.RequestCacheUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class GetMessageForCache {

	private String result;
	/**
	 * Created once per instance and refilled on each getCache call, so fields set by an earlier
	 * call, such as a data list, remain unless they are overwritten.
	 */
	private BaseResponseData mBaseData;


	private ObjectMapper mObjectMapper;

	private Activity mActivity;
	private DataLoader<BaseResponseData> mDataLoader;

	private boolean isDynamicRequest;

	public void setDataLoader(DataLoader<BaseResponseData> dataLoader) {
		this.mDataLoader = dataLoader;
	}

	public GetMessageForCache(Activity mActivity,
							  DataLoader<BaseResponseData> dataLoader, boolean isDynamicRequest) {
		super();
		this.mActivity = mActivity;
		mObjectMapper = new ObjectMapper();
		mBaseData = new BaseResponseData();
		mDataLoader = dataLoader;
		this.isDynamicRequest = isDynamicRequest;
	}

	/**
	 * Leaves the loader null and the dynamic flag false, so getCache parses the response but
	 * reports nothing until setDataLoader is called.
	 */
	public GetMessageForCache(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		mObjectMapper = new ObjectMapper();
		mBaseData = new BaseResponseData();
	}

	public void getCache(String... params) {

		try {

			if (isDynamicRequest) {
				result = RequestCacheUtil.getCacheRequest(mActivity,
						BuildConfig.getDynimicRequestUrls(params));
			} else {
				result = RequestCacheUtil.getCacheRequest(mActivity,
						BuildConfig.getRequestUrls(params));
			}

			// Parse failures and I/O errors are caught below and only printed, so in those cases
			// the loader gets no callback at all.
			Map<String, Object> json_map = mObjectMapper.readValue(result,
					Map.class);

			if (json_map != null) {
				if (json_map.get("result").toString()
						.equals("F")) {
					mBaseData.setResult(json_map.get("result")
							.toString());
					mBaseData
							.setMsg(json_map.get("msg").toString());
				}

				if (json_map.get("result").toString()
						.equals("T")) {

					mBaseData.setResult(json_map.get("result")
							.toString());
					mBaseData
							.setMsg(json_map.get("msg").toString());

					Log.e("GetMessageForCache", "取到的数据---->"
							+ json_map.get("data"));
					if (json_map.get("data") instanceof ArrayList) {
						mBaseData
								.setDataList((ArrayList<HashMap<String, Object>>) json_map
										.get("data"));
					} else if (json_map.get("data") instanceof Map) {
						mBaseData
								.setDataMap((Map<String, Object>) json_map
										.get("data"));
					} else if (json_map.get("data") != null) {
						mBaseData.setData(json_map.get("data")
								.toString());
					}

				}
				if (mBaseData != null) {
					if (mDataLoader != null) {
						mDataLoader.updateView(mBaseData);
					}
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
