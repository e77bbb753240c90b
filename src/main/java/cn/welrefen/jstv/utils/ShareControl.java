/*
 * Registers sharing platforms with the Umeng social SDK as soon as it is constructed: QQ and
 * QZone, Sina SSO, WeChat chat and WeChat moments, then SMS. The QQ handlers cast the context to
 * Activity, so the constructor needs an Activity context.
 */
package cn.welrefen.jstv.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 分享的控制类
 */
public class ShareControl {
	private Context context;
	protected static String Tag = "HttpDownloader";
	
	/**
	 * Fetched with the descriptor com.umeng.share; here it is only used to set the Sina SSO
	 * handler.
	 */
	private  final UMSocialService mController =UMServiceFactory
			.getUMSocialService("com.umeng.share");
	
	/**
	 * All four platforms are added in the constructor, so building an instance is enough to
	 * register them.
	 */
	public ShareControl(Context context) {
		this.context = context;
		
		addQQQZonePlatform();
		addSinaPlatform();
		addWXPlatform();
		addSmsPlatform();
	}
	
	private void addQQQZonePlatform() {
		String appId = Constant.User.QQAppID;
		String appKey = Constant.User.QQAppKey;

		// 参数1为当前Activity, 参数2为开发者在QQ互联申请的APP ID,参数3为开发者在QQ互联申请的APP kEY.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context,
			appId, appKey);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				(Activity) context,appId, appKey);
		// QZone is built with the same app id and key as QQ.
		qZoneSsoHandler.addToSocialSDK();
	}
	
	private void addSinaPlatform() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}
	
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = Constant.User.WXAppID;
		String appSecret = Constant.User.WXAppID;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		// setToCircle(true) makes this second handler target WeChat moments, while the first
		// handler covers chats.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	//短信分享
	private void addSmsPlatform() {
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}
}
