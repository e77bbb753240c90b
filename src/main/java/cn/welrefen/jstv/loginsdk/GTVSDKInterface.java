/*
 * Lets the app learn from GTVSDK whether login or registration succeeded, or get the failure
 * message.
 */
package cn.welrefen.jstv.loginsdk;

public interface GTVSDKInterface {

	/**
	 * 登录
	 */
	public void GTVDidLogIn(GTVSDK mGTVSDK);

	/**
	 * 注册账号
	 */
	public void GTVDidRegister(GTVSDK mGTVSDK);

	// 错误信息

	public void GTVSDKrequestDidFailWithError(GTVSDK mGTVSDK, String error);
};
