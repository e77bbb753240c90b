/*
 * Hosts the app's main screen: a bottom radio group switches between five child activities kept by
 * name in the local activity manager, and a right-side sliding menu shows a two-level tag list
 * taken from the launching intent. onCreate fixes the order of setup: the window and theme first,
 * then views and listeners, push routing, the splash fetch and the menu. Splash data moves from a
 * network thread to the main-thread handler, which then starts a second thread that saves the
 * start and guide images. The message badge is driven from three places: a broadcast receiver,
 * EventBus string events and the login SDK status in onResume.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.LevelFirstAdapter;
import cn.welrefen.jstv.adapter.LevelSecondAdapter;
import cn.welrefen.jstv.http.MyHttpUtils;
import cn.welrefen.jstv.http.NetWorkHelper;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ImageUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.SharedPreferencesUtil;
import cn.welrefen.jstv.widget.BadgeView;
import cn.welrefen.jstv.widget.GridViewNoDoubleClickListener;
import cn.welrefen.jstv.widget.LineGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class MyActivityGroup extends AbstractMyActivityGroup implements OnClickListener {
    
    public interface OnEditSelectedListener{
    	 void onEditSelected(MenuItem item,RadioGroup group, LinearLayout container);
    }
    
	/**
	 * Broadcast actions handled by MyReceiver: SEND shows the badge and bumps the user-center
	 * message count, CLEAR hides the badge.
	 */
	private static final String CLEAR_ACTION = "CLEAR_PUSH";
	private static final String SEND_ACTION = "SEND_PUSH";
	/**
	 * Names under which each tab's child activity is stored, so the receiver and onCheckedChanged
	 * can fetch a running tab with getLocalActivityManager().getActivity(name).
	 */
	private static final String CONTENT_ACTIVITY_NAME_0 = "contentActivity0";
	private static final String CONTENT_ACTIVITY_NAME_1 = "contentActivity1";
	private static final String CONTENT_ACTIVITY_NAME_2 = "contentActivity2";
	private static final String CONTENT_ACTIVITY_NAME_3 = "contentActivity3";
	private static final String CONTENT_ACTIVITY_NAME_4 = "contentActivity4";
	private RadioButton btn0;
	private RadioButton btn1;
	private RadioButton btn2;
	private RadioButton btn3;
	private RadioButton btn4;
	private RadioGroup rg_bottom;
	/**
	 * Time of the last back press that showed the quit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	private ArrayList<HashMap<String, String>> taglist;//首页的tag
	private ArrayList<HashMap<String, Object>> videoTagList;//视频的tag
	/**
	 * Feeds the sliding menu; each entry is read for a "name" string and an "lv2" list of
	 * second-level items.
	 */
	private ArrayList<HashMap<String, Object> > allTagList;//选择标签的tag
	private ImageView ivLogoww;
	private SharedPreferences sp;
	/**
	 * Push target fields filled by getPush, from intent extras or saved preferences, and passed on
	 * to CommonUtil.goTo.
	 */
	private String id_data,id_type,url,special_template;		
	private GTVSDK mGTVSDK;
	private BadgeView badge;
	private NotificationManager notificationManager;
	private MyReceiver receiver;
	/**
	 * Replaced in the handler with the response's start_page list when it is a list, then read by
	 * saveFileRunnable on a worker thread.
	 */
	private ArrayList<Map<String, Object>> startPage = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> guide_page = new ArrayList<Map<String, Object>>();
	/**
	 * maps and result are written on the network thread and read by the handler on the main thread
	 * after GET_SPLASH is sent.
	 */
	private Map<String, Object> maps;
	private String result;
	protected static final int GET_SPLASH = 0;
	protected static final int SAVE_SUCESS = 1;
	private ListView mLevelFirstListView;
	private LineGridView mLevelSecondListView;
	private ImageView btnClose;
	private ArrayList<HashMap<String, Object>> mSecondListData;
	private LevelFirstAdapter mFirstAdapter;
	private LevelSecondAdapter mSecondAdapter;
    private View view;
    /**
     * Name of the first-level tag currently selected in the menu, passed as "title" to whichever
     * activity a second-level click opens.
     */
    String title=null;
    protected String requestUrl;
    HLog log = new HLog(getClass().getSimpleName());
    /**
     * Static, so registrations outlive any single activity instance; the 10 is only an initial
     * capacity, not a limit.
     */
    private static ArrayList<MyOnTouchListener> onTouchListeners=new ArrayList(10);
    static MyActivityGroup mGroup;
    
    /**
     * Receives every touch that reaches this activity before normal dispatch; the returned boolean
     * is not consulted by dispatchTouchEvent.
     */
    public static interface MyOnTouchListener{
        public boolean dispatchTouchEvent(MotionEvent ev);    
        
    } 
    
	/**
	 * requestWindowFeature must run before setContentView, and the day or night theme is picked
	 * before the layout is inflated so that the inflated views use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		ScreenUtils.initFontScale(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		if(SharePrefsUtil.getIsNight(this)) {
        	setTheme(R.style.Theme_setting_night);
        }else {
        	setTheme(R.style.Theme_setting_day);
        }
		setContentView(R.layout.activity_layout_group);
		
		super.onCreate(savedInstanceState);
		mGroup = this;
		// Registers this instance so that onEventMainThread receives String events; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		registerDateTransReceiver();
		// The "setting" preferences hold the pending push id and type read by getPush, and the
		// last sent facility token.
		sp = getSharedPreferences("setting", 0);
		mGTVSDK = GTVSDK.initGTVSDK(this);
		// initView must run before initListener, which uses the buttons it looks up, and before
		// getPush, whose clearNotification needs the notificationManager set there.
		initView();
		getPush();
		initListener();
		getSplashImg();
		// Both literals are equal, so the sliding menu is built on every create.
		if("welrefen".equals("welrefen")) {
			initSlideMenu();
		}
		
	}
	/**
	 * Reuses the application-wide SlidingMenu if one exists and otherwise creates it. Touch mode
	 * NONE above means a swipe on the content cannot open it, so it opens only through toggle().
	 * The layout is inflated with the menu as parent but not attached, then set as the menu. The
	 * list views must be found before initData binds adapters to them.
	 */
	private void initSlideMenu() {
		if (JstvApplcation.menu == null) {
        	JstvApplcation.menu = new SlidingMenu(getApplicationContext());
        }
		JstvApplcation.menu.setMode(SlidingMenu.RIGHT);
		JstvApplcation.menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		JstvApplcation.menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		JstvApplcation.menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		JstvApplcation.menu.setFadeDegree(0.35f);
    	view = LayoutInflater.from(this).inflate(R.layout.leftmenu, JstvApplcation.menu, false);
    	mLevelFirstListView = (ListView) view.findViewById(R.id.list1);
        mLevelSecondListView = (LineGridView) view.findViewById(R.id.list2);
        btnClose =  (ImageView) view.findViewById(R.id.title_right);
        btnClose.setOnClickListener(this);
        
		JstvApplcation.menu.setMenu(view);
		JstvApplcation.menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		initData();
	}
	/**
	 * 获取数据
	 */
	private void initData() {
	     // With a null or empty allTagList the menu lists stay empty and no click listeners are
	     // set. Otherwise the first entry's name and its "lv2" items are shown at the start.
	     if (allTagList != null && allTagList.size() > 0) {
	    		if( allTagList.get(0).get("name") !=null)
	         	title = allTagList.get(0).get("name").toString();
	             mFirstAdapter = new LevelFirstAdapter(this, allTagList);
	             mLevelFirstListView.setAdapter(mFirstAdapter);
	             mSecondListData = (ArrayList<HashMap<String, Object>>) allTagList.get(0).get("lv2");
	             if (mSecondListData != null && mSecondListData.size() > 0) {
	                 mSecondAdapter = new LevelSecondAdapter(this, mSecondListData);
	                 mLevelSecondListView.setAdapter(mSecondAdapter);
	             }
	         // A first-level tap highlights the row and swaps the grid to that entry's "lv2" list.
	         // An existing adapter is reused through setmList. An entry without items clears the
	         // grid and drops the adapter, so the next non-empty tap builds a new one. Example:
	         // tapping row 2 with an empty lv2 and then row 0 creates a fresh adapter for row 0.
	         // An entry with no name keeps the previous title.
	         mLevelFirstListView.setOnItemClickListener(new OnItemClickListener() {
	             @Override
	             public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	                 mFirstAdapter.setCurrentItem(arg2);
	                 mFirstAdapter.notifyDataSetChanged();
	                 mSecondListData = (ArrayList<HashMap<String, Object>>) allTagList.get(arg2).get("lv2");
	                 if( allTagList.get(arg2).get("name") !=null)
	                 	title = allTagList.get(arg2).get("name").toString();
	                 if (mSecondListData != null && mSecondListData.size() > 0) {
	                     if (mSecondAdapter != null) {
	                         mSecondAdapter.setmList(mSecondListData);
	                     } else {
	                         mSecondAdapter = new LevelSecondAdapter(MyActivityGroup.this, mSecondListData);
	                         mLevelSecondListView.setAdapter(mSecondAdapter);
	                     }
	                 } else {
	                     mSecondAdapter = null;
	                     mLevelSecondListView.setAdapter(null);
	                 }
	             }
	         });
	         // An item without a "url" opens MainSecondActivity with the whole second-level list
	         // and the tapped position; an item with a url opens SpecialHtmlActivity on that url.
	         // Both get the current title.
	         mLevelSecondListView.setOnItemClickListener(new GridViewNoDoubleClickListener() {
	             @Override
	             protected void onNoDoubleClick(AdapterView<?> arg0, View arg1, int arg2,
	                     long arg3) {
	            	 Intent intent = new Intent();
	            	 Bundle bundle = new Bundle();
	                 if( !((mSecondListData.get(arg2) !=null)&&(mSecondListData.get(arg2).get("url")!=null)))
	                 {
	                	 intent.setClass(MyActivityGroup.this, MainSecondActivity.class);
	                	 bundle.putSerializable("secondTagList", mSecondListData);
						 bundle.putInt("position", arg2);
	                 }
	                 else
	                 {
	                     intent.setClass(MyActivityGroup.this, SpecialHtmlActivity.class);
	                     bundle.putString("url", mSecondListData.get(arg2).get("url").toString());
	                 }
	                 bundle.putString("title", title);
					intent.putExtras(bundle);
					startActivity(intent);
	             }
	         });
	     }
	}
    private void getSplashImg() {
    	// Splash images are fetched only when storage permission is already granted; nothing here
    	// asks for it.
    	if(AndPermission.hasPermissions(this, Permission.Group.STORAGE)) {
    		getSplashImagsData();
    	}
    }
	private void getSplashImagsData() {
		// time is read once so that the signed string and the request URL carry the same value.
		// The sign covers the same key=value pairs that are sent, with version and api added.
		String time = String.valueOf(new Constant().TIME);
		String sign = BuildConfig.getSign("version=20","api=app_launch_service","aid="+ Constant.User.AID,"sid="+Constant.User.SID,
				"facility_id="+Constant.User.FACILITY_ID,"facility_type="+Constant.User.FACILITY_TYPE,"apns_token="+Constant.User.FACILITY_TOKEN,
				"uid=0","uuid=0","time="+time,"ip="+Constant.User.IP);
		 requestUrl = BuildConfig.getDynimicRequestUrls("app_launch_service", "aid", Constant.User.AID, "sid", Constant.User.SID, "facility_id", Constant.User.FACILITY_ID,
				 "facility_type", Constant.User.FACILITY_TYPE, "apns_token",Constant.User.FACILITY_TOKEN, "uid", "0", "uuid", "0", "time", time, "ip", Constant.User.IP,"sign",sign);
		  // The fetch and the Jackson parse run off the main thread. Any failure is only printed,
		  // so the handler never hears about it.
		  if (NetWorkHelper.checkNetState(this)) {
			  new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						result = (String) MyHttpUtils.getByHttpUrlConnection(MyActivityGroup.this, requestUrl);
						Log.e("", "xyz--getSplashImg--" + result);
						maps = new ObjectMapper().readValue(result, Map.class);
						mHandler.sendEmptyMessage(GET_SPLASH);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		  }	
		  // The current facility token is saved as old_token whether or not a network was
		  // available or the request succeeded.
		  sp.edit().putString("old_token", Constant.User.FACILITY_TOKEN).commit();
	}
	/**
	 * Asks for runtime permissions. A denial still starts the splash fetch, and a grant does
	 * nothing.
	 */
	private void requestPermission(String...permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                       getSplashImagsData();
                    }
                })
                .start();
    }
	private void initListener() {
		btn1.setOnClickListener(this);
		btn0.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
	}

	/**
	 * Requires the launching intent to carry extras; with no bundle, bundle.get throws a
	 * NullPointerException before any view is set up.
	 */
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		taglist = (ArrayList<HashMap<String, String>>) bundle.get("taglist");
		allTagList = (ArrayList<HashMap<String, Object>>) bundle.get("allTagList");
		videoTagList = (ArrayList<HashMap<String, Object>>) bundle.get("videoTagList");
		ivLogoww = (ImageView) findViewById(R.id.ivLogoww);
		if("welrefen".equals("capf")) {
			ivLogoww.setVisibility(View.GONE);
		}
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		btn0 = (RadioButton) findViewById(R.id.radio_button0);
		btn1 = (RadioButton) findViewById(R.id.radio_button1);
		btn2 = (RadioButton) findViewById(R.id.radio_button2);
		btn3 = (RadioButton) findViewById(R.id.radio_button3);
		btn4 = (RadioButton) findViewById(R.id.radio_button4);
		
		// The first tab starts checked.
		btn0.setChecked(true);	
		if(Constant.isUseFonts) {
	        btn0.setTypeface(Typeface.MONOSPACE);	
	        btn1.setTypeface(Typeface.MONOSPACE);	
	        btn2.setTypeface(Typeface.MONOSPACE);
	        btn3.setTypeface(Typeface.MONOSPACE);
	        btn4.setTypeface(Typeface.MONOSPACE);
		}
		if("welrefen".equals("capf")) {
			btn1.setVisibility(View.GONE);	
	        btn4.setVisibility(View.GONE);
	        btn2.setVisibility(View.GONE);
		}
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The badge is anchored to the bottom radio group and stays hidden until show() is called.
		badge = new BadgeView(this, rg_bottom, true);
		
		if(SharePrefsUtil.getIsNight(this)) {
        	changeSkinMode(true);
        }else {
        	setTheme(R.style.Theme_setting_day);
        }
	}

	
    /**
     * Pairs with unRegisterDateTransReceiver in onDestroy; nulling the field there means a second
     * call does not unregister again.
     */
    private void registerDateTransReceiver() {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(SEND_ACTION);
        filter.addAction(CLEAR_ACTION);
        receiver = new MyReceiver();
        registerReceiver(receiver, filter);
    }
	
    private void unRegisterDateTransReceiver() {
    	if(receiver != null){
    		unregisterReceiver(receiver);
    		receiver = null;
    	}
    }
    
	/**
	 * SEND is honoured only while logged in. The user-center tab's text shows the SDK count plus
	 * one, so a count of "4" is displayed as 5, and its dot is made visible. If that tab has not
	 * been created yet, getActivity returns null and the resulting exception, like a non-numeric
	 * count, is caught and printed.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if (mGTVSDK.isLoggedIn() && SEND_ACTION.equals(intent.getAction())) {
					badge.show();
					UserCenterActivity uca = ((UserCenterActivity) getLocalActivityManager().getActivity(CONTENT_ACTIVITY_NAME_3));
					TextView tv = (TextView)uca.findViewById(R.id.tv_my_message);
					tv.setText(String.format(getString(R.string.usercenter_message, Integer.parseInt(mGTVSDK.getNumMessage()) + 1)));
					uca.findViewById(R.id.dot).setVisibility(View.VISIBLE);
				} else if (CLEAR_ACTION.equals(intent.getAction())) {
					badge.hide();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * setIntent makes getPush read the extras of the new intent instead of the ones the activity
	 * was started with.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		getPush();
	};
	
	@Override
	protected void onResume() {
		ScreenUtils.setDefaultDisplay(this);
		super.onResume();
		showBadge();
		SharePrefsUtil.setOpenTime(this, System.currentTimeMillis());
		
		// Rebuilt only once per process, from the "hot_keys" JSON in preferences, by collecting
		// each entry's "name". It returns early when nothing is stored or the list is empty.
		if(Constant.demographicsList == null) {
			Gson mGson = new Gson();
			String jsonList = SharedPreferencesUtil.getStringValue(this, "hot_keys");
			if(jsonList == null) {
				return;
			}
			ArrayList<HashMap<String, Object>> hot_keys = (ArrayList<HashMap<String, Object>> ) mGson.fromJson(jsonList, new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType());
			if(hot_keys == null || hot_keys.size() <= 0) {
				return;
			} else {
				Constant.demographicsList = new ArrayList<>();
				for (int i = 0; i < hot_keys.size(); i++) {
					Constant.demographicsList.add(hot_keys.get(i).get("name").toString());
				}
			}
		}
	}
	
	/**
	 * Does nothing when the SDK is missing, the user is logged out or the status is null;
	 * otherwise a status that trims to "T" (for example " T ") shows the badge and anything else
	 * hides it.
	 */
	public void showBadge() {
		if(mGTVSDK == null || !mGTVSDK.isLoggedIn() || mGTVSDK.getStatus() == null) {
			return;
		}
		if(mGTVSDK.getStatus().toString().trim().equals("T")) {
			badge.show();
		} else {
			badge.hide();
		}
	}
	
	/**
	 * EventBus delivers String posts here on the main thread. "T" and "F" show or hide the badge,
	 * "hideBottom" and "showBottom" toggle the tab bar and logo, and other strings are ignored.
	 * Nothing happens before the badge exists.
	 */
	public void onEventMainThread(String event){
		if (badge != null) {
			if (event.equals("T")) {
				badge.show();
			} else if(event.equals("F")){
				badge.hide();
			}else if(event.equals("hideBottom")){
				rg_bottom.setVisibility(View.GONE);
				ivLogoww.setVisibility(View.GONE);
			}else if(event.equals("showBottom")){
				rg_bottom.setVisibility(View.VISIBLE);
				ivLogoww.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Routes pushes from two sources in turn. First the intent extras id and type; then a pending
	 * push_id and push_type saved in preferences. The saved pair is cleared after it is routed so
	 * it fires once, and every notification is cancelled. The url and special_template from the
	 * intent are also passed for the saved pair.
	 */
	private void getPush() {
		Intent intent =getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null ) {
		    id_data = bundle.getString("id");
			id_type = bundle.getString("type");
			url = bundle.getString("url");
			special_template = bundle.getString("special_template");
		}
		if(id_data != null && id_type !=null){
			toPush();
		}
		id_data = sp.getString("push_id", "");
		id_type = sp.getString("push_type", "");
		if (id_data != null && !id_data.equals("") && id_type != null && !id_type.equals("")) {
			toPush();
			sp.edit().putString("push_id", "").commit();
			sp.edit().putString("push_type", "").commit();
			clearNotification();
		}
	}
	
	private void clearNotification() {
		notificationManager.cancelAll();
	}
	
	private void toPush() {
		CommonUtil.goTo(this,id_type,id_data,special_template,url);
	}

	LinearLayout container;
	@Override
	protected ViewGroup getContainer() {
		container = (LinearLayout)findViewById(R.id.container);
		return (ViewGroup)findViewById(R.id.container);
				
	}
	/**
	 * Registers the five bottom tab ids, the same ones handled in onCheckedChanged.
	 */
	@Override
	protected void initRadioBtns() {
		
		
		initRadioBtn(R.id.radio_button0);
		initRadioBtn(R.id.radio_button1);
		initRadioBtn(R.id.radio_button2);
		initRadioBtn(R.id.radio_button3);
		initRadioBtn(R.id.radio_button4);
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;
		// While the sliding menu is open, any key event just toggles it and is reported as
		// handled.
		if(JstvApplcation.menu != null && JstvApplcation.menu.isMenuShowing()) {
			JstvApplcation.menu.toggle();
		}else {
		// Only the first ACTION_DOWN of a back press, not a repeat, goes to exitApp; the other
		// back events are also consumed without reaching super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}
		} else {
			b = super.dispatchKeyEvent(event);
		}
		}	
		return b;
	}
	/**
	 * A second back press within 1000 ms finishes. Example: a press at 5000 ms shows the toast and
	 * stores 5000; a press at 5800 ms (800 elapsed) finishes, while one at 6200 ms shows the toast
	 * again.
	 */
	private void exitApp() {
		if (System.currentTimeMillis() - exitTime > 1000) {
			Toast.makeText(this,
					R.string.note_click_again_to_quit_app,
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts. Tabs 0, 3 and 4 call into their child activity after
		// setContainerView, since the child can only be fetched by name once it has been created
		// there.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				ivLogoww.setBackgroundResource(R.drawable.tab_daily_press);
				setTaglist(taglist);
				setContainerView(CONTENT_ACTIVITY_NAME_0,MainIncludeBannerActivity.class);
				((MainIncludeBannerActivity) getLocalActivityManager()
						.getActivity(CONTENT_ACTIVITY_NAME_0))
						.initBannerData();
				
				break;
			case R.id.radio_button1:
				ivLogoww.setBackgroundResource(R.drawable.tab_daily_press);
				setVideoTagList(videoTagList);
				setContainerView(CONTENT_ACTIVITY_NAME_1,MainVideoActivity.class);
				break;
			case R.id.radio_button2:

				// Both literals are equal, so the daily tab always loads, and it is the only tab
				// that sets the normal logo background.
				if("welrefen".equals("welrefen")) {
					ivLogoww.setBackgroundResource(R.drawable.tab_daily_normal);
					 setContainerView(CONTENT_ACTIVITY_NAME_2,DailyPlayListActivity.class);
				}
				
				break;
			case R.id.radio_button4:
				ivLogoww.setBackgroundResource(R.drawable.tab_daily_press);
				setContainerView(CONTENT_ACTIVITY_NAME_4,LivePlayerListActivity.class);
				// The static flag is reset before initView so the live list opens in its
				// non-station mode.
				LivePlayerListActivity.isFromTVStation = false;
				((LivePlayerListActivity) getLocalActivityManager()
						.getActivity(CONTENT_ACTIVITY_NAME_4)).initView();
				break;
			case R.id.radio_button3:
				
					ivLogoww.setBackgroundResource(R.drawable.tab_daily_press);
		 			setContainerView(CONTENT_ACTIVITY_NAME_3,UserCenterActivity.class);
					((UserCenterActivity) getLocalActivityManager()
							.getActivity(CONTENT_ACTIVITY_NAME_3)).getInfo();
				break;

			default:
				break;
			}
			
			// Rebuilds the options menu for the tab that is now shown.
			invalidateOptionsMenu();
		}
	}

    @Override
    protected void onDestroy() {
        // Clearing the application-wide menu makes the next onCreate build a new one attached to
        // that activity.
        if (JstvApplcation.menu != null) {
            JstvApplcation.menu  = null;
        }
        EventBus.getDefault().unregister(this);
        unRegisterDateTransReceiver();
        super.onDestroy();
    }
    /**
     * Created on the main thread during field setup, so GET_SPLASH is handled there. The weak
     * reference lets a pending message run without keeping a destroyed activity alive.
     */
    @SuppressLint("HandlerLeak")
	public MHandler mHandler = new MHandler(MyActivityGroup.this);
	
	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object o) {
			mReference = new WeakReference<Object>(o);
		}

		@Override
		public void handleMessage(Message msg) {
			MyActivityGroup activity = (MyActivityGroup) mReference.get();
			if (activity == null) return;
			switch (msg.what) {
			case GET_SPLASH:
				try {
					// Proceeds only when "result" is "T". It saves the raw JSON, takes start_page
					// and guide_page from "data" only when they are lists (otherwise the previous
					// lists stay), and starts saving images on a new thread. A missing key throws,
					// and the exception is printed.
					if(activity.maps != null && activity.maps.get("result").equals("T")) {
						SharePrefsUtil.setSplashResult(activity, activity.result);
						if(((Map<String, Object>) activity.maps.get("data")).get("start_page") instanceof List<?>) {
							activity.startPage = (ArrayList<Map<String, Object>>) ((Map<String, Object>) activity.maps.get("data")).get("start_page");
						}
						if(((Map<String, Object>) activity.maps.get("data")).get("guide_page") instanceof List<?>) {
							activity.guide_page = (ArrayList<Map<String, Object>>) ((Map<String, Object>) activity.maps.get("data")).get("guide_page");
						}
						new Thread(activity.saveFileRunnable).start();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Start pages save only their first "pic", while guide pages save every pic. The file name is
	 * the part between the last '/' and the last '.', plus ".png": "img/pics/abc.jpg" becomes
	 * "abc.png". A failing start-page image skips to the next one, but a failing guide image stops
	 * all remaining guide downloads.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		private Bitmap bitmap;
		private String fileName;
		private String picUrl;
		private ArrayList<String> picList;

		@Override
		public void run() {
			try {
				if(startPage != null && startPage.size() > 0) {
					for (int i = 0; i < startPage.size(); i++) {
						picList = (ArrayList<String>) startPage.get(i).get("pic");
						picUrl = picList.get(0);
						fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.lastIndexOf(".")) + ".png";
						try{
							byte[] data = ImageUtil.getImage(picUrl);
							if(data != null ) {
								bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
								ImageUtil.saveSplashFile(MyActivityGroup.this, bitmap, fileName);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if(guide_page != null && guide_page.size() > 0) {
					for (int i = 0; i < guide_page.size(); i++) {
						picList = (ArrayList<String>) guide_page.get(i).get("pic");
						for (int j = 0; j < picList.size(); j++) {
							picUrl = picList.get(j);
							fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.lastIndexOf(".")) + ".png";
							byte[] data = ImageUtil.getImage(picUrl);
							if(data != null ) {
								bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
								ImageUtil.saveGuideFile(MyActivityGroup.this, bitmap, fileName);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the menu's close button is handled here; the tab buttons share this listener but
		// fall to default, since tab switching is done in onCheckedChanged.
		case R.id.title_right:
			 if (JstvApplcation.menu != null) {
                 JstvApplcation.menu.toggle();
             }
			break;

		default:
			break;
		}
	}
	/**
	 * Tints the bottom bar with the night or day action bar color.
	 */
	public void changeSkinMode(boolean mode) {
		int res;
		if (mode) {
			res = R.color.actionbar_night;
		} else {
			res = R.color.actionbar_day;
		}
		setBackgroundAlpha(rg_bottom, getResources().getColor(res));
	}
	
	@SuppressWarnings("deprecation")
	public void setBackgroundAlpha(View view, int resId) {
		int bkg = resId;
		Drawable drawable = new ColorDrawable(bkg);
		if(view != null) {
			view.setBackgroundDrawable(drawable);
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees the event before normal dispatch, and the event always
        // goes on to super.
        Iterator it = onTouchListeners.iterator();
        while (it.hasNext()) {
        	MyOnTouchListener mOnTouchListener = (MyOnTouchListener) it.next();
        	mOnTouchListener.dispatchTouchEvent(ev);
        }
        
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * The static list keeps a strong reference to each listener until it is unregistered. Adding
     * the same listener twice stores it twice, and each remove takes out one copy.
     */
    public static void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener){
        onTouchListeners.add(myOnTouchListener);
    }
    
    public static void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener){
        onTouchListeners.remove(myOnTouchListener);
    }
	
}
