/*
 * Fetches a URL with one GET and returns the body as UTF-8 text. It returns null on a non-200
 * status or on any exception, so callers test for null instead of catching.
 */
package cn.welrefen.jstv.http;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpUtils {

	/**
	 * Plain GET of the url. Returns the body as UTF-8 text, or null when the request fails or the
	 * status is not 200.
	 */
	public static String getByHttpUrlConnection(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// If the server stalls past 10 s on connect or 15 s on a read, the call throws into
			// the catch and the method returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("MyHttpUtils", "status " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies the stream in 4 KB chunks until read gives -1, holding the whole body in
			// memory before decoding it.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
