/*
 * Shows a video player above a pull-to-refresh list of items for the tag passed as the "id_tag"
 * intent extra. onCreate applies the theme, builds the views, then initData starts a web task. Its
 * loader stores the item list and optional banner, then posts SUCCESS_TAG to mHandler. The handler
 * fills the list adapter and, when the banner carries video ids, hands them to the video view;
 * playback starts only when the player reports event 208. Orientation changes resize the video
 * container and toggle the status bar and bottom bar. Lifecycle calls are forwarded to the video
 * view.
 */
package cn.welrefen.jstv.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.adapter.RecommedAdapter;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.ToastTool;
import cn.welrefen.jstv.utils.VideoLayoutParams;
import cn.welrefen.jstv.widget.BottomCommentView;

import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.videoview.vod.UIVodVideoView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlarmPlayerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private SharedPreferences mPreferences;
	protected static final int PLAY_LOCAL = 4;
	protected static final int GET_COLUMNS_UPDATE_DATA = 6;
	HLog log = new HLog(getClass().getSimpleName());
	
    /**
     * Values of msg.what that MHandler switches on; every failure path of the loader posts
     * FAIL_TAG after 20 ms.
     */
    protected static final int SUCCESS_TAG = 2;
    protected static final int FAIL_TAG = 3;
    protected static final int NOMORE_TAG = 9;
 // 画质列表
	private String[] items = { "标清", "高清", "超清" };
	protected String url = "";
	protected String urlType = "";
	private Bundle mBundle;
	/**
	 * Display size in pixels at creation time; changeToLandscape uses them swapped as width and
	 * height.
	 */
	private int w;
	private int h;
	/**
	 * Portrait container height, ceil(w / ratio): for w = 1080 and 16:9, 1080 / 1.777… = 607.5,
	 * rounded up to 608.
	 */
	private int adjusted_h;
	private float ratio;
	/**
	 * Window attributes kept from initView and reused by the status bar toggles, which change
	 * their flags in place.
	 */
	private WindowManager.LayoutParams attrs;
	private RelativeLayout videoContainer;
	private IMediaDataVideoView videoView;
	
	private Map<String, Object> videoMap;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Replaced on each successful load; onItemClick indexes it with the list position minus one.
	 */
	private ArrayList<HashMap<String, Object>> latestList;
	protected String id_tag;
	private GetMessageForWebAsyncTask getVideoItemTask;
	private RecommedAdapter mVideoListAdapter;
	protected String name;
	protected String img;
	private TextView tvTitle;
	private TextView tvSummary;
	private ImageView ivPreview;
	private HashMap<String, Object> vurls;
	protected String uu;
	protected String vu;
	protected HashMap<String, Object> leshi_url;
	private BottomCommentView mBottom;
	private static final int UPDATE_MORE_DATA = 7;
	/**
	 * Share service whose SSO handler onActivityResult looks up by request code.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window format and keep-screen-on flags are set before super.onCreate and before any
		// content is set.
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);// 不设置背景为黑色
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕高亮，使用常亮状态
		
		super.onCreate(savedInstanceState);

		// The theme is chosen before setContentView so the layout inflates with the night or day
		// style.
		if (SharePrefsUtil.getIsNight(AlarmPlayerActivity.this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_alarmplayer);
		// Read before initData, which sends this value as the request parameter.
		id_tag = getIntent().getStringExtra("id_tag");
		setSwipeBackEnable(false);
		initView();
		initListener();
		initData();
	}

	private void initView() {
	mPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		
		// 横竖屏设置
	attrs = getWindow().getAttributes();

		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		w = point.x;
		h = point.y;
		
		videoContainer = (RelativeLayout) findViewById(R.id.layout_player);
		ivPreview = (ImageView) findViewById(R.id.ivPreview);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSummary = (TextView) findViewById(R.id.tvContent);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mBottom = (BottomCommentView) findViewById(R.id.action_bottom);
		// The video view is built in code and added to the container below; its listener is
		// attached here, before any data source, so event 208 reaches handlePlayerEvent.
		videoView = new UIVodVideoView(this);
		videoView.setVideoViewListener(mVideoViewListener);
		
		// Two different literals are compared, so this test is always false and the next one
		// always true; the 16:9 branch is the one that runs.
		if("welrefen".equals("capf")){
			ratio = 4f / 3f;
			// 调整后的高度
			adjusted_h = (int) Math.ceil(w / ratio);
			
			videoContainer
			.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
			videoContainer.addView(
					(View)videoView,
					VideoLayoutParams.computeContainerSize(this, 4, 3));
		} else if("welrefen".equals("welrefen")){
			// The container gets full width and height w / ratio; the video view inside it is
			// sized by VideoLayoutParams for 16:9.
			ratio = 16f / 9f;
			// 调整后的高度
			adjusted_h = (int) Math.ceil(w / ratio);
			
			videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
			videoContainer.addView(
					(View)videoView,
					VideoLayoutParams.computeContainerSize(this, 16, 9));
		}else{
			ratio = 16f / 9f;
			// 调整后的高度
			adjusted_h = (int) Math.ceil(w / ratio);
			
			videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
			videoContainer.addView(
					(View)videoView,
					VideoLayoutParams.computeContainerSize(this, 16, 9));
		}
		
		}
	private void initListener() {
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new MyOnRefreshListener(mPullToRefreshListView));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the intent and id_tag change; no reload starts here, so the list stays until
		// initData runs again, such as on pull-down.
		this.setIntent(intent);
		id_tag = getIntent().getStringExtra("id_tag");
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void ShowStatuBar(WindowManager.LayoutParams attrs) {
		// ANDing with the complement clears only the fullscreen bit; the attributes must be
		// written back for it to take effect.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 显示状态栏
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 隐藏通知栏
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void HideStatuBar(WindowManager.LayoutParams attrs) {
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;// 隐藏状态栏
		getWindow().setAttributes(attrs);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	@Override
	protected void OnExtraFlingForward() {
		
	}
	

	public void changeToLandscape() {

		// Width and height are swapped: a 1080 x 1920 display gives a container 1920 wide and 1080
		// high.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h, w);
		videoContainer.setLayoutParams(p);


		// When the resulting change reaches onConfigurationChanged, that method also hides the
		// status bar and the bottom bar.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void changeToPortrait() {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, adjusted_h);
		videoContainer.setLayoutParams(p);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The video view gets the new configuration before this activity resizes the container.
		if(videoView != null){
			videoView.onConfigurationChanged(newConfig);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			changeToPortrait();
			 ShowStatuBar(attrs);
			 mBottom.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			changeToLandscape();
			HideStatuBar(attrs);
			 mBottom.setVisibility(View.GONE);
	        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In landscape, back only returns to portrait and consumes the key; otherwise the
			// activity finishes and the key still goes to super.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					changeToPortrait();
					return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onResume() {
       super.onResume();
       // The video view follows the activity lifecycle, as onPause and onDestroy also do.
       videoView.onResume();
    }

	@Override
    protected void onStart() {
       super.onStart();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Every item is reported as handled, including unmatched ones.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onStop() {
		// The current orientation is stored as "fullScreen" in the "config" preferences, true for
		// anything other than portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPreferences.edit().putBoolean("fullScreen", false).commit();
		} else {
			mPreferences.edit().putBoolean("fullScreen", true).commit();
		}
		super.onStop();
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The player is released after super.onDestroy.
        videoView.onDestroy();

    }
    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();

    }
	/**
	 * Each player event goes to all three handlers in turn; only handlePlayerEvent acts on any of
	 * them.
	 */
	VideoViewListener mVideoViewListener = new VideoViewListener() {
		@Override
		public void onStateResult(int event, Bundle bundle) {
			handleVideoInfoEvent(event, bundle);
			handlePlayerEvent(event, bundle);
			handleLiveEvent(event, bundle);
		}

		@Override
		public String onGetVideoRateList(LinkedHashMap<String, String> defRateList) {
			// No rate is selected from the offered list.
			return null;
		}
	};

	private void handleLiveEvent(int event, Bundle bundle) {

	}

	private void handleVideoInfoEvent(int event, Bundle bundle) {
	}

	private void handlePlayerEvent(int event, Bundle bundle) {
		switch (event) {
			case 208:// 播放器初始化成功
				if (videoView != null) {
					// This starts playback once the data source set in MHandler has loaded.
					videoView.onStart();
				}
				break;
			default:
				break;
		}
	}

	private void initData() {
		// Sets the inherited type to "1" before loading; onItemClick sets it to "3".
		type = "1";
		// A new task is built on every call, because an AsyncTask can be executed only once; this
		// lets pull-down call initData again.
		getVideoItemTask = new GetMessageForWebAsyncTask(this,true,false);
		getVideoItemTask.setDataLoader(new DataLoader<BaseResponseData>() {
			
			@Override
			public void updateView(BaseResponseData result) {
				// The old list is cleared before the reference is replaced with the "items" list
				// from the response.
				if(latestList!=null){
					latestList.clear();
				}
				latestList = (ArrayList<HashMap<String, Object>>) result.getDataMap().get("items");
				// The banner is optional; when it is absent, videoMap keeps the previous banner
				// and the header views keep their text.
				if(result.getBannerMap() != null){
					videoMap = result.getBannerMap();
					JstvApplcation.mImageLoader.displayImage(videoMap.get("pic").toString(),
							ivPreview,JstvApplcation.mOptions);
					tvTitle.setText(videoMap.get("title").toString());
					tvSummary.setText(videoMap.get("summary").toString());
				}
				
				mHandler.sendEmptyMessage(SUCCESS_TAG);
			}
			
			@Override
			public void onFail(BaseResponseData result) {
				// Each failure posts FAIL_TAG, which only ends the refresh spinner and keeps the
				// old list.
				mHandler.sendEmptyMessageDelayed(FAIL_TAG,20);
			}
			
			@Override
			public void noUpdate(BaseResponseData result) {
				mHandler.sendEmptyMessageDelayed(FAIL_TAG,20);
			}
			
			@Override
			public void noNetwork() {
				mHandler.sendEmptyMessageDelayed(FAIL_TAG,20);
			}
		});
		getVideoItemTask.HideProgressBar();
		// Runs on the shared limited executor with the parameter triple "get_tag", "tag", id_tag.
		getVideoItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,new String[]{"get_tag","tag",id_tag});
	}
	
	/**
	 * 显示
	 */
	protected void setAdapter() {
		// The first call creates and attaches the adapter; later calls refill it in place. Both
		// paths end the refresh spinner.
		if (mVideoListAdapter == null) {
			mVideoListAdapter = new RecommedAdapter(this);
			mVideoListAdapter.appendToList(latestList);
			mPullToRefreshListView.setAdapter(mVideoListAdapter);
		} else {
			mVideoListAdapter.clearToList();
			mVideoListAdapter.appendToList(latestList);
			mVideoListAdapter.notifyDataSetChanged();
		}

		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position is offset by one, so position 1 maps to latestList index 0.
		String id = latestList.get(position-1).get("id").toString();
		type = "3";
		
		String id_type = "";
		if(latestList.get(position-1).get("id_type")!=null){
			id_type = latestList.get(position-1).get("id_type").toString();
		}
		String id_tag = "";
		if(latestList.get(position-1).get("id_tag")!=null){
			id_tag = latestList.get(position-1).get("id_tag").toString();
		}
		String special_template = "";
		if(latestList.get(position-1).get("special_template")!=null){
			special_template = latestList.get(position-1).get("special_template").toString();
		}
		String url = "";
		if(latestList.get(position-1).get("url")!=null){
			url = latestList.get(position-1).get("url").toString();
		}
		// The target is chosen by id_type: "1" news, "2" images, "3" player, "4" a special page
		// picked by template, and anything else opens this activity again.
		Intent i = null;
		if("1".equals(id_type)){
			i = new Intent(this,NewsDetailsActivity.class);
		}else if("2".equals(id_type)){
			i = new Intent(this,ImagePagerActivity.class);
		}else if("3".equals(id_type)){
			i = new Intent(this,PlayerActivity.class);
		}else if("4".equals(id_type)){
			// special_template defaults to the empty string, so it is never null here. Unknown
			// templates fall to the same screen as "2", and only "0" gets the url extra.
			if(special_template.equals("0")){
				i = new Intent(this,SpecialHtmlActivity.class);
				i.putExtra("url", url);
			}else if(special_template.equals("2")){
				i = new Intent(this,IjkVideoPlaySpecialActicity.class);
			}else if(special_template.equals("1")){
				i = new Intent(this,SpecialActivity.class);
			}else{
				i = new Intent(this,IjkVideoPlaySpecialActicity.class);
			}
			
		}else{
			i = new Intent(this,AlarmPlayerActivity.class);
		}
		
		// This local id_tag is the tapped item's tag, not the field; a reopened
		// AlarmPlayerActivity loads with it.
		i.putExtra("id", id);
		i.putExtra("id_tag", id_tag);
		startActivity(i);
		overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
	}
	
	/**
	 * The handler holds the activity through a WeakReference so pending messages do not keep it
	 * alive.
	 */
	public MHandler mHandler = new MHandler(this);
	static class MHandler extends Handler {
		WeakReference<Activity> mActivityReference;
		
		MHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			final AlarmPlayerActivity activityRef = (AlarmPlayerActivity) mActivityReference.get();
			// Messages that arrive after the activity has been collected are dropped.
			if (activityRef == null) return;
			switch (msg.what) {
			case SUCCESS_TAG:
				activityRef.setAdapter();
				if(activityRef.videoMap!=null){
					// Playback needs videoMap.video to be a Map with a vurls Map. Its uu and vu go
					// into a Bundle with playMode 10000, which is handed to setDataSource.
					if(activityRef.videoMap.get("video") instanceof Map){
						activityRef.name = activityRef.videoMap.get("title").toString();
						activityRef.img = activityRef.videoMap.get("pic").toString();
						Map m = (HashMap<String, Object>) activityRef.videoMap.get("video");
						if(m.get("vurls") instanceof Map){
							activityRef.vurls = (HashMap<String, Object>) m.get("vurls");
							activityRef.uu = activityRef.vurls.get("uu").toString();
							activityRef.vu = activityRef.vurls.get("vu").toString();
							activityRef.mBundle = new Bundle();
							activityRef.mBundle.putInt("playMode", 10000);
							activityRef.mBundle.putString("uuid", activityRef.uu);
							activityRef.mBundle.putString("vuid", activityRef.vu);
							activityRef.videoView.setDataSource(activityRef.mBundle);
							// Download is offered only when the video map also has a HashMap under
							// "video" and vurls holds a HashMap under "leshi_url".
							if(m.get("video") instanceof HashMap){
								if(activityRef.vurls.get("leshi_url") instanceof HashMap){
									activityRef.leshi_url = (HashMap<String, Object>) activityRef.vurls.get("leshi_url");
									activityRef.mBottom.setDownLoad(activityRef.name,activityRef.img,activityRef.vu,activityRef.id_tag);
								}
							}
						}
					}
				}	
				break;
			case GET_COLUMNS_UPDATE_DATA:
				activityRef.setAdapter();
				break;
			case FAIL_TAG:
				activityRef.mPullToRefreshListView.onRefreshComplete();
				break;
			case NOMORE_TAG:
				// Shows the no-more-data toast for 1000 before ending the refresh.
				ToastTool.makeText(activityRef, R.string.not_more_data, 1000).show();
				activityRef.mPullToRefreshListView.onRefreshComplete();
				break;
			case UPDATE_MORE_DATA:
				activityRef.setAdapter();
				break;
			}
		}
	}
	
	/**
	 * Only pull-down acts, reloading everything; pull-up does nothing. The constructor ignores its
	 * argument.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
			super();
			
		}
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(
					getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// The label is the "recently_update" string plus the current date and time, set before
			// the reload starts.
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getResources().getString(R.string.recently_update)
							+ label);
			initData();
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
		}
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
