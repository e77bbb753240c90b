/*
 * Builds the app's main tabbed screen on top of CapfIndicatorFragmentActivity. supplyTabs turns
 * the "taglist" extra of the launching intent into tabs, each mapped to a fragment class, and
 * falls back to three fixed tabs when that list is absent or empty. Pushes that arrive through
 * onNewIntent go to getPush, which opens a detail, image or player screen chosen by the "type"
 * extra. The back key is intercepted so that leaving takes two presses within two seconds, tracked
 * in exitTime. Branches that compare the fixed string "welrefen" with "capf" hold that variant's
 * logo, colours, layout and tab fragments.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.fragment.CapfLaunchSectionCommonFragment;
import cn.welrefen.jstv.fragment.LaunchSectionChannelPlayListFragment;
import cn.welrefen.jstv.fragment.LaunchSectionColumnsFragment;
import cn.welrefen.jstv.fragment.LaunchSectionCommonFragment;
import cn.welrefen.jstv.fragment.LaunchSectionHomeFragment;
import cn.welrefen.jstv.fragment.LaunchSectionKuTuFragment;
import cn.welrefen.jstv.fragment.LaunchSectionKuTuRecyclerViewFragment;
import cn.welrefen.jstv.fragment.LaunchSectionOriginalsFragment;
import cn.welrefen.jstv.fragment.LaunchSectionRecommondFragment;
import cn.welrefen.jstv.fragment.LaunchSectionTopicFragment;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.indicator.CapfIndicatorFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends CapfIndicatorFragmentActivity {
	/**
	 * Time in milliseconds of the last back press that showed the quit hint; starting at 0 makes
	 * the first press always show the hint, because the clock is far past 2000.
	 */
	private long exitTime = 0;
	/**
	 * Target of the latest push navigation; getPush rebuilds it on every call.
	 */
	private Intent intent = null;
	private String id;
	private String type;
	private RelativeLayout title_layout;
	private ImageView ivLogo;
	@SuppressLint("InlinedApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);

		
			title_layout = (RelativeLayout)findViewById(R.id.title_layout);
			ivLogo = (ImageView)findViewById(R.id.ivLogo);
		// Capf branch: swaps in that variant's logo and picks the title background from
		// SharePrefsUtil's night flag, night colour or red.
		if ("welrefen".equals("capf")) {
			   
				ivLogo.setBackgroundResource(R.drawable.icon_logo_capf);
				if(SharePrefsUtil.getIsNight(this)) {
					title_layout.setBackgroundResource(R.color.bg_night);
				} else {
					title_layout.setBackgroundResource(R.color.capf_title_red);
				}	
			
		}
	}
	@Override
	protected int getMainViewResId() {
		// The tablet layout needs both the capf variant and a device that CommonUtil reports as a
		// tablet; every other case uses activity_main.
		if ("welrefen".equals("capf") && CommonUtil.isTablet(this)) {
			return R.layout.capf_activity_main;
		}
		return R.layout.activity_main;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**
	 * Reads "id" and "type" from the current intent's extras and opens the matching screen: "1"
	 * news details, "2" image pager, "3" player, passing the id along. Any other or missing type
	 * opens nothing.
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
			// Called straight after startActivity so the forward animation applies to that
			// transition.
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
		// Replaces the stored intent so that getPush, and any later getIntent call, reads the new
		// push's extras instead of the launch intent's.
		setIntent(intent);
		getActionBar().setHomeButtonEnabled(false);
		setSwipeBackEnable(false);
		getPush();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * Acts only when the pager exists and shows page 0. The branch that runs casts adapter item 0
	 * to LaunchSectionHomeFragment, so the first tab must be of that class, as in the fallback
	 * tabs of supplyTabs, or the cast throws.
	 */
	public void startAutuScroll(){
		if(mPager != null){
			if (mPager.getCurrentItem() == 0) {
				if("welrefen".equals("welrefen")){
					LaunchSectionHomeFragment homeFragment = (LaunchSectionHomeFragment) getMyAdapter().getItem(0);
					homeFragment.startAutoScroll();
				}else if("welrefen".equals("capf")){
					CapfLaunchSectionCommonFragment homeFragment = (CapfLaunchSectionCommonFragment) getMyAdapter().getItem(0);
					homeFragment.startAutoScroll();
				}else{
					LaunchSectionHomeFragment homeFragment = (LaunchSectionHomeFragment) getMyAdapter().getItem(0);
					homeFragment.startAutoScroll();
				}
			} 
		}
		
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean consumed = false;

		int keyCode = event.getKeyCode();
		// Back is consumed on both its down and its up event, so it never reaches the default
		// handling. Only the first down (repeat count 0) calls exitApp, so holding the key counts
		// as one press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}
			consumed = true;
		} else {
			// Every other key goes through the normal dispatch, and its result is returned.
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}	
	
	public void gotoSearchActivity(View v){
		Intent intent = new Intent(MainActivity.this, SearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_back_in,0);
	}
	
	public void showSlideMenu(View v) {
		// The menu is a static field on the application class; when it is unset the tap does
		// nothing.
		if(JstvApplcation.menu != null){
			JstvApplcation.menu.showMenu(true);
		}
	}


	private void exitApp() {
		// Example: with exitTime 0, a press at 10000 ms shows the hint and stores 10000. A press
		// at 11500 ms differs by 1500, which is not over 2000, so the activity finishes. A press
		// at 12001 ms only shows the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(MainActivity.this, R.string.note_click_again_to_quit_app, Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {		
		// These locals live outside the loop, so a field missing from an entry keeps the previous
		// entry's value. The first entry defaults to id 0, template -2 and a null name.
		int id = 0;
		int template_app = -2;
		String name = null;
		// Each map's "id" and "template_app" must print as integers, or Integer.valueOf throws
		// NumberFormatException.
		ArrayList<HashMap<String, Object>> taglist = (ArrayList<HashMap<String, Object>>) getIntent().getExtras().get("taglist");
		if("welrefen".equals("welrefen")){
			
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
					// Tabs keep the list's order. Mapping: -1 recommend, 2 channel playlist, 4
					// columns, 7 topic, 8 KuTu recycler, and -2 or any other value the common
					// fragment. For example, {id 5, template_app 7} yields TabInfo(5, name,
					// LaunchSectionTopicFragment).
					switch (template_app) {
					case -1:
						tabs.add(new TabInfo(id,name,LaunchSectionRecommondFragment.class));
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
				// Fallback tabs with fixed ids 0 to 2 and names from string resources; tab 0 is
				// the home fragment that startAutuScroll expects.
				tabs.add(new TabInfo(0,getResources().getString(R.string.app_news),LaunchSectionHomeFragment.class));
				tabs.add(new TabInfo(1,getResources().getString(R.string.app_columns),LaunchSectionColumnsFragment.class));
				tabs.add(new TabInfo(2,getResources().getString(R.string.app_original),LaunchSectionOriginalsFragment.class));
			}
			
		}else if("welrefen".equals("capf")){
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
					// The capf branch picks the fragment by the tag's id, not its template: 17386
					// gives KuTu, 1 gives topic, and everything else gives the capf common
					// fragment.
					switch (id) {
					case 17386:
						tabs.add(new TabInfo(id,name,LaunchSectionKuTuFragment.class));
						break;
					case 1:
						tabs.add(new TabInfo(id,name,LaunchSectionTopicFragment.class));
						break;
					case 0:
						tabs.add(new TabInfo(id,name,CapfLaunchSectionCommonFragment.class));
						break;
					default:
						tabs.add(new TabInfo(id,name,CapfLaunchSectionCommonFragment.class));
						break;
					}
					
				}
			}else{
				tabs.add(new TabInfo(0,getResources().getString(R.string.app_news),CapfLaunchSectionCommonFragment.class));
			}
		}
		
		// Returns 0 whatever tabs were added.
		return 0;
	}


}
