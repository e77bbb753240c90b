/*
 * Returns the response text for a URL from one of three layers: a static in-memory map of soft
 * references keyed by the URL, a file named by the URL's MD5 under a cache directory, or the
 * network. getRequestContent picks the directory (external storage when a card is available,
 * otherwise the app's internal cache dir) and hands off to getWebRequest, which decides the lookup
 * order. A successful network fetch refreshes every layer: it updates or inserts a request_cache
 * row with the current timestamp, rewrites the file, refreshes the map entry and records a version
 * through VersionUpdateUtil. getCacheRequest reads the map and then the file, and never touches
 * the network.
 */
package cn.welrefen.jstv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.welrefen.jstv.db.DBHelper;
import cn.welrefen.jstv.db.VersionUpdateUtil;
import cn.welrefen.jstv.http.MyHttpUtils;
import cn.welrefen.jstv.http.NetWorkHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

import org.apache.http.util.EncodingUtils;

/**
 * 参数请求工具类
 * <p>
 * 网络请求页面数据缓存工具类：<br>
 * 可以选择是否使用缓存。 选择使用缓存：将页面数据保存到本地目录<br>
 * /mnt/sdcard/Android/data/packagename/cache/request/
 * getRequestContent(Context context, String requestUrl, boolean useCache,
 * boolean isUpdate, boolean isHeader)
 * <p>
 * 选择使用缓存时，需要更新则先请求网络，否则依次读取软引用和本地缓存文件，都没有时再请求网络，并保存到本地缓存目录<br>
 * 如果有sdcard，保存到sdcard，如果没有保存到data/data/packagename/cache/目录下面<br>
 * 
 * <p>
 * getCacheRequest(Context context, String requestUrl) 读取本地缓存,没有的话直接为空<br>
 */
public class RequestCacheUtil {
	/** 请求结果的软引用缓存 */
	private static LinkedHashMap<String, SoftReference<String>> RequestCache = new LinkedHashMap<String, SoftReference<String>>(
			20);

	/**
	 * Both branches call getWebRequest with the same arguments; only the cache file path differs.
	 */
	public static String getRequestContent(Context context, String requestUrl,
			boolean useCache, boolean isUpdate,boolean isHeader)
	{
		// 创建一个数据库的操作对象
		DBHelper mDbHelper = DBHelper.getInstance(context);
		String requestPath = "";
		String md5Url = MD5.getMd5(requestUrl);
		String result = "";

		// 没SD卡
		if (!CommonUtil.sdCardIsAvailable())
		{
			// Without a card the file sits directly in the internal cache dir, e.g. cacheDir + "/"
			// + md5.
			requestPath = context.getCacheDir().getAbsolutePath() + "/"+ md5Url;
			result = getWebRequest(context, requestUrl, requestPath, mDbHelper,
					useCache, isUpdate,isHeader);
		}
		// 有SD卡
		else
		{
			// With a card the file goes one level deeper, inside the "request" folder from
			// getExternalCachePath.
			requestPath = getExternalCachePath(context) + File.separator+ md5Url;
			result = getWebRequest(context, requestUrl, requestPath, mDbHelper,
					useCache, isUpdate,isHeader);
		}
		return result;
	}

	/**
	 * 获取私有的sd卡目录
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	private static String getExternalCachePath(Context context)
	{
//		2.2系统以上
		if (Build.VERSION.SDK_INT >= 8 && context.getExternalCacheDir() != null)
		{
			// On API 8 and above, when the platform gives an external cache dir, a "request"
			// subfolder of it is used.
			return context.getExternalCacheDir().getPath() + File.separator+ "request";
		}
		// Otherwise the same app-private layout is built by hand under the external storage root.
		String file_path = "/Android/data/" + context.getPackageName()+ "/cache"+ "/request/";
		return Environment.getExternalStorageDirectory().getPath() + file_path;
	}

	/**
	 * 网络请求操作 主要是对新闻   版本号上的操作
	 * <p/>
	 * 检查是否需要更新，有了版本号操作
	 */
	private static String getWebRequest(Context context, String requestUrl,
			String requestPath, DBHelper dbHelper, boolean useCache,
			boolean isUpdate,boolean isHeader)
	{
		// 需要更新，读取网络数据
		String result = "";
		// When useCache is false, both caches are skipped and only the network call below runs.
		if (useCache)
		{
//				认证使用缓存 软引用 文件
				if (isUpdate
						|| VersionUpdateUtil.isUpdate(context, requestUrl,isHeader))
				{
					// An empty or null web result (null when offline, "" on failure) falls through
					// to the memory and file caches, so older cached text is returned instead of
					// nothing.
					result = getStringFromWeb(context, requestPath, requestUrl,
							dbHelper);
					if (result != null && !result.equals(""))
					{
						Log.e("RequestCacheUtil", "fyk--Stringresult---读取网络数据---" + result);
						return result;
					}
				}
				// An empty string counts as a miss at every layer.
				result = getStringFromSoftReference(requestUrl);
				if (result != null && !result.equals(""))
				{
					Log.e("RequestCacheUtil", "fyk--Stringresult---读取软引用---" + result);
					return result;
				}
				result = getFileFromLocal(requestPath);
				if (result != null && !result.equals(""))
				{
					Log.e("RequestCacheUtil", "fyk--Stringresult---读取本地缓存---" + result);
					// A file hit is copied into memory, so the next call for this URL skips the
					// disk.
					putStringForSoftReference(requestUrl, result);
					return result;
				}
		}
		// Reached when caching is off or every layer missed; the result can be null when there is
		// no network.
		result = getStringFromWeb(context, requestPath, requestUrl, dbHelper);
		Log.e("RequestCacheUtil", "fyk--Stringresult---网络数据---" + result);
		return result;
	}

	/**
	 * 获取缓存
	 */
	public static String getCacheRequest(Context context, String requestUrl)
	{

		// Returns "" when both the memory entry and the file are missing or empty.
		String result = getStringFromSoftReference(requestUrl);
		if (null == result || result.equals(""))
		{
			// The path must be derived exactly as in getRequestContent, or the file written there
			// is not found here.
			String md5Url = MD5.getMd5(requestUrl);
			String requestPath = "";
			if (!CommonUtil.sdCardIsAvailable())
			{
				requestPath = context.getCacheDir().getAbsolutePath() + "/"+ md5Url;

			} else
			{
				requestPath = getExternalCachePath(context) + File.separator+ md5Url;
			}
			result = getFileFromLocal(requestPath);
			if (result != null && !result.equals(""))
			{
				Log.e("RequestCacheUtil", "fyk---读取本地缓存---");
				putStringForSoftReference(requestUrl, result);
			}
		}else
		{
			Log.e("RequestCacheUtil", "fyk---读取软引用----");

		}
		return result;
	}

	/**
	 * 请求数据存入软引用
	 */
	private static void putStringForSoftReference(String requestUrl,
			String result)
	{
		// The GC may clear the referent under memory pressure; the map entry stays, and
		// getStringFromSoftReference treats the cleared value as a miss. A later put for the same
		// URL replaces the entry.
		SoftReference<String> referece = new SoftReference<String>(result);
		RequestCache.put(requestUrl, referece);

	}

	/**
	 * 网络请求操作
	 */
	public static String getStringFromWeb(Context context,
			String requestPath, String requestUrl, DBHelper dbHelper) {
		// Returns "" when the network is up but the fetch is empty or throws, and null when there
		// is no network.
		String strFromNet = "";
		// 判断网络
		if (NetWorkHelper.checkNetState(context)) {
			Cursor cursor = null;
			try {
				// If a later step (DB or file) throws, the fetched text is still returned at the
				// end of the method, but the remaining steps are skipped.
				strFromNet = MyHttpUtils.getByHttpUrlConnection(context,requestUrl);

				// 请求有结果
				if (!(strFromNet == null || strFromNet.equals(""))) {
					Log.e("RequestCacheUtil", "fyk---读取网络数据----");
					// 数据库操作
					cursor = getStringFromDB(requestUrl, dbHelper);
					//更新数据
					updateDB(cursor, requestUrl, dbHelper);

					// The file is deleted first because saveFileForLocal writes only when no file
					// exists.
					saveFileByRequestPath(requestPath, strFromNet);

					// 存入软引用
					putStringForSoftReference(requestUrl, strFromNet);

					// 版本号保存
					VersionUpdateUtil.addVersion(context, requestUrl);

					return strFromNet;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			} finally {
				// The cursor opened by getStringFromDB is closed here on every path.
				if (cursor != null) {
					cursor.close();
				}
			}
			return strFromNet;
		} else {// 没有网络
			strFromNet = null;
			return strFromNet;
		}
	}

	/**
	 * 操作数据库
	 */
	private static  void  updateDB(Cursor cursor,String requestUrl,DBHelper dbHelper){
		//更新缓存数据库
		if (cursor.moveToFirst()) {
			// For an existing row, only the timestamp changes, set to the current epoch
			// milliseconds.
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			long time = System.currentTimeMillis();
			String updateSQL = "update " + "request_cache" + " set "+ "timestamp =" + time + " where _id=" + id;
			dbHelper.ExecSQL(updateSQL);
		} else {
			// 插入新的缓存记录：网址，时间戳
			String sql = "insert into " + "request_cache" + "(url,timestamp)"+ " values('" + requestUrl.replace("'", "''")+ "','" + System.currentTimeMillis() + "')";
			dbHelper.ExecSQL(sql);
		}
	}

	private static void saveFileByRequestPath(String requestPath, String strFromNet) {
		deleteFileFromLocal(requestPath);
		saveFileForLocal(requestPath, strFromNet);
	}

	/**
	 * 保存文件到本地
	 */
	private static void saveFileForLocal(String requestPath, String strFromNet)
	{
			File file = new File(requestPath);
//		并没有文件
			if (!file.exists())
			{
				try
				{
//					目录要一级级创建
					File dirs = file.getParentFile();
					if (!dirs.exists())
					{
						// Creates any missing parent folders, such as "request", before the file.
						dirs.mkdirs();
					}
					file.createNewFile();
					FileOutputStream fout = new FileOutputStream(file);
					try
					{
						byte[] byteStr = strFromNet.getBytes();
						fout.write(byteStr);
					} finally
					{
						fout.close();
					}
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
	}

	/**
	 * 缓存数据
	 */
	private static String getStringFromSoftReference(String requestUrl)
	{
		String result = "";
		// A missing key or a cleared reference leaves the result as "".
		if (RequestCache.containsKey(requestUrl))
		{
			SoftReference<String> reference = RequestCache.get(requestUrl);
			String softResult = reference.get();
			// 软引用尚未被回收
			if (!(softResult == null || softResult.equals("")))
			{
				result = softResult;
			}
		}
		return result;
	}

	/**
	 * SQL数据库获取对应条目
	 */
	private static Cursor getStringFromDB(String requestUrl, DBHelper dbHelper)
	{
		// The query matches the url column exactly, with the same quote doubling used in updateDB.
		String selectSQL = "select * from " + "request_cache" + " where url="+ "'" + requestUrl.replace("'", "''") + "'";
		Cursor cursor = dbHelper.rawQuery(selectSQL, new String[] {});
		return cursor;
	}

	/**
	 * 从本地文件采用字节流获取数据 读出请求的数据
	 */
	public static String getFileFromLocal(String requestPath) {
		// Returns "" when the file is absent or reading fails.
		String result = "";
		File file = new File(requestPath);
		if (file.exists()) {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				// 计算可取数据的总字节数
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);

				// The bytes are decoded as UTF-8.
				result = EncodingUtils.getString(buffer, "UTF-8");

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 删除本地缓存文件 如果文件存在直接删除本地文件
	 */
	private static void deleteFileFromLocal(String requestPath)
	{
		// The result of delete is not checked.
		File file = new File(requestPath);
		if (file.exists())
		{
			file.delete();
		}

	}
}
