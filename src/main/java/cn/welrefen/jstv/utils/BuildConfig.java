package cn.welrefen.jstv.utils;

import java.util.Arrays;

/**
 * 接口地址配置
 * <p>
 * 服务器地址只来自系统属性 "jstv.server"（默认 http://localhost:8080，末尾无 "/"）。
 */
public class BuildConfig {
	/** 渠道 */
	public static final String FLAVOR = "welrefen";
	/** 接口版本 */
	private static final String VERSION = "20";

	private static String getServer() {
		return System.getProperty("jstv.server", "http://localhost:8080");
	}

	/**
	 * 普通接口：params[0] 为 api，其后为键值对，值按原样拼接
	 */
	public static String getRequestUrls(String... params) {
		return buildUrl("/api", params);
	}

	/**
	 * 动态接口（需要签名的用户数据）
	 */
	public static String getDynimicRequestUrls(String... params) {
		return buildUrl("/dynamic", params);
	}

	private static String buildUrl(String path, String[] params) {
		StringBuilder url = new StringBuilder(getServer()).append(path)
				.append("?api=").append(params[0]).append("&version=").append(VERSION);
		for (int i = 1; i + 1 < params.length; i += 2) {
			url.append("&").append(params[i]).append("=").append(params[i + 1]);
		}
		return url.toString();
	}

	/**
	 * 签名："k=v" 参数排序后以 "&" 连接，加上 Constant.User.KEY 取 MD5
	 */
	public static String getSign(String... pairs) {
		String[] sorted = pairs.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sorted.length; i++) {
			if (i > 0) {
				sb.append("&");
			}
			sb.append(sorted[i]);
		}
		sb.append(Constant.User.KEY);
		return MD5.getMd5(sb.toString());
	}

	public static String kGTVWebAuthLoginURL() {
		return getServer() + "/auth/login";
	}

	public static String kGTVWebAuthRegistURL() {
		return getServer() + "/auth/regist";
	}

	/** 版本更新地址，Update 在其后拼接渠道 */
	public static String getUpdateandroid() {
		return getServer() + "/update/";
	}

	/** 播放器配置（保利威、阿里云） */
	public static String getAppSdkUrl() {
		return getServer() + "/appsdk";
	}

	/** 列表缓存版本号 */
	public static String getUpdateURL() {
		return getServer() + "/cacheversion";
	}

	/** 文字推送通知的图片 */
	public static String getPushImageUrl() {
		return getServer() + "/img/push.png";
	}

	/** 头条缓存版本号 */
	public static String getHeaderListUpdate() {
		return getServer() + "/headerversion";
	}
}
