/*
 * Holds app-wide flags, storage paths and shared runtime data as public static fields that other
 * classes read and write directly. The path fields stay null until the String constructor runs, so
 * any code building file paths from them depends on that call coming first. An instance carries
 * only TIME, the second-resolution timestamp taken when it is created.
 */
package cn.welrefen.jstv.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 全局常量与运行状态
 * <p>
 * new Constant(path) 设置存储目录（JstvApplcation 启动时调用一次）；new Constant().TIME 为创建时刻的时间戳（秒）。
 */
public class Constant {
	/** 内部调试开关（SplashActivity 对内部设备从 "isInner" 读取） */
	public static boolean DEBUG = false;
	/** 是否输出日志（HLog、xUtils、保利威、百度统计） */
	public static boolean LOG_DEBUG = false;
	/** 是否允许使用移动网络下载 */
	public static boolean IS3G = false;
	/** 是否黑白模式（get_all_tag 的 black_white_mode） */
	public static boolean IS_BLACK_WHITE = false;
	/** 是否使用 assets/fonts/kaiti.ttf 字体 */
	public static boolean isUseFonts = true;
	/** 是否有新版本 */
	public static Boolean isUpdate = false;

	/** 存储根目录，以 "/" 结尾 */
	public static String SDPATH;
	/** 日志目录，以 "/" 结尾 */
	public static String LogPath;
	/** 引导页图片目录 */
	public static String GuidePath;
	/** 开机页图片目录 */
	public static String SplashPath;

	/** 有限线程数的异步任务执行器 */
	public static final Executor LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// Every pool thread is named "LimitedTask" and is a daemon, so it won't keep
					// the process alive. Tasks beyond the five threads wait in the fixed pool's
					// unbounded queue.
					Thread thread = new Thread(r, "LimitedTask");
					thread.setDaemon(true);
					return thread;
				}
			});

	/** 节目预告当前选中的标签 */
	public static int CurrentTab = 0;
	/** 节目预告选中的日期 */
	public static String DATETIME;
	/** 侧边栏分类（get_all_tag 的 navi_left） */
	public static ArrayList<HashMap<String, Object>> allTagList;
	/** 顶部横幅（get_all_tag 的 top_data） */
	public static HashMap<String, Object> bannerDataMap;
	/** 热搜词 */
	public static List<String> demographicsList = new ArrayList<String>();
	/** 引导页图片路径 */
	public static List<String> guidePics = new ArrayList<String>();
	/** 直播列表共享数据 */
	public static ArrayList<HashMap<String, Object>> newDataList = new ArrayList<HashMap<String, Object>>();

	/** 时间戳（秒） */
	public long TIME = System.currentTimeMillis() / 1000;

	/**
	 * Only the TIME field is initialized; no static state changes.
	 */
	public Constant() {
	}

	/**
	 * Overwrites all four path fields on each call. path must end with "/" because names are
	 * appended directly: "/sdcard/jstv/" gives "/sdcard/jstv/log/". GuidePath and SplashPath get
	 * no trailing slash, so callers join them with File(parent, child).
	 */
	public Constant(String path) {
		SDPATH = path;
		LogPath = path + "log/";
		GuidePath = path + "guide";
		SplashPath = path + "splash";
	}

	/**
	 * 用户与设备参数
	 */
	public static class User {
		/** 应用 ID 与密钥（请求签名用） */
		public static String AID = "1";
		public static String SID = "1";
		public static String KEY = "jstv_key";
		/** 设备信息（SplashActivity 填写） */
		public static String IP = "";
		public static String FACILITY_ID = "";
		public static String FACILITY_TYPE = "Android";
		/** 推送 token */
		public static String FACILITY_TOKEN = "";
		/** 登录与注册表单 */
		public static String PHONE = "";
		public static String PASSWORD = "";
		public static String CODE = "";
		/** 手机号格式 */
		public static String regPhone = "^1\\d{10}$";
		/**
		 * Static, so unlike the outer instance TIME it is shared and stays 0 until assigned.
		 */
		public static long TIME;
		/** 第三方分享平台 */
		public static String WXAppID = "YOUR_WX_APPID";
		public static String WXAppSecret = "YOUR_WX_APPSECRET";
		public static String SinaAppID = "YOUR_SINA_APPID";
		public static String SinaAppKey = "YOUR_SINA_APPKEY";
		public static String QQAppID = "YOUR_QQ_APPID";
		public static String QQAppKey = "YOUR_QQ_APPKEY";
	}
}
