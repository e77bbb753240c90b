/*
 * Application subclass that sets up shared process state once at startup. onCreate installs a
 * crash logger that chains to the previous handler and starts LoadConfigTask to fetch remote
 * settings in the background. It then sets player globals, the download manager and its stored
 * list, the cache directory, sharing keys, image loaders and display options. When the task
 * finishes, it overwrites the credential fields and then calls initPolyvCilent. That method
 * registers the credentials with the video SDK and saves them to preferences, so a later launch
 * whose fetch fails can fall back to them. Most results are published through public static fields
 * that other classes read directly.
 */
package cn.welrefen.jstv;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.welrefen.jstv.activity.MyActivityGroup;
import cn.welrefen.jstv.aliyun.Global;
import cn.welrefen.jstv.utils.Base64Utils;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.Density;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.MultiDex;
import cn.welrefen.jstv.utils.MultiDexApplication;
import cn.welrefen.jstv.utils.PolyvStorageUtils;
import cn.welrefen.jstv.utils.RSAUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.TypefaceUtil;
import cn.welrefen.jstv.utils.Utility;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.aliyun.player.alivcplayerexpand.util.database.DatabaseManager;
import com.aliyun.player.alivcplayerexpand.util.database.LoadDbDatasListener;
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadManager;
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo;
import com.aliyun.svideo.common.utils.FileUtils;
import com.easefun.polyv.cloudclass.config.PolyvLiveSDKClient;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.xckevin.download.DownloadManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class JstvApplcation extends MultiDexApplication {
	public static final String live_uid = "efeezcdhg9";
	public static final String play_uid = "cf786c7a80";
	public static boolean cdeInitSuccess;
	/**
	 * Set to this instance at the start of onCreate; it stays null until then, so getContext()
	 * must not be relied on before the application is created.
	 */
	public static Context context;
	/**
	 * Replaced in onPostExecute by the fetched or stored credentials; whatever value it holds at
	 * that point is what initPolyvCilent registers.
	 */
	private static String appid = "YOUR_POLYV_APPID";
	private static String secretkey = "YOUR_POLYV_SECRETKEY";
	public static SlidingMenu menu;
	public static String userState = null;
	public static boolean isNight = false;
	/**
	 * Filled once by setDefaultDownloadPath and then reused; only the first entry is used as the
	 * download root.
	 */
	private ArrayList<File> externalFilesDirs = new ArrayList<>();
	private static final String DEFAULT_DOWNLOAD_DIR = "polyvdownloadvideo";//下载缓存文件夹
	
	public static ImageLoader mImageLoader = ImageLoader.getInstance();
	private AliyunDownloadManager mAliyunDownloadManager;//下载器



	public static Context getContext() {
		return context;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * Forces every Resources lookup to use a font scale of 1, so a user setting of 1.3 still
	 * renders text at its designed size; the configuration is updated in place and only when the
	 * scale differs.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res != null) {
			if (res.getConfiguration().fontScale != 1) {
				Configuration newConfig = res.getConfiguration();
				newConfig.fontScale = 1;
				res.updateConfiguration(newConfig, res.getDisplayMetrics());
			}
		}
		return res;
	}
	
	@Override
	public void onCreate() {
		if (Constant.isUseFonts) {
			TypefaceUtil.replaceSystemDefaultFont(this, "fonts/kaiti.ttf"); // 字体统一 路径assets/fonts/xxxx.ttf
		}
		// Assigned before anything else that may call getContext(), since the crash handler,
		// config task and SDK setup below all depend on it.
		context = this;
		new Constant(getExternalFilesDir(null) + "/");

		// 设置异常捕获器
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Builds "timestamp:\nmessage\nstack trace" and logs it, then passes the exception
				// to the previously installed default handler, which on Android ends the process.
				long timestamp = System.currentTimeMillis();
				StringBuilder error = new StringBuilder(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(timestamp)));
				error.append(":\n");
				error.append(ex.getMessage());
				error.append("\n");
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				ex.printStackTrace(printWriter);
				error.append(writer.toString());
				final String msg = error.toString();
				log.e(msg);
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});
		
		// 获取线上配置
		LoadConfigTask loadConfigTask = new LoadConfigTask();
		// The task's onPostExecute is posted to the main thread, which is busy running this
		// method, so it always runs after onCreate returns; the credential values it writes
		// therefore override the initial ones set a few lines below.
		loadConfigTask.execute();

		Density.setDensity(this);
		//阿里云配置
		GlobalPlayerConfig.mVid="6b357371ef3c45f4a06e2536fd534380";
		GlobalPlayerConfig.mStsAccessKeyId="YOUR_STS_ACCESS_KEY_ID";
		GlobalPlayerConfig.mStsAccessKeySecret="YOUR_STS_ACCESS_KEY_SECRET";
		// Must run before initDataBase, because it creates both the shared download list and
		// mAliyunDownloadManager that initDataBase uses.
		initDownloadInfo();
		MyApplcation.downloadMgr = DownloadManager.getInstance();
		// 设置缓存目录
		initCacheDir();
		// 初始化数据库
		initDataBase();
		//初始化全局配置
		initGlobalConfig();
		menu = new SlidingMenu(this);
		isNight = SharePrefsUtil.getIsNight(context);
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
		//各平台的配置
		PlatformConfig.setWeixin(Constant.User.WXAppID, Constant.User.WXAppSecret);
		PlatformConfig.setSinaWeibo(Constant.User.SinaAppID, Constant.User.SinaAppKey,
				"http://sns.whalecloud.com");
		PlatformConfig.setQQZone(Constant.User.QQAppID, Constant.User.QQAppKey);
		x.Ext.init(this);
		x.Ext.setDebug(Constant.LOG_DEBUG); // 设置是否输出debug
		initImageOptions();
		initImageLoader(getApplicationContext());
		// Universal-image-loader options: one placeholder for loading, empty URI and failure,
		// cached in memory and on disk, scaled exactly and decoded as RGB_565 to halve bitmap
		// memory compared with ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_100)
		.showImageForEmptyUri(R.drawable.default_100)
		.showImageOnFail(R.drawable.default_100)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The superclass onCreate is called last, after all the static state above is in place.
		super.onCreate();
	}

	//初始化播放器全局配置
	private void initGlobalConfig() {
		//硬解码
		GlobalPlayerConfig.mEnableHardDecodeType = true;
		//自动切换码率
		GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen = false;
		//是否后台播放
		GlobalPlayerConfig.PlayConfig.mEnablePlayBackground = false;
		//是否精确时间搜索
		GlobalPlayerConfig.PlayConfig.mEnableAccurateSeekModule  = false;

		GlobalPlayerConfig.mRotateMode = IPlayer.RotateMode.ROTATE_0;

		GlobalPlayerConfig.mMirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;

	}


	/**
	 * Creates the empty shared download list and the download database, then points the download
	 * manager at the app directory joined with the player's download path constant.
	 */
	private void initDownloadInfo() {
		//初始化下载列表
		Global.mDownloadMediaLists = new ArrayList<>();
		//设置下载数据库
		DatabaseManager.getInstance().createDataBase(this);

		mAliyunDownloadManager = AliyunDownloadManager.getInstance(getApplicationContext());

		//设置下载路径
		String dir = FileUtils.getDir(getApplicationContext()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH;
		mAliyunDownloadManager.setDownloadDir(dir);

	}


	/**
	 * 初始化缓存目录
	 */
	private void initCacheDir() {
		// The directory is created when it does not exist yet, and mDir is set whenever a
		// directory is available.
		File dir = getExternalFilesDir(null);
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		if (dir != null) {
			GlobalPlayerConfig.PlayCacheConfig.mDir = dir.getAbsolutePath();
		}
	}

	/**
	 * Appends the downloads recorded in the database to the shared list once they are loaded; it
	 * relies on the list and the manager that initDownloadInfo created.
	 */
	private void initDataBase() {
		mAliyunDownloadManager.findDatasByDb(new LoadDbDatasListener() {
			@Override
			public void onLoadSuccess(List<AliyunDownloadMediaInfo> medias) {
				Global.mDownloadMediaLists.addAll(medias);
			}
		});
	}



	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Sets thread priority 5 and keeps only one cached size per image in memory. Weak
		// references let cached bitmaps be reclaimed, file names on disk are MD5 hashes of the
		// URI, and LIFO ordering loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(5)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static DisplayImageOptions mOptions;

	/**
	 * Instance field, initialised when the application object is constructed, so the crash handler
	 * can use it from any thread.
	 */
	HLog log = new HLog("js7tvapp");
	
	/**
	 * Shared xUtils image options, built once in initImageOptions; they differ in scale type,
	 * placeholder drawable and whether the image is clipped to a circle.
	 */
	public static ImageOptions mOptionsBig, mOptionsX, mOptionsRoundX,
			mOptionsRoundUserX, mOptionsFitXY;

	private void initImageOptions() {
		mOptionsBig = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.drawable.default_100)
				.setLoadingDrawableId(R.drawable.default_100)
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
				.setIgnoreGif(false).build();

		mOptionsFitXY = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setFailureDrawableId(R.drawable.default_100)
				.setLoadingDrawableId(R.drawable.default_100)
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER).build();

		mOptionsX = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.drawable.big_loadpic_empty_listpage)
				.setLoadingDrawableId(R.drawable.big_loadpic_empty_listpage)
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
				.setIgnoreGif(false).build();

		// 圆形图片
		mOptionsRoundX = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.drawable.big_loadpic_empty_listpage)
				.setLoadingDrawableId(R.drawable.big_loadpic_empty_listpage)
				.setPlaceholderScaleType(ImageView.ScaleType.MATRIX).setIgnoreGif(false)
				.setCircular(true).build();

		// 圆形用户头像
		mOptionsRoundUserX = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.drawable.usercenter_header)
				.setLoadingDrawableId(R.drawable.usercenter_header)
				.setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
				.setIgnoreGif(false).setCircular(true).build();
	}

	/**
	 * Empties the shared download list and releases the menu; Android generally does not call
	 * onTerminate on real devices, so this is not a dependable cleanup point.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		if (Global.mDownloadMediaLists!=null && Global.mDownloadMediaLists.size()>0){
			Global.mDownloadMediaLists.clear();
		}
		menu = null;
	}

	// 点播sdk配置解密公钥
	private static final String pubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDX0A/cvT6hMgFkCa2Ox46L/t/SAtU+N9G9W/ES6oIvJDo74ksSOTm/6X03nOjii0FPguDkeZZ6igTRtZQtww5MzOYCAeqwMQ2/3bFtZ1e7xaTkVLZ5QPl0GfdveHNUE4qrEOCN9C0Ev4fFdS2XBw8NzZ9F5WhpRESLyCLflZj9jQIDAQAB";

	/**
	 * 初始化保利威SDK
	 * @param appid
	 * @param secretkey
	 * @param userid
	 */
	public void initPolyvCilent(String appid, String secretkey, String userid){
		// Registers the credentials with the video SDK, sets its download directory, and stores
		// appid and secretkey in preferences so onPostExecute can fall back to them when a later
		// fetch fails.
		PolyvCommonLog.setDebug(Constant.LOG_DEBUG);;
		PolyvLiveSDKClient client = PolyvLiveSDKClient.getInstance();
		client.initContext(this);
		//是否启动httpdns服务
		client.enableHttpDns(false);
		
		Log.e("", "polyvlivesdkversion="+client.getPolyvLiveAndroidVersion());
		
		// 注册appid/userid/secretkey
		PolyvSDKClient polyvSDKClient = PolyvSDKClient.getInstance();
		polyvSDKClient.settingsWithAppId(appid, secretkey, userid);
		polyvSDKClient.initSetting(getApplicationContext());

		/** 默认下载缓存目录 */
		setDefaultDownloadPath();
		SharePrefsUtil.setValue(getApplicationContext(), "appid", appid);
		SharePrefsUtil.setValue(getApplicationContext(), "secretkey", secretkey);

	}

	/** 默认下载存储目录 */
	private void setDefaultDownloadPath() {
		// Looks up the storage directories only on the first call; if none exist, it just logs,
		// and the SDK gets no download directory.
		if (externalFilesDirs.isEmpty()) {
			externalFilesDirs = PolyvStorageUtils.getExternalFilesDirs(this);
		}
		if (externalFilesDirs.size() == 0) {
			Log.e("", "没有可用的存储设备,后续不能使用视频缓存功能");
		} else {
			File dir = new File(externalFilesDirs.get(0), DEFAULT_DOWNLOAD_DIR);
			PolyvSDKClient.getInstance().setDownloadDir(dir);
			// Uses the first storage directory plus DEFAULT_DOWNLOAD_DIR and allows at most three
			// downloads to run at the same time.
			PolyvDownloaderManager.setDownloadQueueCount(3);// 默认的同时下载的个数
		}
	}
	

	/**
	 * Debug helper. The thread policy logs disk and network access on the calling thread and
	 * flashes the screen. The VM policy logs and then kills the process on a leaked SQLite object
	 * or Closeable, or on more than 100 live MyActivityGroup instances.
	 */
	@TargetApi(11)
	public static void enableStrictMode() {
		if (Utility.hasHoneycomb()) {
			StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog();
			StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
					.penaltyLog().penaltyDeath();
			threadPolicyBuilder.penaltyFlashScreen();
			vmPolicyBuilder.setClassInstanceLimit(MyActivityGroup.class, 100);
			StrictMode.setThreadPolicy(threadPolicyBuilder.build());
			StrictMode.setVmPolicy(vmPolicyBuilder.build());
		}
	}

	/**
	 * Finds the process name by scanning the running app processes for a matching pid; it returns
	 * null when the list is unavailable or no entry matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 *  安卓9.0弹框的问题 <br/> 
	 *  把mHiddenApiWarningShown设为true可以屏蔽反射限制的弹框
	 */
	private void closeAndroidPDialog(){
		// Uses reflection to get the current ActivityThread and set its mHiddenApiWarningShown
		// field to true; any reflection failure is printed and ignored.
		try {
			Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
			aClass.getDeclaredConstructor(String.class).setAccessible(true);
			Class<?> cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取线上配置
	 */
	private class LoadConfigTask extends AsyncTask<String, String, String> {

		/**
		 * Downloads the configuration text from the SDK URL. Empty results are only logged with a
		 * stack trace and still returned, so onPostExecute takes its stored-preferences branch.
		 */
		@Override
		protected String doInBackground(String... params) {
			String url = cn.welrefen.jstv.utils.BuildConfig.getAppSdkUrl();
			Log.e("", "fyk-----" + "initPlayerDataurl---" + url);
			String jsonData = PolyvSDKUtil.getUrl2String(url);
			if (TextUtils.isEmpty(jsonData)) {
				try {
					throw new Exception("没有取到数据");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return jsonData;
		}

		/**
		 * Splits the payload on '|' and restores "%20" to '+' in each chunk. Each chunk is
		 * Base64-decoded and RSA-decrypted with pubkey, and the pieces are concatenated. The
		 * joined text is then Base64-decoded again, so "A|B" yields decode(decrypt(A) +
		 * decrypt(B)). Any failure prints and returns null.
		 */
		private String operateDecryptString(String reponse) {
			String result = null;
			try {
				StringBuffer sBuilder = new StringBuffer();
				String[] mStrings = reponse.split("\\|");
				for (int i = 0; i < mStrings.length; i++) {
					String replaceString = mStrings[i].replace("%20", "+");
					byte[] rsaByte = RSAUtils.decryptByPublicKey(Base64Utils.decode(replaceString), pubkey);
					sBuilder.append(new String(rsaByte));
				}
				result = new String(Base64Utils.decode(sBuilder.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				if(!TextUtils.isEmpty(s)){
					Gson gson = new Gson();
					// Parses the response as a JSON object and reads its "data" field, which holds
					// the encrypted payload.
					Map<String, String> ret = gson.fromJson(s, new TypeToken<Map>(){}.getType());
					if (ret != null && ret.get("data") != null) {
						String data = ret.get("data");
						String decryptString = operateDecryptString(data);
						// If decryption returned null, Gson yields null here, and the loop is
						// skipped, leaving the credentials unchanged.
						List<Map<String, String>> mList = gson.fromJson(decryptString, new TypeToken<List>(){}.getType());
						if (mList != null && mList.size() > 0) {
							for (int i = 0; i < mList.size(); i++) {
								Map<String, String> map = mList.get(i);
								// Entries with video_type "2" supply appid and secretkey, and type
								// "3" supplies the STS key pair; other types are ignored, and a
								// later matching entry overrides an earlier one. An entry without
								// video_type throws and ends in the catch block.
								if (map.get("video_type").equals("2")) {
									// 点播
									appid = map.get("appid");
									secretkey = map.get("secretkey");
								} else if (map.get("video_type").equals("3")) {
									// sts
									GlobalPlayerConfig.mStsAccessKeyId = map.get("accessKeyId");
									GlobalPlayerConfig.mStsAccessKeySecret = map.get("accessKeySecret");
								}
							}
						}
					}
				}else{
					// With no response, the saved appid and secretkey are used, but only when both
					// are stored.
					if (SharePrefsUtil.getStringValue(getApplicationContext(), "appid") != null
							&& SharePrefsUtil.getStringValue(getApplicationContext(), "secretkey") != null) {
						appid = SharePrefsUtil.getStringValue(getApplicationContext(), "appid");
						secretkey = SharePrefsUtil.getStringValue(getApplicationContext(), "secretkey");
					}
				}
			} catch (Exception e) {
				// On any parse or decryption error, the same stored-credential fallback applies;
				// it can overwrite values already taken from earlier entries.
				if (SharePrefsUtil.getStringValue(getApplicationContext(), "appid") != null
						&& SharePrefsUtil.getStringValue(getApplicationContext(), "secretkey") != null) {
					appid = SharePrefsUtil.getStringValue(getApplicationContext(), "appid");
					secretkey = SharePrefsUtil.getStringValue(getApplicationContext(), "secretkey");
				}
				e.printStackTrace();
			}
			// Runs on every path, including errors, so the SDK is always initialised with whatever
			// credentials the fields hold at this point.
			initPolyvCilent(appid, secretkey, play_uid);
		}
	}
}
