/*
 * Handles user login and registration against a web auth service and keeps the signed-in user's
 * token and profile counts in the "user" SharedPreferences. initGTVSDK creates one shared
 * instance, and its constructor restores saved values, clears stale login data and registers
 * itself as delegate of the login and register activities. Those activities call the authorizeView
 * methods, which sign the parameters and start a GTVRequest; the request reports back through
 * didFinishLoadingWithResult or didFailWithError. Each result handler prepares a Looper on its
 * thread, shows a toast, updates preferences and notifies the static GTVSDKInterface delegate set
 * by logIn.
 */
package cn.welrefen.jstv.loginsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;

import java.io.Serializable;
import java.util.HashMap;

@SuppressLint("ShowToast")
public class GTVSDK implements GTVAuthorizeViewInterface, GTVRequestInterface,
		Serializable {

	private static final long serialVersionUID = 1L;
	private static GTVSDK mGTVSDK = null;
	/**
	 * This is static, so the listener passed to logIn is shared by all instances and hears every
	 * login, register and failure result.
	 */
	public static GTVSDKInterface delegate = null;
	private GTVRequest LoginRequest;
	private GTVRequest RegisterRequest;
	private String sid, aid, key;// 将申请下来的sid,aid写在这里
	/**
	 * Sent as the dsn parameter when logIn opens the login activity.
	 */
	private String deviceID="0";
	/**
	 * This is the context given at construction. It is used for preferences, for starting the
	 * login activity and for creating requests, so logIn needs it to be an Activity.
	 */
	private Context context;
	/**
	 * Activity passed by the latest authorize callback; toasts are shown on it and it is finished
	 * on success.
	 */
	private Context mcontext;

	private SharedPreferences sp;
	private String time;
	private String Token;
	private String tokenkey;
	private String userID;
	private String numComment;
	private String numCollection;
	private String  numRecord;
	private String numMessage;
	private String account;
	private String img;
	private String imgID;
	private String status;

	/**
	 * Progress dialog handed over by the authorize callbacks and dismissed when a result or error
	 * arrives.
	 */
	private ProgressDialog pb;
	private DisplayMetrics dm;
	private Toast toast;
	

	/**
	 * Millisecond timestamps around a login request; their difference is logged as its duration.
	 */
	long begin;
	long end;
	Intent intent;
	public String getUserID() {
		return userID;
	}

	/**
	 * Loads the saved session from the private "user" preferences; the count fields default to "0"
	 * and the others to empty strings.
	 */
	public GTVSDK(Context context, String sid, String aid, String key) {
		this.sid = sid;
		this.aid = aid;
		this.key = key;
		this.context = context;
		sp = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		time = sp.getString("time", "");
		Token = sp.getString("token", "");
		tokenkey= sp.getString("tokenkey", "");
		userID= sp.getString("uid", "");
		numComment = sp.getString("num_comment", "0");
		numCollection = sp.getString("num_collection", "0");
		numRecord = sp.getString("num_video", "0");
		numMessage = sp.getString("num_msg", "0");
		account = sp.getString("account", "");
		img = sp.getString("img", "");
		imgID= sp.getString("img_id", "");

		long time1 = new Constant().TIME;
		// The saved login expires when the stored time plus 2592000 is below Constant's TIME. For
		// example, a time of "1000" gives 2593000, so a TIME of 2593001 clears it. A non-numeric
		// saved time makes Integer.parseInt throw NumberFormatException.
		if(!"".equals(time)&&(Integer.parseInt(time)+2592000)<time1){
			Log.e("GTVSDK", time1+"");
			Log.e("GTVSDK", (Integer.parseInt(time)+2592000)+"");
			// Only preferences are blanked here; the fields loaded above keep their values, though
			// isLoggedIn rereads the token.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("token", "");
			editor.putString("tokenkey", "");
			editor.putString("sign", "");

			editor.putString("account", "");
			editor.putString("phone", "");
			editor.putString("password", "");

			editor.putString("num_comment", "");
			editor.putString("num_collection", "");
			editor.putString("img", "");

			editor.commit();
		}
		// Both activities now call back into this instance, so the most recently constructed
		// GTVSDK receives their events.
		UserLoginActivity.delegate = this;
		UserRegistActivity.delegate = this;
		
	}
	public String getTokenkey() {
		return tokenkey;
	}
	public String getNumMessage() {
		return numMessage;
	}

	public void setNumRecord(String numRecord) {
		this.numRecord = numRecord;
	}

	public void setNumMessage(String numMessage) {
		this.numMessage = numMessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImgID() {
		return imgID;
	}

	public void setImgID(String imgID) {
		this.imgID = imgID;
	}
	public String getToken() {
		return Token;
	}
	public String getNumComment() {
		return numComment;
	}
	public String getNumCollection() {
		return numCollection;
	}
	public String getNumRecord() {
		return numRecord;
	}

	/**
	 * Creates the instance on the first call with the SID, AID and KEY from Constant.User; later
	 * calls ignore their context.
	 */
	public static GTVSDK initGTVSDK(Context context) {
		if (mGTVSDK == null) {
			/* 定义用户各个参数的常量的工具类 */

			mGTVSDK = new GTVSDK(context, Constant.User.SID,
					Constant.User.AID, Constant.User.KEY);
		}

		return mGTVSDK;
	}

	public void setNumComment(String numComment) {
		this.numComment = numComment;
	}

	public void setNumCollection(String numCollection) {
		this.numCollection = numCollection;
	}

	/**
	 * Unlike the other setters, this one also writes the value to preferences.
	 */
	public void setImg(String img) {
		this.img = img;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("img", img);
		editor.commit();
	}
	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}
	/* 1. 登录 */
	public void logIn(GTVSDKInterface delegate) {
		// Assigns the static delegate, replacing any earlier listener.
		this.delegate = delegate;
		// 启动登陆窗口

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);
		params.put("device", "Android");
		params.put("dsn", deviceID);
		GTVSDKBean bean = new GTVSDKBean(BuildConfig.kGTVWebAuthLoginURL(), params);

		// The parameters reach UserLoginActivity inside the "bean" extra. The cast below throws
		// ClassCastException unless the construction context is an Activity.
		context.startActivity(new Intent(context, UserLoginActivity.class)
				.putExtra("bean", bean));
		((Activity) context).overridePendingTransition(R.anim.push_forward_in,
				R.anim.push_forward_out);
	}

	/* 2. 登录状态 */
	public boolean isLoggedIn() {
		// Reads preferences rather than the field, so a token cleared by the constructor or saved
		// by another instance is seen.
		Token = sp.getString("token", "");
		return !"".equals(Token);
	}


	// 3. 清除登录信息
	public void removeAuthData() {
		// Nulls the in-memory user ID and token and blanks the saved session and profile keys.
		// account, time, num_video, num_msg and img_id keep their saved values.
		userID = null;
		Token =null;

		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", "");
		editor.putString("uid", "");
		editor.putString("tokenkey", "");
		editor.putString("sign", "");
		editor.putString("password", "");
		editor.putString("num_comment", "");
		editor.putString("num_collection", "");
		editor.putString("img", "");

		editor.commit();
	}
	/**
	 * Narrower than removeAuthData: only token and tokenkey are blanked. Afterwards getToken
	 * returns null and isLoggedIn returns false.
	 */
	public void removeToken() {
	
		userID = null;
		Token = null;

		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", "");
		editor.putString("tokenkey", "");

		editor.commit();
	}
	public String getImg() {
		return img;
	}
	/**
	 * Drops the request's reference back to this object and closes any progress dialog.
	 */
	public void requestDidFinish(GTVRequest _request) {
		_request.mGTVSDK = null;
		if (pb != null) {
			pb.dismiss();
		}
	}
	@Override
	public void authorizeViewdidRecieveAuthorizationID(Context context,
			ProgressDialog mpProgressDialog) {
		// Start time for the duration that logInDidFinishWithAuthInfo logs.
		begin = System.currentTimeMillis();
		Log.e("", "fyk---timebegin---"+begin);
		mcontext = context;
		pb = mpProgressDialog;
		// One timestamp string goes into both the signature and the time parameter, so the two
		// match.
		String time = String.valueOf(new Constant().TIME);

		Token = sp.getString("token", "");
		tokenkey= sp.getString("tokenkey", "");
		

		HashMap<String, String> loginparams = new HashMap<String, String>();
		// The signature covers version and api, which are not sent, plus the same key=value pairs
		// put in the map below. It uses Constant.User.AID and SID, which equal aid and sid when
		// the instance comes from initGTVSDK.
		String sign = BuildConfig.getSign("version=20",
				"api=login", "aid=" + Constant.User.AID, "sid="
						+ Constant.User.SID, "facility_id="
						+ Constant.User.FACILITY_ID, "facility_type="
						+ Constant.User.FACILITY_TYPE, "time=" + time,"phone="+ Constant.User.PHONE,"password="+ Constant.User.PASSWORD,
						"ip="+Constant.User.IP);
		loginparams.put("phone", Constant.User.PHONE);
		loginparams.put("password", Constant.User.PASSWORD);
		Boolean isdouble = false;
		loginparams.put("aid", aid);
		loginparams.put("sid", sid);
		loginparams.put("facility_id", Constant.User.FACILITY_ID);
		loginparams.put("facility_type",  Constant.User.FACILITY_TYPE);
		loginparams.put("time", time);
		loginparams.put("ip", Constant.User.IP);
		loginparams.put("sign", sign);
		// This object is passed as both SDK and listener, so the result returns to
		// didFinishLoadingWithResult.
		LoginRequest = new GTVRequest(this.context,
				BuildConfig.kGTVWebAuthLoginURL(),
				"GET", loginparams, this,
				this, isdouble);
		LoginRequest.connect();
	}

	@Override
	public void authorizeViewdidRecieveRegisterID(Context context,
			ProgressDialog mpProgressDialog) {
		String time = String.valueOf(new Constant().TIME);

		mcontext = context;
		pb = mpProgressDialog;
		
		// Register signing adds repwd, which is set to the same password, and code to the login
		// fields, and again covers version and api without sending them.
		String regSign = BuildConfig.getSign("version=20",
				"api=register", "aid=" + Constant.User.AID, "sid="
						+ Constant.User.SID, "facility_id="
						+ Constant.User.FACILITY_ID, "facility_type="
						+ Constant.User.FACILITY_TYPE, "time=" + time,"phone="+ Constant.User.PHONE,"password="+
						Constant.User.PASSWORD,"repwd="+Constant.User.PASSWORD,"code=" + Constant.User.CODE,
						"ip="+Constant.User.IP);
		HashMap<String, String> regparams = new HashMap<String, String>();
		regparams.put("sid", Constant.User.SID);
		regparams.put("aid", Constant.User.AID);
		regparams.put("phone", Constant.User.PHONE);
		regparams.put("password",  Constant.User.PASSWORD);
		regparams.put("repwd", Constant.User.PASSWORD);
		regparams.put("code", Constant.User.CODE);
		regparams.put("facility_type", Constant.User.FACILITY_TYPE);
		regparams.put("facility_id", Constant.User.FACILITY_ID);
		regparams.put("sign", regSign);
		regparams.put("time", time);
		regparams.put("ip", Constant.User.IP);
		RegisterRequest = new GTVRequest(this.context,
				BuildConfig.kGTVWebAuthRegistURL(),
				"GET", regparams, this,this, false);
		RegisterRequest.connect();
	}
	public void logInDidFinishWithAuthInfo(HashMap<String, Object> mMap) {
		end = System.currentTimeMillis();
		Log.e("", "fyk---logintime---"+(end-begin));
		
		// A result of "T" means success and any other value fails. A missing result key makes
		// toString throw NullPointerException.
		String result = mMap.get("result").toString();	
		String msg;
		if (pb != null) {
			pb.dismiss();
		}
		
		
		if (!result.equals("T")) {
			// Code 10000 also wipes the saved session through removeAuthData before the error is
			// shown.
			if("10000".equals(mMap.get("code"))){
				removeAuthData();
			}
			 msg = mMap.get("msg").toString();
			// An empty server message is replaced by a default failure text.
			if (msg.equals("")) {
				 msg = "登录失败";
			}
			// Looper.prepare lets this thread show a toast, and it throws if the thread already
			// has a Looper. Looper.loop then blocks until quitLoopAfterToast ends it about 4000 ms
			// later.
			Looper.prepare();
			toast = Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			delegate.GTVSDKrequestDidFailWithError(this, msg);
			quitLoopAfterToast();
			Looper.loop();
		} else {
			// Every key read here except msg_status must be present, or toString throws
			// NullPointerException before anything is saved.
			userID = mMap.get("uid").toString();
			Log.e("GTVSDK", userID);
			Token = mMap.get("token").toString();
			tokenkey = mMap.get("tokenkey").toString();
			// The server's timeout is saved as time, the value the constructor later tests for
			// expiry.
			time = mMap.get("timeout").toString();
			numComment =mMap.get("num_comment").toString();
			numCollection =mMap.get("num_collection").toString();
			numRecord=mMap.get("num_video").toString();
			numMessage=mMap.get("num_msg").toString();
			status = mMap.get("msg_status")!=null?mMap.get("msg_status").toString():null;
			img=mMap.get("img").toString();
			imgID=mMap.get("img_id").toString();
			// The account comes from the phone in Constant.User, not from the response.
			account = Constant.User.PHONE;
			// Publishes the token application-wide.
			JstvApplcation.userState=Token;
			SharedPreferences.Editor  editor = sp.edit();
			editor.putString("account", Constant.User.PHONE);
			editor.putString("password", Constant.User.PASSWORD);

			editor.putString("uid", userID);
			editor.putString("token", Token);
			editor.putString("tokenkey", tokenkey);
			editor.putString("time", time);
			editor.putString("num_collection", numCollection);
			editor.putString("num_comment", numComment);
			editor.putString("num_video", numRecord);
			
			editor.putString("num_msg", numMessage);
			editor.putString("img", img);
			editor.putString("img_id", imgID);
			editor.putString("status", status);
			editor.commit();
			msg = "登录成功";
			Looper.prepare();
			toast = Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			((Activity) mcontext).finish();
			delegate.GTVDidLogIn(this);	
			quitLoopAfterToast();
			Looper.loop();
		}
	}

	public void registerDidFinishWithAuthInfo(HashMap<String, Object> uMap) {
		
		if (pb != null) {
			pb.dismiss();
		}
		// Same flow as login, except there is no code 10000 wipe and msg_status is neither read
		// nor saved.
		String result = uMap.get("result").toString();
		String msg;
		if (!result.equals("T")) {
			msg = uMap.get("msg").toString();
			if (msg.equals("")) {
				 msg = "注册失败";
			}
			Looper.prepare();
			toast = Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			delegate.GTVSDKrequestDidFailWithError(this, msg);
			quitLoopAfterToast();
			Looper.loop();
		} else {
			userID = uMap.get("uid").toString();
			Token = uMap.get("token").toString();
			tokenkey = uMap.get("tokenkey").toString();
			time = uMap.get("timeout").toString();
			numComment =uMap.get("num_comment").toString();
			numCollection =uMap.get("num_collection").toString();
			numRecord=uMap.get("num_video").toString();
			numMessage=uMap.get("num_msg").toString();
			img=uMap.get("img").toString();
			imgID=uMap.get("img_id").toString();
			account =  Constant.User.PHONE;
			if (Token == null) {
				
				delegate.GTVSDKrequestDidFailWithError(this, "用户ID为空");
			}else{
				SharedPreferences.Editor  editor = sp.edit();
				editor.putString("account", Constant.User.PHONE);
				editor.putString("password", Constant.User.PASSWORD);
				editor.putString("token", Token);
				editor.putString("tokenkey", tokenkey);
				editor.putString("uid", userID);
				editor.putString("time", time);
				editor.putString("num_collection", numCollection);
				editor.putString("num_comment", numComment);
				editor.putString("num_video", numRecord);
				editor.putString("num_msg", numMessage);
				editor.putString("img", img);
				editor.putString("img_id", imgID);
				editor.commit();

				
				Log.e("GTVSDK", "注册成功");
				String utoken = uMap.get("token").toString();
				JstvApplcation.userState=utoken;
				Token=utoken;
				msg = "注册成功";
				Looper.prepare();
				toast = Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				((Activity) mcontext).setResult(20);
				((Activity) mcontext).finish();
				delegate.GTVDidRegister(this);
				quitLoopAfterToast();
				Looper.loop();
				
			}
		
		}
	}
	/**
	 * Ends the Looper.loop() of this request thread once the toast shown from it has had time to
	 * show and hide, so the thread finishes and the code after the callback runs.
	 */
	private static void quitLoopAfterToast() {
		// The Handler posts to this thread's own Looper, so the quit runs inside the loop the
		// caller starts next.
		final Looper looper = Looper.myLooper();
		new Handler(looper).postDelayed(new Runnable() {
			@Override
			public void run() {
				// quitSafely lets messages that are already due finish before the loop ends; it
				// needs API level 18.
				looper.quitSafely();
			}
		}, 4000);
	}

	/**
	 * No action is taken for this callback.
	 */
	@Override
	public void authorizeViewdidLoginFail() {

	}

	@Override
	public void authorizeViewDidCancel() {

	}

	
	@Override
	public void didFinishLoadingWithResult(HashMap mMap, GTVRequest mGTVRequest) {

		// Requests are told apart by identity. The field is cleared only after the handler
		// returns, which is after its Looper.loop ends.
		if (mGTVRequest == LoginRequest) {

			logInDidFinishWithAuthInfo(mMap);
			LoginRequest = null;
		}
		if (mGTVRequest == RegisterRequest) {
			registerDidFinishWithAuthInfo(mMap);
			
			RegisterRequest = null;
		}
	}

	@Override
	public void didFailWithError(String error) {
		// With no delegate the error is dropped: no toast is shown and the dialog stays open.
		if (delegate != null
				&& delegate instanceof GTVSDKInterface) {
			if (pb != null) {
				pb.dismiss();
			}
			Looper.prepare();
			toast = Toast.makeText(mcontext, error, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			delegate.GTVSDKrequestDidFailWithError(this, error);
			quitLoopAfterToast();
			Looper.loop();

		}
	}

	@Override
	public void authorizeViewdidFailWithErrorInfo(String errorInfo) {
		// Unlike didFailWithError, this leaves the progress dialog open.
		if (delegate != null
				&& delegate instanceof GTVSDKInterface) {
			Looper.prepare();
			toast = Toast.makeText(mcontext, errorInfo, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			delegate.GTVSDKrequestDidFailWithError(this, errorInfo);
			quitLoopAfterToast();
			Looper.loop();
		}

	
	}

	@Override
	public void authorizeViewdidRecieveBindOtherID(Context context) {
	}

	@Override
	public void authorizeViewdidRecieveOtherID(Context context, Handler handler,
			ProgressDialog progressDialog) {
	}

}
