package cn.welrefen.jstv.loginsdk;

import android.content.Context;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.http.MyHttpUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * One login or register request. connect() sends it on its own thread (the listener prepares a
 * Looper there) and hands the answer to the listener as one flat map: the keys of a "data" map are
 * copied up beside result, msg and code.
 */
public class GTVRequest {

	public GTVSDK mGTVSDK;
	private Context context;
	private String url;
	private String method;
	private HashMap<String, String> params;
	private GTVRequestInterface listener;

	public GTVRequest(Context context, String url, String method,
			HashMap<String, String> params, GTVSDK mGTVSDK,
			GTVRequestInterface listener, boolean isdouble) {
		this.context = context;
		this.url = url;
		this.method = method;
		this.params = params;
		this.mGTVSDK = mGTVSDK;
		this.listener = listener;
	}

	public void connect() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> result = null;
				try {
					String body = MyHttpUtils.getByHttpUrlConnection(context, url + "?" + query());
					if (body != null) {
						result = new ObjectMapper().readValue(body, HashMap.class);
					}
				} catch (Exception e) {
					Log.e("GTVRequest", method + " " + url + ": " + e);
				}
				if (mGTVSDK != null) {
					mGTVSDK.requestDidFinish(GTVRequest.this);
				}
				if (result == null) {
					listener.didFailWithError(context.getString(R.string.network_error));
				} else {
					if (result.get("data") instanceof Map) {
						Map<String, Object> data = (Map<String, Object>) result.get("data");
						for (Map.Entry<String, Object> entry : data.entrySet()) {
							if (!result.containsKey(entry.getKey())) {
								result.put(entry.getKey(), entry.getValue());
							}
						}
					}
					listener.didFinishLoadingWithResult(result, GTVRequest.this);
				}
			}
		});
		// The listener ends in Looper.loop(), which runs until its toast has had time to hide.
		thread.setDaemon(true);
		thread.start();
	}

	private String query() throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		return query.toString();
	}
}
