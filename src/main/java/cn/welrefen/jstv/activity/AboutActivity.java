/*
 * Shows the about screen. It applies the day or night theme from saved preferences, builds a
 * custom action bar with a centered title, and fills in the version text and icon. In night mode
 * it also reskins the action bar. Tapping home closes the screen.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends BaseActivity {

	private TextView tvVersionNum;
	private ImageView iv_icon ;
	 

	
	private View mCustomView;
	ActionBar actionBar ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ScreenUtils.initFontScale(this);

		//准备主题
		if(SharePrefsUtil.getIsNight(this)){
			setTheme(R.style.Theme_setting_night);
		}
		else{
			setTheme(R.style.Theme_setting_day);
		}
		
		setContentView(R.layout.activity_layout_aboutus);

		// This has to run before the night-mode reskin below, because changeSkinMode receives the
		// actionBar field that this call assigns.
		initActionBar();

		
		tvVersionNum=(TextView) findViewById(R.id.tvVersionNum);
		
		// Renders as the prefix followed by the version name, for example a name of 2.1 gives
		// "版本：V2.1".
		tvVersionNum.setText("版本：V" + CommonUtil.getVersionName(this));
		iv_icon=(ImageView) findViewById(R.id.iv_icon);
		//根据包的渠道编号显示图标
		if("welrefen".equals("welrefen"))
			iv_icon.setBackgroundResource(R.drawable.icon);
		else if("welrefen".equals("capf"))
			iv_icon.setBackgroundResource(R.drawable.icon_capf);
		else
			iv_icon.setBackgroundResource(R.drawable.icon);
		
		if(SharePrefsUtil.getIsNight(this)){
			CommonUtil.changeSkinMode(this, actionBar, true);
		}
	}

	

	/**
	 * Forward flings need no extra action on this screen.
	 */
	@Override
	protected void OnExtraFlingForward() {
		
	}


	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		// The built-in title is hidden so that only the custom view's title is shown.
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);
		
		mCustomView = getLayoutInflater().inflate(
				R.layout.actionbar_display_common, null);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		// Keeps 5 dp of space on the right, converted to pixels for the current screen density.
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
		
		TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.usercenter_about));
		
		actionBar.setCustomView(mCustomView, lp);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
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
		// Every item, including unhandled ones, is reported as consumed.
		return true;
	}
}
