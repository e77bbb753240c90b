/*
 * Variant of the main tabbed screen that adds a scrolling text line, a banner image and a title
 * bar that hides on swipes. Banner content comes from static fields on Constant; initBannerData
 * reads them on every onResume. Touches reach dispathTouchEvent through a listener registered with
 * MyActivityGroup. An upward swipe slides the header and content up by the header's height, a
 * downward swipe slides them back, and mIsAnim blocks new swipes while the 250 ms animation runs.
 * The activity also pins the font scale to 1, takes "gotoshizheng" navigation events from
 * EventBus, and shares tab building, push forwarding and two-press exit with MainActivity, except
 * that template -1 maps to LaunchSectionRecommondFragment2.
 */
package cn.welrefen.jstv.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.fragment.LaunchSectionChannelPlayListFragment;
import cn.welrefen.jstv.fragment.LaunchSectionColumnsFragment;
import cn.welrefen.jstv.fragment.LaunchSectionCommonFragment;
import cn.welrefen.jstv.fragment.LaunchSectionHomeFragment;
import cn.welrefen.jstv.fragment.LaunchSectionKuTuRecyclerViewFragment;
import cn.welrefen.jstv.fragment.LaunchSectionOriginalsFragment;
import cn.welrefen.jstv.fragment.LaunchSectionRecommondFragment2;
import cn.welrefen.jstv.fragment.LaunchSectionTopicFragment;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.widget.ScrrollTextView;
import cn.welrefen.jstv.widget.indicator.CapfIndicatorFragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainIncludeBannerActivity extends CapfIndicatorFragmentActivity {
	private long exitTime = 0;
	private Intent intent = null;
	/**
	 * Extras of the latest push, kept by getPush.
	 */
	private String id;
	private String type;

	private ScrrollTextView marqueeText;
	private ImageView iv_banner_show;
	private View head_layout, content_layout;
	@SuppressLint("InlinedApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// Registration lets EventBus deliver events to onEventMainThread; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
		setSwipeBackEnable(false);
		// Clears a static flag on CommonUtil that other screens share.
		CommonUtil.isShowCount = false;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ScreenUtils.setDefaultDisplay(this);
		// Runs on every resume, so changes to Constant's banner data show up when the user returns
		// to this screen.
		initBannerData();
		// The header and content views are looked up here, before any swipe can animate them
		// through ShowCell or HideCell.
		head_layout = findViewById(R.id.head_layout);
		content_layout = findViewById(R.id.content_layout);
		//注册touch事件
		if (myOnTouchListener != null) {
			// The old listener is removed before a new one is made, so repeated resumes leave only
			// one listener registered.
			MyActivityGroup.unregisterMyOnTouchListener(myOnTouchListener);
		}
		myOnTouchListener = new MyActivityGroup.MyOnTouchListener() {

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// Forwards each touch to the swipe detector below; its result is always false.
				return dispathTouchEvent(ev);
			}

		};
		MyActivityGroup.registerMyOnTouchListener(myOnTouchListener);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Any non-default font scale is reset at once through the getResources override below,
		// before the base class handles the change.
		if (newConfig.fontScale != 1)//非默认值
			getResources();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public Resources getResources()
	{
		Resources res = super.getResources();
		// When the system font scale is not 1, the resources are updated with a default
		// configuration, so text here is laid out at scale 1 whatever the user's setting.
		if (res.getConfiguration().fontScale != 1)//非默认值
		{
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}
	
	public void initBannerData(){
		// Any exception while filling the banner is printed and swallowed, so a missing view or
		// bad data leaves the screen partly filled rather than crashing.
		try {
			marqueeText = (ScrrollTextView) findViewById(R.id.scrollTextView);
			// The marquee starts only when there is at least one entry; with a null or empty list
			// it is left as is.
			if (Constant.demographicsList != null && Constant.demographicsList.size() > 0) {
				marqueeText.setList(Constant.demographicsList);
				marqueeText.startScroll();
			}
			
			iv_banner_show = (ImageView) findViewById(R.id.iv_banner_show);
	
			// The banner image shows only when the map holds a "pic" value, which is loaded as a
			// URL string through ImageLoader; otherwise the image view is removed from layout with
			// GONE.
			if (Constant.bannerDataMap != null && Constant.bannerDataMap.get("pic") != null) {
				iv_banner_show.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Constant.bannerDataMap.get("pic").toString(), iv_banner_show, JstvApplcation.mOptions);
			} else {
				iv_banner_show.setVisibility(View.GONE);
			}
			if(Constant.IS_BLACK_WHITE){
				Paint paint = new Paint();
				ColorMatrix cm = new ColorMatrix();
				// Saturation 0 turns every colour grey. Set as the paint of a hardware layer on
				// the decor view, it renders the whole window in greyscale.
				cm.setSaturation(0);
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The method name makes greenrobot EventBus deliver on the main thread. Only a HashMap holding
	 * "gotoshizheng" acts, and its Integer value is handed to navigate; any other object is
	 * ignored.
	 */
	public void onEventMainThread(Object mObject) {
		if (mObject instanceof HashMap) {
			@SuppressWarnings("unchecked")
			HashMap<String, Integer> map = (HashMap<String, Integer>) mObject;
			if (map != null && map.get("gotoshizheng") != null) {
				navigate(map.get("gotoshizheng"));
			}
		}
	}
	@Override
	protected int getMainViewResId() {
		return R.layout.activity_main2;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregistering the bus, the touch listener and the marquee pairs up with onCreate,
		// onResume and initBannerData.
		EventBus.getDefault().unregister(this);
		//注销touch事件
		if (myOnTouchListener != null) {
			MyActivityGroup.unregisterMyOnTouchListener(myOnTouchListener);
		}
	    if (marqueeText != null) {
	    	marqueeText.stopScroll();
		}
	}
	/**
	 * Same routing as in the main screen: type "1" news, "2" image pager, "3" player, with the id
	 * forwarded; other types open nothing.
	 */
	private void getPush(){
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		type = bundle.getString("type");
		// 不复用上一次推送的目标页面
		intent = null;
		if("1".equals(type)){
			intent = new Intent(this , NewsDetailsActivity.class);
		}else if("2".equals(type)){
			intent = new Intent(this , ImagePagerActivity.class);
		}else if("3".equals(type)){
			intent = new Intent(this , PlayerActivity.class);
		}
		if(intent != null){
			intent.putExtra("id", id);
			startActivity(intent);
			overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		getActionBar().setHomeButtonEnabled(false);
		setSwipeBackEnable(false);
		// Push extras are read after setIntent, so they come from the new intent.
		getPush();
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean consumed = false;

		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// Only the first down event of the back key reaches exitApp; both down and up are
				// consumed.
				exitApp();
			}
			consumed = true;
		} else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}	
	
	public void gotoSearchActivity(View v){
		Intent intent = new Intent(MainIncludeBannerActivity.this, SearchActivity.class);
		startActivity(intent);
		getParent().overridePendingTransition(R.anim.push_back_in,0);
	}
	
	/**
	 * Opens the banner's target. id_type defaults to "0", special_template and url to empty
	 * strings when absent, while the "id" value is read directly and must be present.
	 */
	public void gotodetail(View v) {
		if (Constant.bannerDataMap != null) {
			String id_type = "0";
			if (Constant.bannerDataMap.get("id_type") != null) {
				id_type = Constant.bannerDataMap.get("id_type").toString();
			}
			String id_data = Constant.bannerDataMap.get("id").toString();
			String special_template = "";
			if (Constant.bannerDataMap.get("special_template") != null) {
				special_template = Constant.bannerDataMap.get("special_template").toString();
			}

			String url = "";
			if (Constant.bannerDataMap.get("url") != null) {
				url = Constant.bannerDataMap.get("url").toString();
			}
			CommonUtil.goTo(this, id_type, id_data, special_template, url);

		}
	}
	
	public void showSlideMenu(View v) {
		if(JstvApplcation.menu != null){
			JstvApplcation.menu.showMenu(true);
		}
	}


	private void exitApp() {
		// Two presses within 2000 ms finish the activity. A press 2500 ms after the last hint only
		// shows the hint again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(MainIncludeBannerActivity.this, R.string.note_click_again_to_quit_app, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {		
		// Declared outside the loop, so a field missing from an entry keeps the previous entry's
		// value; the first entry starts with id 0, template -2 and a null name.
		int id = 0;
		int template_app = -2;
		String name = null;
		ArrayList<HashMap<String, Object>> taglist = (ArrayList<HashMap<String, Object>>) getIntent().getExtras().get("taglist");
			
			if(taglist!=null && taglist.size()>0){
				for(int i = 0; i < taglist.size() ; i ++){
					if(taglist.get(i).get("id")!=null){
						id = Integer.valueOf(taglist.get(i).get("id").toString());
					}
					if(taglist.get(i).get("template_app")!=null){
						template_app = Integer.valueOf(taglist.get(i).get("template_app").toString());
					}
					if(taglist.get(i).get("name")!=null){
						name = taglist.get(i).get("name").toString();
					}
					// Same mapping as the main screen except -1, which gives
					// LaunchSectionRecommondFragment2. Unknown templates fall back to the common
					// fragment, and a non-numeric "id" or "template_app" makes Integer.valueOf
					// throw.
					switch (template_app) {
					case -1:
						tabs.add(new TabInfo(id,name,LaunchSectionRecommondFragment2.class));
						break;
					case 2:
						tabs.add(new TabInfo(id,name,LaunchSectionChannelPlayListFragment.class));
						break;
					case 4:
						tabs.add(new TabInfo(id,name,LaunchSectionColumnsFragment.class));
						break;
					case 7:
						tabs.add(new TabInfo(id,name,LaunchSectionTopicFragment.class));
						break;
					case -2:
						tabs.add(new TabInfo(id,name,LaunchSectionCommonFragment.class));
						break;
					case 8:
						tabs.add(new TabInfo(id,name,LaunchSectionKuTuRecyclerViewFragment.class));
						break;
					default:
						tabs.add(new TabInfo(id,name,LaunchSectionCommonFragment.class));
						break;
					}
					
				}
			}else{
				// Three fixed tabs with ids 0 to 2, used when the intent has no taglist or an
				// empty one.
				tabs.add(new TabInfo(0,getResources().getString(R.string.app_news),LaunchSectionHomeFragment.class));
				tabs.add(new TabInfo(1,getResources().getString(R.string.app_columns),LaunchSectionColumnsFragment.class));
				tabs.add(new TabInfo(2,getResources().getString(R.string.app_original),LaunchSectionOriginalsFragment.class));
			}
		
		// Returns 0 whatever tabs were added.
		return 0;
	}


	
	/** activity滑动开始 **/
	private float lastX = 0, lastY = 0;
	/**
	 * mIsTitleHide records whether the header is slid up; mIsAnim is true from the start of a
	 * slide until 250 ms later.
	 */
	private boolean isDown = false, isUp = false, mIsTitleHide = false, mIsAnim = false;
	private MyActivityGroup.MyOnTouchListener myOnTouchListener;
	
	private boolean dispathTouchEvent(MotionEvent event) {

	    // Touches are ignored while a slide runs, so a fast swipe cannot start a second animation
	    // from a half-moved position.
	    if (mIsAnim)
			return false;

	    int action = event.getAction();
	    
	    float x = event.getX(), y;
	    boolean down = true;
	    switch (action) {
	    // 手指按下屏幕，记录坐标
	    case MotionEvent.ACTION_DOWN:  
	        // Records the starting point; each later move measures only its distance from the
	        // previous event.
	        lastY = event.getY();  
	        lastX = event.getX();  
	        break;  
	    // 滑动屏幕，根据滑动方向和距离隐藏或显示标题栏
	    case MotionEvent.ACTION_MOVE:  

	        y = event.getY(); 
	        float dy = Math.abs(y - lastY);
	        float dx = Math.abs(x - lastX);
	        // down is true when the finger moved towards the bottom of the screen since the last
	        // event.
	        down = (y > lastY) ? true : false;
	        lastY = event.getY();  
	        lastX = event.getX();
	        // A move counts as vertical when it drifts under 8 px sideways and over 12 px up or
	        // down. For example, lastY 300 with y 285 and 3 px of drift gives dy 15 going up,
	        // which hides a shown header; the same move with the header hidden does nothing.
	        isUp = dx < 8 && dy > 12 && !mIsTitleHide && !down;
	        isDown = dx < 8 && dy > 12 && mIsTitleHide && down;
	        if (isUp) {
	            HideCell();
	        } else if (isDown) {  
	            ShowCell();  
	        } else {  
	        	// Moves that trigger neither slide leave the state unchanged.
	        	break;
	        }
	        // The state flips only after a slide has started, keeping mIsTitleHide in step with
	        // the header's position.
	        mIsTitleHide = !mIsTitleHide;
	        mIsAnim = true;
	        break;  
	    }
		// Always false.
		return false;
	}

	@SuppressLint("NewApi")
	private void ShowCell() {
		
		// The measured height sets the slide distance; before the header has been measured it is 0
		// and the views do not move.
		int TitleHeight = head_layout.getMeasuredHeight();
		
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(head_layout, "translationY", -TitleHeight, 0);
		// The content slides together with the header, so no gap opens where the header was.
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(content_layout, "translationY", -TitleHeight, 0);
		
		set.playTogether(oa1, oa2);
		set.setDuration(250).start();
		// Clears mIsAnim after the same 250 ms as the animation, on a Handler of the calling
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsAnim = false;
			}
		}, 250);
	}

    @SuppressLint("NewApi")
	private void HideCell() {
		// Slides both views from 0 to minus the header height, which moves the header off the top
		// and lifts the content into its space.
		int TitleHeight = head_layout.getMeasuredHeight();
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(head_layout, "translationY", 0, -TitleHeight);
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(content_layout, "translationY", 0, -TitleHeight);
		set.playTogether(oa1, oa2);
		set.setDuration(250).start();
		// Lets new swipes through once the 250 ms slide has had time to finish.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsAnim = false;
			}
		}, 250);
	}
}
