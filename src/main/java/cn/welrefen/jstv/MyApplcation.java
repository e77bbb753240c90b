/*
 * Sets up process-wide services when the app starts. onCreate stores the application context,
 * initialises the LeCloud SDK and its log, configures the shared image loader, and builds three
 * image display presets. It then creates the video download folder and initialises the download
 * manager. Other classes read all of these through static fields, so they hold usable values only
 * after onCreate has run. enableStrictMode is independent and takes effect only when something
 * calls it.
 */
package cn.welrefen.jstv;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import cn.welrefen.jstv.activity.MyActivityGroup;
import cn.welrefen.jstv.utils.Utility;

import com.letvcloud.sdk.LeCloud;
import com.letvcloud.sdk.play.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.xckevin.download.DownloadConfig;
import com.xckevin.download.DownloadManager;
import com.xckevin.download.DownloadTask;
import com.xckevin.download.DownloadTaskIDCreator;

import java.io.File;

public class MyApplcation extends Application {

	/**
	 * Starts as null, and nothing in this class assigns it.
	 */
	public static String userState = null;
	/**
	 * Set at the start of onCreate, so getContext returns null if called before the application is
	 * created.
	 */
	public static Context context;

	/**
	 * The three presets differ only in the placeholder drawable shown while loading, for an empty
	 * URI and on failure. All cache in memory and on disc, downsample by powers of two, and decode
	 * as RGB_565 at 2 bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions mOptions;
	public static DisplayImageOptions mOptionsNews;
	public static DisplayImageOptions mOptionsUser;

	/**
	 * The same singleton that initImageLoader configures, so it is meant for use only after
	 * onCreate has passed that call.
	 */
	public static ImageLoader mImageLoader = ImageLoader.getInstance();
	public static DownloadManager downloadMgr;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		context = this;

		LeCloud.init(getApplicationContext());
		LogUtils.buildLog("letv", getApplicationContext());

		// 初始化图片加载
		initImageLoader(getApplicationContext());

		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.big_loadpic_empty_listpage)
				.showImageForEmptyUri(R.drawable.big_loadpic_empty_listpage)
				.showImageOnFail(R.drawable.big_loadpic_empty_listpage)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.preProcessor(new BitmapProcessor() {

					@Override
					public Bitmap process(Bitmap bitmap) {
						return bitmap;
					}
				}).build();

		mOptionsNews = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_100)
				.showImageForEmptyUri(R.drawable.default_100)
				.showImageOnFail(R.drawable.default_100).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.preProcessor(new BitmapProcessor() {

					@Override
					public Bitmap process(Bitmap bitmap) {
						return bitmap;
					}
				}).build();

		mOptionsUser = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_default_bg)
				.showImageForEmptyUri(R.drawable.head_default_bg)
				.showImageOnFail(R.drawable.head_default_bg).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.preProcessor(new BitmapProcessor() {

					@Override
					public Bitmap process(Bitmap bitmap) {
						return bitmap;
					}
				}).build();

		// 初始化下载器
		initDownloadManager();

		super.onCreate();
	}

	/**
	 * Builds one global loader configuration. Memory keeps one size per image and holds bitmaps
	 * weakly, so the garbage collector can reclaim them. Disc files are named by the MD5 of the
	 * image URI. LIFO order makes the most recently requested image load first, such as rows just
	 * scrolled into view.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 加载图片的顺序
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void initDownloadManager() {
		downloadMgr = DownloadManager.getInstance();
		DownloadConfig.Builder builder = new DownloadConfig.Builder(this);
		String savePath = null;
		// When external storage is mounted, downloads go to its "video" folder. Otherwise they go
		// to a "video" folder under the app's own data directory, built from the package name.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "video";
		} else {
			savePath = Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + "data" + File.separator
					+ this.getPackageName() + File.separator + "video";
		}
		File fi = new File(savePath);
		// The folder must already exist or be created here; if both fail, an IllegalAccessError is
		// thrown.
		if (fi.isDirectory() || fi.mkdirs()) {
		} else {
			throw new IllegalAccessError(" cannot create download folder");
		}
		builder.setDownloadSavePath(savePath);
		builder.setMaxDownloadThread(3);
		builder.setDownloadTaskIDCreator(new IDCreate());
		downloadMgr.init(builder.build());
	}

	/**
	 * Reuses the id the task already carries, so each task is keyed by its own id and not a newly
	 * generated one.
	 */
	public class IDCreate implements DownloadTaskIDCreator {
		@Override
		public String createId(DownloadTask task) {
			return task.getId();
		}
	}

	/**
	 * Does nothing below Honeycomb. The thread policy covers only the calling thread: it logs and
	 * flashes the screen on disk or network access. The VM policy logs and kills the process on
	 * leaked SQLite or closable objects, or on more than 100 live MyActivityGroup instances.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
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

}
