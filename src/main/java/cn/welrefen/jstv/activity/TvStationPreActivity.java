/*
 * Shows a week of TV station schedule pages as indicator tabs, one per day, built by DateTimeTool.
 * The chosen date and tab live in the static Constant.DATETIME and Constant.CurrentTab, which
 * outlive this activity. The calendar screen's result writes them and recreate() rebuilds the
 * activity. supplyTabs then builds the week around the stored date, and onCreate selects the
 * stored tab.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.indicator.CapfIndicatorFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class TvStationPreActivity extends CapfIndicatorFragmentActivity {
	
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private ActionBar actionBar;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ScreenUtils.initFontScale(this);
        this.setSwipeBackEnable(false);
		actionBar = getActionBar();
		if(SharePrefsUtil.getIsNight(this))
			CommonUtil.changeSkinMode(this, actionBar, true);
	    float mTextSize = 13;
	    // 13sp is converted to pixels with the current display metrics, so the indicator text
	    // follows font scale and screen density; at density 2 with font scale 1 this gives 26.
	    mIndicator.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, getResources().getDisplayMetrics()));
	    mPager.setCurrentItem(Constant.CurrentTab);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	public void gotoCalendarActivity(View v){
		Intent intent = new Intent(TvStationPreActivity.this,CalendarActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_back_in,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent carrying a datetime extra triggers a rebuild, whatever the request
		// code; a missing tab extra falls back to tab 0.
		if(data!=null){
			if(data.getStringExtra("datetime")!=null){
				Constant.DATETIME = data.getStringExtra("datetime");
				Constant.CurrentTab = data.getIntExtra("tab",0);
				recreate();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void finish(View v){
		this.finish();
	}

	@Override
	protected int getMainViewResId() {
		return R.layout.activity_tvstation_pre;
	}

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        // With no date chosen yet, today's day string, taken from the current time, anchors the
        // week.
        if(Constant.DATETIME==null){
            tabs.addAll(DateTimeTool.getDaysOfWeek(DateTimeTool.timeStamp2Day(System.currentTimeMillis())));
        }else{
            tabs.addAll(DateTimeTool.getDaysOfWeek(Constant.DATETIME));
        }
        return 0;
    }
}
