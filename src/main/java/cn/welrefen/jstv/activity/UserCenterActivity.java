/*
 * Drives the user-center screen: it applies a day or night theme from saved preferences, shows the
 * login header and count rows, and opens child screens for comments, collections, messages,
 * records, downloads and settings. On every resume it either requests user info through a
 * GetMessageForWebAsyncTask, which reports back through updateView, or resets the header to the
 * logged-out state. Login and registration callbacks go through the MHandler field h, whose
 * message 3 calls showLogin. EventBus is registered in onCreate and unregistered in onDestroy:
 * showLogin and showLoginOut post the strings "T" and "F", and onEventMainThread reacts to
 * "installapk". Navigation applies transitions through getParent(), so the activity expects to be
 * hosted inside a parent activity.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.GTVSDKInterface;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.Constant.User;
import cn.welrefen.jstv.utils.InstallUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.ViewUtil;
import cn.welrefen.jstv.widget.NoDoubleClickListener;

import com.actionbarsherlock.view.MenuItem;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * Acts as a click listener for the plain rows, as the login callback target and as the data loader
 * for the user-info request, so all three kinds of callback land on this activity.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, GTVSDKInterface, DataLoader<BaseResponseData> {
	private ImageView mUserHeader;
	private FrameLayout mLlMessage;
	private TextView mLogin;
	private LinearLayout mUsercenter, mLlComment, mLlCollection, mLlRecord;

	private RelativeLayout mFeedBack, rl_about, rl_night;
	private RelativeLayout mSetting, mUpdate, mLoginOut, mDownload;
	/**
	 * One fifth of the screen width, used for both sides of the square header image; a 1080 px
	 * wide screen gives a 216 x 216 avatar.
	 */
	private int width;
	private TextView mComment, mCollection, mRecord, tv_night, mMessage,
			tv_update, tv_scan;
	private GTVSDK mGTVSDK;
	private TextView dot;
	private GetMessageForWebAsyncTask mTask;
	/**
	 * Gates the avatar load in showLogin so it happens once per login; showLoginOut sets it back
	 * to true and showLogin clears it after binding.
	 */
	private boolean isHeadChange = true;
	/**
	 * Target mode chosen by the night toggle in onClick, always the opposite of the mode stored in
	 * preferences at the time of the tap.
	 */
	private boolean isNight = false;
	private LinearLayout.LayoutParams lp;
	private LinearLayout ll_head;
	private ProgressDialog progressDialog;
	protected AlertDialog updateDialog;
	private ImageView img_night;
	private ActionBar actionBar;
	/**
	 * Filled by changeSkinMode from the view passed to it and rebuilt on each call.
	 */
	private List<View> lineViewList;
	private List<TextView> allTextViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ScreenUtils.initFontScale(this);// 分辨率适配
		if (SharePrefsUtil.getIsNight(this)) {
			// The theme must be set before setContentView so the inflated views pick it up.
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_usercenter);
		// Registration lets onEventMainThread receive String events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		setSwipeBackEnable(false);
		
		// Computed before initView because initView builds the avatar LayoutParams from it.
		width = CommonUtil.getScreenWidth(this)/5;
		// The SDK must exist before initView, which asks it whether a user is logged in.
		mGTVSDK = GTVSDK.initGTVSDK(this);
		initView();		// 初始化布局
		initListener();	// 初始化监听
	}


	protected void getUserInfo() {
		// Taken once so that the signed string and the request parameters carry the same time
		// value.
		String time = String.valueOf(new Constant().TIME);
		// The sign covers the api name, ids, token, token key and time, the same values that are
		// sent as parameters below, plus a version entry.
		String newSign = BuildConfig.getSign("version=20",
				"api=" + "get_user_info", "aid=" + User.AID, "sid=" + User.SID,
				"facility_id=" + User.FACILITY_ID,
				"facility_type=" + User.FACILITY_TYPE, "ip=" + User.IP,
				"time=" + time, "token=" + mGTVSDK.getToken(),
				"tokenkey=" + mGTVSDK.getTokenkey());
		// A fresh task is built per request; setDataLoader(this) routes its result to updateView,
		// onFail, noNetwork or noUpdate.
		mTask = new GetMessageForWebAsyncTask(getApplicationContext(), true, true);
		mTask.HideProgressBar();
		mTask.setUpdate(true);
		mTask.setDataLoader(this);
		// The api name comes first, followed by alternating parameter names and values, with the
		// computed sign among them.
		mTask.executeOnExecutor(
				Constant.LIMITED_TASK_EXECUTOR,
				"get_user_info", "aid", User.AID, "sid", User.SID, "token",
				mGTVSDK.getToken(), "tokenkey", mGTVSDK.getTokenkey(), "sign",
				newSign, "facility_id", User.FACILITY_ID, "facility_type",
				User.FACILITY_TYPE, "ip", User.IP, "time", time);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After returning from the install-permission screen, the install is retried only if a
		// package path is still pending.
		if (requestCode == InstallUtil.UNKNOWN_CODE ) {
            if(InstallUtil.mPath!=null){
                InstallUtil install = new InstallUtil(this);
                install.install();
            }
		}
		// Branches on the result code the child screen returns, not on the request code given to
		// startActivityForResult.
		switch (resultCode) {
		case 20:// 头像修改
			// Result 20 needs a non-null data intent carrying a "url" extra, which becomes the
			// stored and displayed avatar.
			mGTVSDK.setImg(data.getStringExtra("url"));
			x.image().bind(mUserHeader, mGTVSDK.getImg(),JstvApplcation.mOptionsRoundUserX);
			break;

		case 50:
			// Result 50 refreshes the counts and status, but only for a logged-in user.
			if (mGTVSDK.isLoggedIn()) {
				getUserInfo();
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // 返回
			// Edge tracking is set to 1 before the swipe-to-finish animation closes the screen.
			this.getSwipeBackLayout().setEdgeTrackingEnabled(1);
			scrollToFinishActivity();
			break;

		default:
			break;
		}
		return true;
	}


	@Override
	protected void OnExtraFlingForward() {

	}

	private void initListener() {

		mLogin.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_night.setOnClickListener(this);
		mDownload.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		// The logout row uses a double-click guard; when no one is logged in the tap does nothing,
		// and showLoginOut hides the row in that state anyway.
		mLoginOut.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				if (mGTVSDK.isLoggedIn()) {
					AlertDialog.Builder mBuilder;
					// The dialog theme follows the app-wide night flag so the confirmation matches
					// the current skin.
					if (JstvApplcation.isNight) {
						mBuilder = new AlertDialog.Builder(UserCenterActivity.this,AlertDialog.THEME_HOLO_DARK);
					} else {
						mBuilder = new AlertDialog.Builder(UserCenterActivity.this,AlertDialog.THEME_HOLO_LIGHT);
					}
					mBuilder.setMessage(getResources().getString(R.string.login_out));
					mBuilder.setCancelable(true);
					mBuilder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int which) {
									// Auth data is cleared first so that the UI reset in
									// showLoginOut reflects a logged-out SDK.
									mGTVSDK.removeAuthData();
									showLoginOut();
								}
							});
					mBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							});
					mBuilder.show();
				}
			}
		});

		// A logged-in tap opens the avatar editor with request code 20, and a logged-out tap
		// starts login with this activity as the argument.
		mUserHeader.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				if (mGTVSDK.isLoggedIn()) {
					Intent intent = new Intent(UserCenterActivity.this,
							MyHeaderActivity.class);
					startActivityForResult(intent, 20);
					// getParent() must not be null here, since the transition is applied on the
					// hosting activity.
					getParent().overridePendingTransition(R.anim.push_back_in, 0);
				} else {
					mGTVSDK.logIn(UserCenterActivity.this);
				}

			}
		});
		// Comment, collection and message rows share one pattern: logged in opens the screen with
		// request code 50, logged out calls logIn with null.
		mLlComment.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				if (mGTVSDK.isLoggedIn()) {
					Intent intent = new Intent(UserCenterActivity.this,
							MyCommentActivity.class);
					startActivityForResult(intent, 50);
					getParent().overridePendingTransition(R.anim.push_back_in, 0);
				} else {
					mGTVSDK.logIn(null);
				}
			}
		});
		mLlCollection.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				if (mGTVSDK.isLoggedIn()) {
					Intent intent = new Intent(UserCenterActivity.this,
							MyCollectionActivity.class);
					startActivityForResult(intent, 50);
					getParent().overridePendingTransition(R.anim.push_back_in, 0);
				} else {
					mGTVSDK.logIn(null);
				}
			}
		});
		mLlMessage.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				if (mGTVSDK.isLoggedIn()) {
					Intent intent = new Intent(UserCenterActivity.this,
							MyMessageActivity.class);
					startActivityForResult(intent, 50);
					getParent().overridePendingTransition(R.anim.push_back_in, 0);
				} else {
					mGTVSDK.logIn(null);
				}
			}
		});
		// The record row opens without a login check.
		mLlRecord.setOnClickListener(new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						MyRecordActivity.class);
				startActivityForResult(intent, 50);
				getParent().overridePendingTransition(R.anim.push_back_in, 0);
			}
		});

		// Settings uses request code 60; what happens on return depends only on the result code
		// the settings screen sets.
		mSetting.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, SettingActivity.class);
				startActivityForResult(intent, 60);
				getParent().overridePendingTransition(R.anim.push_back_in, 0);

			}
		});

	}

	private void initView() {
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		mUserHeader = (ImageView) findViewById(R.id.img_user_login);
		lp = new LinearLayout.LayoutParams(width,width);
		mUserHeader.setLayoutParams(lp);
		tv_scan = (TextView) findViewById(R.id.tv_scan);
		Drawable drawable = null;
		// The QR drawable is chosen by build flavor, night flag and tablet check; flavors other
		// than the two named ones get the phone day or night image.
		if (BuildConfig.FLAVOR.equals("welrefen")) {
			if (JstvApplcation.isNight) {
				if (CommonUtil.isTablet(this)) {
					drawable = getResources().getDrawable(
							R.drawable.qr_code_night_pad);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.qr_code_night);
				}
			} else {
				if (CommonUtil.isTablet(this)) {
					drawable = getResources().getDrawable(R.drawable.qr_code_pad);
				} else {
					drawable = getResources().getDrawable(R.drawable.qr_code);
				}
			}
			// setBounds is required because setCompoundDrawables uses the drawable's own bounds,
			// and without it the image would draw with empty bounds.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_scan.setText(R.string.scan_qrcode);
			tv_scan.setCompoundDrawables(null, drawable, null, null);
		} else if(BuildConfig.FLAVOR.equals("capf")){
			if (JstvApplcation.isNight) {
				if (CommonUtil.isTablet(this)) {
					drawable = getResources().getDrawable(
							R.drawable.capf_qr_code_night_pad);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.capf_qr_code_night);
				}
			} else {
				if (CommonUtil.isTablet(this)) {
					drawable = getResources().getDrawable(R.drawable.capf_qr_code_pad);
				} else {
					drawable = getResources().getDrawable(R.drawable.capf_qr_code);
				}
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_scan.setText(R.string.scan_qrcode_capf);
			tv_scan.setCompoundDrawables(null, drawable, null, null);
		}else{
			if (JstvApplcation.isNight) {
				drawable = getResources().getDrawable(
						R.drawable.qr_code_night);
			} else {
				drawable = getResources().getDrawable(R.drawable.qr_code);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_scan.setText(R.string.scan_qrcode);
			tv_scan.setCompoundDrawables(null, drawable, null, null);
		}
		mLogin = (TextView) findViewById(R.id.tv_user_login);
		mUsercenter = (LinearLayout) findViewById(R.id.ll_my_usercenter);
		mLlComment = (LinearLayout) findViewById(R.id.ll_my_comment);
		mLlCollection = (LinearLayout) findViewById(R.id.ll_my_collection);
		mLlMessage = (FrameLayout) findViewById(R.id.ll_my_message);
		dot = (TextView) findViewById(R.id.dot);
		mLlRecord = (LinearLayout) findViewById(R.id.ll_my_record);
		// The capf flavor hides the record row.
		if(BuildConfig.FLAVOR.equals("capf")){
			mLlRecord.setVisibility(View.GONE);
		}
		mComment = (TextView) findViewById(R.id.tv_my_comment);
		mCollection = (TextView) findViewById(R.id.tv_my_collection);
		mMessage = (TextView) findViewById(R.id.tv_my_message);
		mRecord = (TextView) findViewById(R.id.tv_my_record);
		mFeedBack = (RelativeLayout) findViewById(R.id.rl_user_feedback);
		tv_night = (TextView) findViewById(R.id.tv_night);
		TextView tv_user_setting  = (TextView) findViewById(R.id.tv_user_setting);
		TextView tv_user_down  = (TextView) findViewById(R.id.tv_user_down);
		TextView tv_user_update  = (TextView) findViewById(R.id.tv_user_update);
		TextView tv_user_feedback  = (TextView) findViewById(R.id.tv_user_feedback);
		TextView tv_about  = (TextView) findViewById(R.id.tv_about);
		TextView tv_user_login_out  = (TextView) findViewById(R.id.tv_user_login_out);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_night = (RelativeLayout) findViewById(R.id.rl_night);
		img_night = (ImageView) findViewById(R.id.img_night);
		// The about row is visible only for the capf flavor.
		if (BuildConfig.FLAVOR.equals("welrefen")) {
			rl_about.setVisibility(View.GONE);
		} else if(BuildConfig.FLAVOR.equals("capf")){
			rl_about.setVisibility(View.VISIBLE);
		}else{
			rl_about.setVisibility(View.GONE);
		}
		mSetting = (RelativeLayout) findViewById(R.id.rl_user_setting);
		mDownload = (RelativeLayout) findViewById(R.id.rl_user_download);
		mUpdate = (RelativeLayout) findViewById(R.id.rl_user_update);
		mLoginOut = (RelativeLayout) findViewById(R.id.rl_login_out);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_update.setText("Version:"+CommonUtil.getVersionName(this));
		mComment.setText(getString(R.string.usercenter_comment));
		mCollection.setText(getString(R.string.usercenter_collection));
		mMessage.setText(getString(R.string.usercenter_message));
		mRecord.setText(getString(R.string.usercenter_record));
		// Sets the header once from the current login state; onResume refreshes it later.
		if (mGTVSDK.isLoggedIn()) {
			showLogin();

		} else {
			showLoginOut();

		}
		// When the font flag is on, every label found above, including the locals, switches to the
		// monospace typeface.
		if (Constant.isUseFonts) {
			tv_update.setTypeface(Typeface.MONOSPACE);
			tv_scan.setTypeface(Typeface.MONOSPACE);
			mLogin.setTypeface(Typeface.MONOSPACE);
			dot.setTypeface(Typeface.MONOSPACE);
			mComment.setTypeface(Typeface.MONOSPACE);
			mCollection.setTypeface(Typeface.MONOSPACE);
			mRecord.setTypeface(Typeface.MONOSPACE);
			mMessage.setTypeface(Typeface.MONOSPACE);
			tv_night.setTypeface(Typeface.MONOSPACE);
			tv_user_setting.setTypeface(Typeface.MONOSPACE);
			tv_user_down.setTypeface(Typeface.MONOSPACE);
			tv_user_feedback.setTypeface(Typeface.MONOSPACE);
			tv_user_update.setTypeface(Typeface.MONOSPACE);
			tv_about.setTypeface(Typeface.MONOSPACE);
			tv_user_login_out.setTypeface(Typeface.MONOSPACE);
		}
	}

	/**
	 * Resets the header to logged out and sets isHeadChange so the next showLogin loads the avatar
	 * again.
	 */
	private void showLoginOut() {
		isHeadChange = true;
		mLoginOut.setVisibility(View.GONE);
		dot.setVisibility(View.GONE);
		mLogin.setText("");
		
		EventBus.getDefault().post("F");
		// Binding a null url clears the previously shown avatar.
		x.image().bind(mUserHeader, null,JstvApplcation.mOptionsRoundUserX);
	}

	/**
	 * Shows the logged-in header from values already stored in the SDK, such as those set by
	 * updateView.
	 */
	private void showLogin() {
		mLoginOut.setVisibility(View.VISIBLE);
		// A status of exactly "T" shows the unread dot and posts "T"; any other value, or null,
		// hides it and posts "F".
		if (mGTVSDK.getStatus() != null && mGTVSDK.getStatus().equals("T")) {
			dot.setVisibility(View.VISIBLE);
			EventBus.getDefault().post("T");
			
		} else {
			EventBus.getDefault().post("F");
			dot.setVisibility(View.GONE);
		}

		// isHeadChange starts true, so the first showLogin binds the avatar; later calls skip it
		// until a logout. For example, two resumes in a row bind only once.
		if (isHeadChange) {
			Log.e("", "dev---mGTVSDK.getImg()---"+mGTVSDK.getImg());
			if (mGTVSDK.getImg() != null) {
				x.image().bind(mUserHeader, mGTVSDK.getImg(),JstvApplcation.mOptionsRoundUserX);
				
			} else {
				// With no image url, the default head background is used instead of loading a
				// picture.
				mUserHeader.setBackgroundResource(R.drawable.head_default_bg);
			}
			isHeadChange = false;
		}
		mLogin.setText(mGTVSDK.getAccount());

		mLogin.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Holds the activity only through a WeakReference, so a queued message does nothing once the
	 * activity has been collected.
	 */
	static class MHandler extends Handler{
		WeakReference<Object> mReference;  
		
		MHandler(Object o){
			mReference = new WeakReference<Object>(o);
		}
		@Override
		public void handleMessage(Message msg) {
			UserCenterActivity activity = (UserCenterActivity)mReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Message 1 expects progressDialog to have been shown already; it dismisses it and
				// shows the "no update" dialog.
				activity.progressDialog.dismiss();

				// The dialog is built once and reused, and onDestroy cancels and clears it.
				if (activity.updateDialog == null) {
					if (JstvApplcation.isNight) {
						activity.updateDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK).create();
					} else {
						activity.updateDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
					}
					// 这里设置点击Dialog外部任意区域关闭Dialog
					activity.updateDialog.setCancelable(true);
					activity.updateDialog.setCanceledOnTouchOutside(true); 
					activity.updateDialog.setTitle("暂无更新");
					activity.updateDialog.setMessage("已经是最新版本");
				}
				if (activity != null) {
					activity.updateDialog.show();
				}
				
				break;
			case 2:
				// Message 2 shows msg.obj as a long toast.
				Toast.makeText(activity, String.valueOf(msg.obj),
						Toast.LENGTH_LONG).show();
				break;
				
			case 3:
				// Message 3 refreshes the header on the handler's thread after a login callback.
				activity.showLogin();
				break;

			default:
				break;
			}
		}  
		
	}
	
	/**
	 * Created during field initialization, so it uses the looper of the thread that constructs the
	 * activity.
	 */
	public MHandler h = new MHandler(this);

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the user-info request starts, or the logged-out reset
		// happens, on every return to this screen.
		getInfo();
		super.onResume();
		// Labels the toggle with the mode it would switch to and sets the matching header
		// background.
		if (SharePrefsUtil.getIsNight(this)) {
			tv_night.setText(getResources().getString(R.string.usercenter_day));
			img_night.setBackgroundResource(R.drawable.icon_day);
			ll_head.setBackgroundResource(R.drawable.usercenter_bg_night);
		} else {
			tv_night.setText(getResources().getString(R.string.usercenter_night));
			img_night.setBackgroundResource(R.drawable.icon_night);
			ll_head.setBackgroundResource(R.drawable.usercenter_bg);
		}
		InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard left open by a screen the user came back from.
		imm.hideSoftInputFromWindow(ll_head.getWindowToken(), 0);
	}

	public void getInfo() {
		if (mGTVSDK.isLoggedIn()) {
			getUserInfo();
		} else {
			showLoginOut();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	

	@Override
	public void GTVDidLogIn(GTVSDK sdk) {
		// Both login and registration store the token in the app-wide user state, then post
		// message 3 instead of touching views directly.
		JstvApplcation.userState = sdk.getToken();
		h.sendEmptyMessage(3);
	}

	@Override
	public void GTVDidRegister(GTVSDK sdk) {
		JstvApplcation.userState = sdk.getToken();
		h.sendEmptyMessage(3);
	}

	@Override
	public void GTVSDKrequestDidFailWithError(GTVSDK sdk, String description) {

	}

	

	@SuppressLint("NewApi")
	private void changeSkinMode(boolean isNight, View mview) {
		changeActionbarSkinMode(isNight);
		changeMyActivityGroup(isNight);
		lineViewList = ViewUtil.getViewList(mview);
		allTextViewList = ViewUtil.getAllTextView(ViewUtil.getAllChildView(mview));
		if (isNight) {
			mview.setBackgroundColor(getResources().getColor(R.color.bg_night));
			int weightLineColor = R.color.line_night;
			int textColor = getResources().getColor(R.color.text_night);
			// The color check skips text recoloring when the resolved color is 0.
			if (allTextViewList != null&& textColor != 0) {
				for (TextView textView : allTextViewList) {
					textView.setTextColor(textColor);
				}
			}
			// Line views get the mode's line color whether or not they are tagged "weight_line".
			for (View view : lineViewList) {
				if (view.getTag() != null && view.getTag().equals("weight_line")) {
					view.setBackground(getResources().getDrawable(weightLineColor));
				} else {
					view.setBackground(getResources().getDrawable(weightLineColor));
				}
			}
		} else {
			mview.setBackgroundColor(getResources().getColor(R.color.bg_day));
			int weightLineColor = R.color.common_grey;
			int textColor = getResources().getColor(R.color.text_day);
			if (allTextViewList != null&& textColor != 0) {
				for (TextView textView : allTextViewList) {
					textView.setTextColor(textColor);
				}
			}
			for (View view : lineViewList) {
				if (view.getTag() != null && view.getTag().equals("weight_line")) {
					view.setBackground(getResources().getDrawable(weightLineColor));
				} else {
					view.setBackground(getResources().getDrawable(weightLineColor));
				}
			}
		}

	}

	public void changeActionbarSkinMode(boolean isNight) {
		int actionbarColor;
		if (isNight) {
			actionbarColor = R.color.actionbar_night;
		} else {
			actionbarColor = R.color.actionbar_day;
		}
		// Applies the mode's action bar color through setBackgroundAlpha on the actionBar field.
		setBackgroundAlpha(actionBar, getResources().getColor(actionbarColor));
	}

	private void changeMyActivityGroup(boolean isNight) {
		// Relies on the static group instance being set before this is called.
		MyActivityGroup.mGroup.changeSkinMode(isNight);
	}

	@Override
	public void updateView(BaseResponseData data) {
		// The username, img_id and four num_ keys must be present, because a missing one makes
		// toString throw a NullPointerException.
		Map<String, Object> mData = data.getDataMap();
		mGTVSDK.setAccount(mData.get("username").toString());
		mGTVSDK.setImgID(mData.get("img_id").toString());

		// A missing or empty img keeps the avatar url already stored in the SDK.
		if (mData.get("img") != null && !mData.get("img").toString().equals("")) {
			mGTVSDK.setImg(mData.get("img").toString());
		}
		mGTVSDK.setNumComment(mData.get("num_comment").toString());
		mGTVSDK.setNumCollection(mData.get("num_collection").toString());
		mGTVSDK.setNumRecord(mData.get("num_video").toString());
		mGTVSDK.setNumMessage(mData.get("num_msg").toString());
		// msg_status is trimmed so that " T" still shows the dot in showLogin; an absent status is
		// stored as null.
		mGTVSDK.setStatus(mData.get("msg_status") != null ? mData.get("msg_status").toString().trim() : null);
		showLogin();
		// A non-blank logout_time stores a notice string under "deleteAccountDate" in preferences.
		if(mData.get("logout_time") !=null && mData.get("logout_time").toString().trim().length()>0){
			SharePrefsUtil.setValue(this, "deleteAccountDate", "该账号将于"+mData.get("logout_time")+"完成注销");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_login:
			// A tap on the name while logged in does nothing.
			if (mGTVSDK.isLoggedIn()) {
			} else {
				mGTVSDK.logIn(this);
			}
			break;
		case R.id.rl_user_download:

			Intent intent1 = new Intent(this, MyDownloadActivity.class);
			startActivity(intent1);
			getParent().overridePendingTransition(R.anim.push_back_in, 0);
			break;
		case R.id.rl_user_update:
			// The update row opens JstvAboutActivity, not an update check.
			Intent intent3 = new Intent(this,JstvAboutActivity.class);
			startActivity(intent3);
			getParent().overridePendingTransition(R.anim.push_back_in, 0);
			break;
		case R.id.rl_user_feedback:
			Intent intent2 = new Intent(this, FeedBackActivity.class);
			startActivity(intent2);
			getParent().overridePendingTransition(R.anim.push_back_in, 0);
			break;
		case R.id.rl_about:
			Intent intent4 = new Intent(this, AboutActivity.class);
			startActivity(intent4);
			getParent().overridePendingTransition(R.anim.push_back_in, 0);
			break;
		case R.id.rl_night:

			// Flips the stored mode: if the stored value is true, isNight becomes false and false
			// is saved, so after the group is recreated onCreate applies Theme_setting_day.
			if (SharePrefsUtil.getIsNight(this)) {
				tv_night.setText(getResources().getString(R.string.usercenter_day));
				img_night.setBackgroundResource(R.drawable.icon_day);
				isNight = false;
			} else {
				tv_night.setText(getResources()
						.getString(R.string.usercenter_night));
				img_night.setBackgroundResource(R.drawable.icon_night);
				isNight = true;
			}
			JstvApplcation.isNight = isNight;
			SharePrefsUtil.setISNight(this, isNight);
			 // Recreating the group rebuilds its activities so each one reads the new preference
			 // in onCreate.
			 MyActivityGroup.mGroup.recreate();
			
			break;

		}

	}

	@Override
	public void onFail(BaseResponseData data) {

	}

	@Override
	public void noNetwork() {

	}

	@Override
	public void noUpdate(BaseResponseData data) {
		
	}
	
	
	/**
	 * EventBus delivers every posted String on the main thread, including this activity's own "T"
	 * and "F" posts, and only "installapk" triggers an install, and only when a path is pending.
	 */
	public void onEventMainThread(String events) {
		if(events.equals("installapk")){
			if(InstallUtil.mPath!=null){
				InstallUtil install = new InstallUtil(this);
				install.install();
			}
		}
	}


	@Override
	protected void onDestroy() {
		// Unregisters so the bus stops holding this activity, then cancels the cached dialog so
		// its window does not outlive the activity.
		EventBus.getDefault().unregister(this);
		if(updateDialog !=null){
			updateDialog.cancel();
			updateDialog = null;
		}
		super.onDestroy();
		
	}
	
}
