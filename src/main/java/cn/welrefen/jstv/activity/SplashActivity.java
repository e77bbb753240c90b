/*
 * Launch screen that waits for a stored agreement flag, then shows either a cached, time-windowed
 * splash image or an animated logo, registers for push and loads tag data before handing off.
 * Control runs from onCreate to initData, which calls getSplash, getUserInfo, getVideoTags and
 * startAnimations in turn. startAnimations leads to updateVersion or getMainTags, the tag loader's
 * callbacks post GOHOME after 500 ms, and MHandler then picks the guide or home screen from the
 * cached guide_page windows. The handler, the callbacks and the navigation methods share instance
 * fields filled by getSplash and updateView, plus static fields on Constant and on this class.
 */
package cn.welrefen.jstv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.http.NetWorkHelper;
import cn.welrefen.jstv.loginsdk.GTVUtil;
import cn.welrefen.jstv.update.Update;
import cn.welrefen.jstv.update.UpdateInterface;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.Density;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.InstallUtil;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.SharedPreferencesUtil;
import cn.welrefen.jstv.widget.statusbar.StatusBarUtilOld;

import com.baidu.kirin.StatUpdateAgent;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Implements DataLoader to receive the main tag request's results, and XGIOperateCallback to
 * receive push registration results.
 */
public class SplashActivity extends Activity implements
		DataLoader<BaseResponseData>, XGIOperateCallback {

	HLog log = new HLog(getClass().getSimpleName());

	/**
	 * Message codes for MHandler: GETTAG starts the main tag request and GOHOME picks the next
	 * screen, while UPLOAD has no case in handleMessage and falls to default.
	 */
	protected static final int UPDATE = 0;
	protected static final int GETTAG = 1;
	protected static final int GOHOME = 2;
	protected static final int UPLOAD = 3;

	protected String requestUrl;
	protected String result;
	private Bitmap bitmap;
	private ImageView ivSplash;
	private ImageView iv_guanggao;
	/**
	 * Guide-page link values set in MHandler's GOHOME case and forwarded by goToGuide; because
	 * they are static, they keep values from an earlier run in the same process when the current
	 * guide entry has no "url".
	 */
	protected static String id;
	protected static String id_type;
	protected static String special_template;
	protected static String url;

	private ImageView ivLogoText;
	private Animation animation;
	private GetMessageForWebAsyncTask getAllTagsTask;
	/**
	 * The handler holds the activity only weakly, and onDestroy removes its pending messages, so a
	 * delayed GOHOME cannot act on a destroyed activity.
	 */
	public MHandler mHandler = new MHandler(this);
	private ArrayList<HashMap<String, Object>> tagList;
	private ArrayList<HashMap<String, Object>> videoTagList;
	private RelativeLayout rlSplash;
	/**
	 * Set when the splash ad image is tapped; goHome then opens the ad's link after starting the
	 * home screen.
	 */
	private boolean isclick = false;
	private SharedPreferences sp;
	private Map<String, Object> maps;
	/**
	 * Scratch values shared by getSplash and MHandler; currentTime is in seconds, matching the
	 * start_time and end_time values it is compared against.
	 */
	private long endTime;
	private long startTime;
	private long currentTime;
	/**
	 * Empty defaults, so the guide check in MHandler sees size 0 when no cached configuration was
	 * read.
	 */
	private ArrayList<Map<String, Object>> startPage = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> guide_page = new ArrayList<Map<String, Object>>();
	/**
	 * Link data of the chosen start page; it stays an empty map unless getSplash finds an active
	 * entry.
	 */
	private Map<String, String> urls = new HashMap<String, String>();
	private ArrayList<String> picList;
	private String splashPath = null;
	/**
	 * Concatenated guide image file names, handed to the guide screen as "isFirst".
	 */
	private String isFirst = "";

	/**
	 * Only logs the "name" query parameter when the activity is launched with a URI; nothing else
	 * reads it.
	 */
	private void initBrowserData() {
		// 获取intent
		Intent intent = getIntent();
		if (intent != null && intent.getData() != null) {
			Uri uri = intent.getData();

			Log.e("", "姓名：" + uri.getQueryParameter("name"));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
        initBrowserData();
		StatusBarUtilOld.setTranslucentStatus(this);
		StatusBarUtilOld.setStatusBarDarkTheme(this, true);
		Density.setDefault(this);
		EventBus.getDefault().register(this);
		initBaidu();

		ivSplash = (ImageView) findViewById(R.id.iv_splash_logo);
		iv_guanggao = (ImageView)findViewById(R.id.iv_guanggao);
		ivLogoText = (ImageView) findViewById(R.id.iv_logo_text);
		rlSplash = (RelativeLayout) findViewById(R.id.rlsplash);
		// Both sides are fixed literals, so only the "welrefen" branches ever run here and in the
		// similar checks below.
		if (!"welrefen".equals("welrefen")) {
			if ("welrefen".equals("capf")) {
				rlSplash.setBackgroundResource(R.drawable.capf_loading);
				ivSplash.setVisibility(View.GONE);
				ivLogoText.setVisibility(View.GONE);
			}
		}
		// Until the agreement flag is stored, the agreement screen is opened with request code
		// 2020, and start-up resumes in onActivityResult instead of calling initData here.
		boolean isAgree = SharePrefsUtil.getBooleanValue(this, "isAgree");
		if (!isAgree) {
			Intent intent = new Intent(this, YsxyActivity.class);
			intent.putExtra("index", 2);
			intent.putExtra("splashPageIn", true);
			startActivityForResult(intent, 2020);
		} else {

			// When the phone permission is missing it is asked for, but initData runs at once either
			// way, so the answer's callbacks start nothing again.
			if (Build.VERSION.SDK_INT >= 23) {
				if (!AndPermission.hasPermissions(this, Permission.Group.PHONE)) { // 电话权限
					requestPermission(Permission.Group.PHONE);
				}
			}
			initData();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Constant.guidePics is static and MHandler appends to it, so clearing it here keeps paths
		// from an earlier launch out of the list.
		Constant.guidePics.clear();
		getSplash();

		getUserInfo();
		// The registration result arrives through this class's onSuccess or onFail.
		XGPushManager.registerPush(getApplicationContext(), this);
		if ("welrefen".equals("welrefen")) {
			getVideoTags();
		}
		// Must follow getSplash, because startAnimations chooses its path by whether getSplash
		// decoded a bitmap.
		startAnimations();

		if (urls != null) {
			// Taps only set a flag; the link is opened later in goHome.
			iv_guanggao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					isclick = true;
				}
			});
		}

	}

	/**
	 * 获取闪屏
	 */
	private void getSplash() {
		// Reads the cached splash response JSON and shows the ad image of the first start_page
		// entry whose time window contains now; every other case shows the logo layout. Windows
		// exclude both ends: with start_time 100 and end_time 200, a current time of 150 matches,
		// but 100 and 200 do not.
		currentTime = System.currentTimeMillis() / 1000;
		String result = SharePrefsUtil.getSplashResult(this);
		// With no cached result the logo layout is shown and guide_page stays empty.
		if (result != null) {
			try {
				maps = new ObjectMapper().readValue(result, Map.class);
				if (((Map<String, Object>) maps.get("data")).get("start_page") instanceof List) {
					startPage = ((Map<String, ArrayList<Map<String, Object>>>) maps.get("data")).get("start_page");// 开机页结果集
					if (startPage != null && startPage.size() > 0) {
						for (int i = 0; i < startPage.size(); i++) {
							startTime = Long.parseLong(startPage.get(i).get("start_time").toString());
							endTime = Long.parseLong(startPage.get(i).get("end_time").toString());

							// Non-matching entries set the logo layout, and the break after a
							// match stops later entries from overriding it.
							if (currentTime > startTime && currentTime < endTime) {
								picList = (ArrayList<String>) startPage.get(i).get("pic");

								urls = (Map<String, String>) startPage.get(i).get("urls");
								if (picList != null && picList.size() > 0) {
									String picUrl = picList.get(0);
									// The image is looked up under Constant.SplashPath by its base
									// name with a .png extension: a pic of "a/b/pic1.jpg" maps to
									// Constant.SplashPath + "/pic1.png".
									String fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.lastIndexOf("."));
									fileName = fileName + ".png";
									splashPath = Constant.SplashPath + "/" + fileName;
								}

								if (splashPath != null) {
									Log.e("", "fyk--splashPath--" + splashPath);
									// decodeFile gives null when the file is missing or
									// unreadable, which falls back to the logo layout; a non-null
									// bitmap also makes startAnimations skip the logo animation.
									bitmap = BitmapFactory.decodeFile(splashPath);
									if (bitmap != null) {
										rlSplash.setVisibility(View.GONE);
										iv_guanggao.setVisibility(View.VISIBLE);
										iv_guanggao.setImageBitmap(bitmap);
									} else {
										rlSplash.setVisibility(View.VISIBLE);
										iv_guanggao.setVisibility(View.GONE);
									}
								} else {
									rlSplash.setVisibility(View.VISIBLE);
									iv_guanggao.setVisibility(View.GONE);
								}
								break;
							} else {
								rlSplash.setVisibility(View.VISIBLE);
								iv_guanggao.setVisibility(View.GONE);
							}

						}
					} else {
						rlSplash.setVisibility(View.VISIBLE);
						iv_guanggao.setVisibility(View.GONE);
					}
				} else {
					rlSplash.setVisibility(View.VISIBLE);
					iv_guanggao.setVisibility(View.GONE);
				}


				// guide_page is kept for MHandler's GOHOME case, which applies the same
				// time-window test to it.
				if (((Map<String, Object>) maps.get("data")).get("guide_page") instanceof List) {
					guide_page = ((Map<String, ArrayList<Map<String, Object>>>) maps.get("data")).get("guide_page");
				}
				if (((Map<String, Object>) maps.get("data")).get("LocalNotification") instanceof Map) {// 本地推送相关配置
					HashMap<String, Object> localNotificationMap = ((Map<String, HashMap<String, Object>>) maps.get("data")).get("LocalNotification");
					String title = localNotificationMap.get("title").toString();
					String content = localNotificationMap.get("content").toString();
					String interval = localNotificationMap.get("interval").toString();
				}


			} catch (Exception e1) {
				// A parse or cast error is printed, and start-up continues with whatever views and
				// fields were set before it.
				e1.printStackTrace();
			}
		} else {
			rlSplash.setVisibility(View.VISIBLE);
			iv_guanggao.setVisibility(View.GONE);
		}
	}

	protected void onResume() {
		super.onResume();

		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}

	/**
	 * EventBus calls this on the main thread for String events while registered; "installapk" runs
	 * the installer only when InstallUtil already holds a path.
	 */
	public void onEventMainThread(String event) {
		if (event.equals("installapk")) {
			if (InstallUtil.mPath != null) {
				InstallUtil util = new InstallUtil(this);
				util.install();
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Drops any queued GETTAG or GOHOME, so no navigation starts after teardown.
		mHandler.removeCallbacksAndMessages(null);
		if (getAllTagsTask != null) {
			// The field holds whichever tag task was created last, so only that task is cancelled
			// here.
			getAllTagsTask.cancel(true);
		}
		if (this.animation != null) {
			this.animation.cancel();
		}
		// bitmap is the splash image shown in iv_guanggao and is recycled only here, as the
		// activity is being destroyed.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	private void initBaidu() {
		if ("welrefen".equals("welrefen")) {
			StatService.setAppKey("BAIDU_STAT_APP_KEY");
		} else if ("welrefen".equals("capf")) {
			StatService.setAppKey("BAIDU_STAT_APP_KEY_CAPF");
		} else {
			StatService.setAppKey("BAIDU_STAT_APP_KEY");
		}
		// Configures the statistics library before onResume calls StatService.onResume.
		StatService.setAppChannel(this, "Baidu Market", true);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(0);
		StatService.setDebugOn(Constant.LOG_DEBUG);
		StatUpdateAgent.setTestMode();

	}

	/**
	 * Without a splash bitmap, the logo and text animate and the next step waits for the logo
	 * animation to end; with one, it waits 300 ms on the calling thread. Either way, a failed
	 * network check shows a toast and goes straight to getMainTags; otherwise updateVersion runs
	 * first.
	 */
	private void startAnimations() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.logo_push_forward_in);
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.logotext_push_forward_out);

		if (bitmap == null) {
			if ("welrefen".equals("capf")) {

				if (!NetWorkHelper.checkNetState(getApplicationContext())) {
					Toast.makeText(SplashActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					// 跳转主页面
					goHome();
				} else {
					updateVersion();
				}

			} else {
				ivSplash.startAnimation(anim);
				ivLogoText.startAnimation(anim1);
				// Only the logo animation has a listener, so its end, not the text animation's,
				// triggers the next step.
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						if (!NetWorkHelper.checkNetState(getApplicationContext())) {
							Toast.makeText(SplashActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

							getMainTags();

						} else {
							updateVersion();
						}

					}
				});

			}
		} else {
			try {
				Thread.sleep(300); // 延迟0.3s后再继续
				if (!NetWorkHelper.checkNetState(getApplicationContext())) {
					Toast.makeText(SplashActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					getMainTags();
				} else {
					updateVersion();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取个人信息接口
	 */
	private void getUserInfo() {
		// Fills static user fields on Constant from preferences and from the device; the token
		// defaults to "" when none is stored.
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		JstvApplcation.userState = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
		if (!android.os.Build.MODEL.equals("")) {
			Constant.User.FACILITY_TYPE = "Android";
		}
		if (!Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).equals(
				"")) {
			Constant.User.FACILITY_ID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// Only on these listed device IDs is Constant.DEBUG replaced by the stored "isInner"
		// setting, which keeps the current value as its default.
		if (Constant.User.FACILITY_ID.equals("ed5bf193240f8325")
				|| Constant.User.FACILITY_ID.equals("744b6f91468ca588")
				|| Constant.User.FACILITY_ID.equals("1a52694c1918e4c5")) {
			Constant.DEBUG = sp.getBoolean("isInner", Constant.DEBUG);
		}
		Constant.User.IP = GTVUtil.getLocalIpAddress() == "" ? "10.0.2.15"
				: GTVUtil.getLocalIpAddress();
	}

	/**
	 * 版本更新
	 */
	private void updateVersion() {
		// update_path comes from the same literal comparison, so it is "army" here.
		String update_path;
		if ("welrefen".equals("welrefen")) {
			update_path = "army";
		} else if ("welrefen".equals("capf")) {
			update_path = "armypolice";
		} else {
			update_path = "welrefen";
		}
		Update update = new Update(this, BuildConfig.getUpdateandroid(),
				update_path);
		// Failure, no update and cancel all post GETTAG, so start-up moves on to the tag request;
		// any other outcome is handled inside Update.
		update.checkVersion(new UpdateInterface() {

			@Override
			public void failed() {
				mHandler.sendEmptyMessage(GETTAG);

			}

			@Override
			public void noUpdate() {
				mHandler.sendEmptyMessage(GETTAG);
			}

			@Override
			public void cancel() {
				mHandler.sendEmptyMessage(GETTAG);
			}
		});
	}

	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object obj) {
			mReference = new WeakReference<Object>(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are handled on the main thread; once the activity has been collected,
			// handling stops, except for UPDATE, which writes only Constant.isUpdate.
			final SplashActivity activity = (SplashActivity) mReference.get();
			if (activity == null && msg.what != UPDATE) {
				return;
			}
			switch (msg.what) {
				case UPDATE:
					Constant.isUpdate = (Boolean) msg.obj;
					break;
				case GETTAG:
					activity.getMainTags();
					break;
				case GOHOME:
					// GOHOME picks the next screen from the first guide_page entry whose window
					// contains currentTime: is_live "1" shows the guide on every launch, "0" shows
					// it once, tracked by the "onlyFirstToGuide" flag, and any other value, or no
					// active entry, goes home.
					boolean needGuide = false;
					boolean needGuideFirst = false;
					if (activity.guide_page != null && activity.guide_page.size() > 0) {
						StringBuilder sbBuilder = new StringBuilder();
						for (int i = 0; i < activity.guide_page.size(); i++) {
							activity.startTime = Long.parseLong(activity.guide_page.get(i).get("start_time").toString());
							activity.endTime = Long.parseLong(activity.guide_page.get(i).get("end_time").toString());

							if (activity.currentTime > activity.startTime && activity.currentTime < activity.endTime) {
								activity.picList = (ArrayList<String>) activity.guide_page.get(i).get("pic");

								if (activity.picList != null && activity.picList.size() > 0) {
									for (int j = 0; j < activity.picList.size(); j++) {
										String picUrl = activity.picList.get(j);
										Log.e("", "fyk---guide_page--picUrl-" + picUrl);
										// Uses the same name mapping as the splash image, under
										// Constant.GuidePath; for example, pics "x/g1.jpg" and
										// "x/g2.jpg" give isFirst "g1.pngg2.png" and two guidePics
										// paths.
										String fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.lastIndexOf("."));
										fileName = fileName + ".png";
										sbBuilder.append(fileName);
										Constant.guidePics.add(Constant.GuidePath+"/"+fileName);
									}

									activity.isFirst = sbBuilder.toString();

									// Link fields are set only when the entry's urls map has a
									// "url"; errors here are swallowed, so a malformed link does
									// not stop navigation.
									try {
										if (activity.guide_page.get(i).get("urls") != null) {
											Map<String, String> urls = (Map<String, String>) activity.guide_page.get(i).get("urls");
											if (urls.get("url") != null) {
												id = urls.get("id_data") != null ? String.valueOf(urls.get("id_data")) : "";
												id_type = urls.get("id_type") != null ? String.valueOf(urls.get("id_type")) : "";
												special_template = urls.get("special_template") != null ? String.valueOf(urls.get("special_template")) : "";
												url = urls.get("url") != null ? (urls.get("url")).toString() : "";
											}
										}
									} catch (Exception e) {

									}
									// The is_live test is reached only when the entry has at least
									// one picture, so an active entry with an empty pic list goes
									// home.
									if (activity.guide_page.get(i).get("is_live") != null
											&& ((Map<String, Object>) activity.guide_page.get(i)).get("is_live").toString().equals("1")) {
										needGuide = true;
									} else if (activity.guide_page.get(i).get("is_live") != null
											&& ((Map<String, Object>) activity.guide_page.get(i)).get("is_live").toString().equals("0")) {
										needGuideFirst = true;
									}
								}

								// Stops at the first active entry whether or not it had pictures,
								// so later entries are never considered.
								break;
							}
						}
					}
					if (needGuideFirst) {
						// A stored true means the once-only guide was already shown, so this
						// launch goes home.
						if (SharePrefsUtil.getBooleanValue(activity, "onlyFirstToGuide", false)) {
							activity.goHome();
						} else {
							activity.goToGuide();
							// The flag is written after goToGuide has started the guide, so this
							// launch still shows it.
							SharePrefsUtil.setValue(activity, "onlyFirstToGuide", true);
						}
					} else if (needGuide) {
						activity.goToGuide();
					} else {
						activity.goHome();
					}
					break;

				default:
					break;
			}

		}
	}

	/**
	 * 获取标签列表
	 */
	private void getMainTags() {
		// Results come back to this activity's DataLoader methods, each of which posts GOHOME.
		getAllTagsTask = new GetMessageForWebAsyncTask(this, true, false);
		getAllTagsTask.setDataLoader(this);
		getAllTagsTask.setUpdate(true);
		getAllTagsTask.setUseSP(true);
		getAllTagsTask.HideProgressBar();
		getAllTagsTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				"get_all_tag");
	}

	/**
	 * 获取标签列表
	 */
	private void getVideoTags() {
		// Overwrites getAllTagsTask; videoTagList is filled only if this request returns before
		// goHome or goToGuide bundles it, and until then it is null.
		getAllTagsTask = new GetMessageForWebAsyncTask(this, true, false);
		getAllTagsTask.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData result) {
				videoTagList = result.getDataList();
			}

			@Override
			public void onFail(BaseResponseData result) {
				// Failure and no-update responses only show the server message, if any, and do not
				// affect navigation.
				if (result == null || result.getMsg() == null) {

				} else {
					Toast.makeText(SplashActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void noUpdate(BaseResponseData result) {
				if (result == null || result.getMsg() == null) {

				} else {
					Toast.makeText(SplashActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void noNetwork() {

			}
		});
		getAllTagsTask.setUpdate(true);
		getAllTagsTask.setUseSP(true);
		getAllTagsTask.HideProgressBar();
		getAllTagsTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				"get_video_tag_list");
	}

	/**
	 * 进入home页面
	 */
	private void goHome() {
		// The home screen receives the tag lists loaded so far, plus "id" and "type" extras copied
		// from the launching intent.
		Intent intent = new Intent(this, MyActivityGroup.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("taglist", tagList);
		bundle.putSerializable("allTagList", Constant.allTagList);
		bundle.putSerializable("videoTagList", videoTagList);
		bundle.putString("id", getIntent().getStringExtra("id"));
		bundle.putString("type", getIntent().getStringExtra("type"));
		intent.putExtras(bundle);
		startActivity(intent);

		// The link is opened only when the splash ad was tapped and its urls map has a "url", and
		// it is started after the home screen.
		if (isclick) {
			if (urls.get("url") != null) {
				String id_data = urls.get("id_data") != null ? String.valueOf(urls.get("id_data")) : "";
				String id_type = urls.get("id_type") != null ? String.valueOf(urls.get("id_type")) : "";
				String special_template = urls.get("special_template") != null ? String.valueOf(urls.get("special_template")) : "";
				String url = urls.get("url") != null ? (urls.get("url")).toString() : "";
				CommonUtil.goTo(SplashActivity.this, id_type, id_data, special_template, url);
			}
		}
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		this.finish();
	}

	/**
	 * 进入引导页
	 */
	private void goToGuide() {
		// Unlike goHome, id and type come from the guide entry's static link fields, not from the
		// launching intent.
		Intent intent = new Intent(this, WelcomeGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("taglist", tagList);
		bundle.putSerializable("allTagList", Constant.allTagList);
		bundle.putSerializable("videoTagList", videoTagList);
		bundle.putString("id", id);
		bundle.putString("type", id_type);
		bundle.putString("special_template", special_template);
		bundle.putString("url", url);
		bundle.putString("isFirst", isFirst);
		intent.putExtras(bundle);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void updateView(BaseResponseData result) {
		// Stores the main tag response: "navi_top" goes into tagList, "navi_left" and optional
		// banner data go into static Constant fields, and the gray mode flag is set only when
		// black_white_mode equals "1".
		tagList = (ArrayList<HashMap<String, Object>>) result.getDataMap().get("navi_top");
		Constant.allTagList = (ArrayList) result.getDataMap().get("navi_left");
		if (result.getDataMap().get("top_data") != null) {
			Constant.bannerDataMap = (HashMap) result.getDataMap().get("top_data");
		}
		if (result.getDataMap().get("black_white_mode") != null
				&& result.getDataMap().get("black_white_mode").equals("1")) {// 是否是灰色
			Constant.IS_BLACK_WHITE = true;
		}

		// 热搜词
		if (result.getDataMap().get("hot_keys") != null) {
			// Hot search keys are saved as JSON in preferences, and their names are appended to
			// Constant.demographicsList.
			Gson mGson = new Gson();
			SharedPreferencesUtil.setValue(this, "hot_keys",
					mGson.toJson((ArrayList<HashMap<String, Object>>) result
							.getDataMap().get("hot_keys")));
			ArrayList<HashMap<String, Object>> hot_keys = (ArrayList<HashMap<String, Object>>) result
					.getDataMap().get("hot_keys");
			if (hot_keys != null) {
				for (int i = 0; i < hot_keys.size(); i++) {
					Constant.demographicsList.add(hot_keys.get(i).get("name")
							.toString());
				}
			}
		}
		// Success, failure, no-update and no-network all post GOHOME after 500 ms, so every
		// outcome of the tag request leads to navigation.
		mHandler.sendEmptyMessageDelayed(GOHOME, 500);

	}

	public void onFail(BaseResponseData result) {
		mHandler.sendEmptyMessageDelayed(GOHOME, 500);

	}

	public void noUpdate(BaseResponseData result) {
		mHandler.sendEmptyMessageDelayed(GOHOME, 500);

	}

	@Override
	public void noNetwork() {
		mHandler.sendEmptyMessageDelayed(GOHOME, 500);
	}

	@Override
	public void onSuccess(Object o, int i) {
		Log.e("", "+++ register push sucess.");
		// The push registration token is kept as the device token in Constant.User.
		Constant.User.FACILITY_TOKEN = String.valueOf(o);
	}

	@Override
	public void onFail(Object o, int i, String s) {

	}

	/**
	 * Called only from onCreate, for the phone permission group, once the agreement flag is
	 * already set.
	 */
	private void requestPermission(String... permissions) {
		AndPermission.with(this)
				.runtime()
				.permission(permissions)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						//on granted: initData has already loaded the tags and started the animations
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(@NonNull List<String> permissions) {
						//on Denied: initData has already loaded the tags
					}
				})
				.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The 2020 results answer the agreement screen opened in onCreate: result 1 continues
		// start-up through initData, and result 0 closes the splash; other codes go only to the
		// superclass.
		if (requestCode == InstallUtil.UNKNOWN_CODE && InstallUtil.mPath != null) {
			InstallUtil util = new InstallUtil(this);
			util.install();
		} else if (requestCode == 2020 && resultCode == 1) {
			initData();
		} else if (requestCode == 2020 && resultCode == 0) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens YsxyActivity with index 1, and the next method opens it with index 2; the public
	 * View-parameter signature suits android:onClick handlers.
	 */
	public void gotoYhxyActivity(View v) {
		Intent intent = new Intent(this, YsxyActivity.class);
		intent.putExtra("index", 1);
		startActivity(intent);
	}

	public void gotoYszcActivity(View v) {
		Intent intent = new Intent(this, YsxyActivity.class);
		intent.putExtra("index", 2);
		startActivity(intent);
	}
}
