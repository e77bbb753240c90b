/*
 * Shows the installed version name and two actions: a version check whose outcome appears in the
 * status line, and a link to the privacy screen. The action bar gets a centred custom title, which
 * is switched to night colours when the night setting is on.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.update.Update;
import cn.welrefen.jstv.update.UpdateInterface;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.MenuItem;

/**
 * Version screen of the personal centre: shows the installed version and checks for a new one the
 * way the start-up does (update.Update; a newer version is offered for download and install), and
 * opens the privacy management.
 */
public class JstvAboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvUpdateStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme is set before setContentView so the layout is inflated with the day or night
		// style.
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_jstv_about);
		initActionBar();
		((TextView) findViewById(R.id.about_version)).setText("版本：V"
				+ CommonUtil.getVersionName(this));
		tvUpdateStatus = (TextView) findViewById(R.id.about_update_status);
		findViewById(R.id.about_check_update).setOnClickListener(this);
		findViewById(R.id.about_privacy_manage).setOnClickListener(this);
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		// Without an action bar the custom title is skipped and the screen works without one.
		if (actionBar == null) {
			return;
		}
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// The view is inflated without a parent. The layout params built below then decide its
		// size and centring when it is set as the custom view.
		View customView = getLayoutInflater().inflate(R.layout.actionbar_display_common, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The right margin of 5 dp is converted to pixels for the current screen density.
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
		((TextView) customView.findViewById(R.id.title)).setText(R.string.usercenter_about);
		actionBar.setCustomView(customView, lp);
		if (SharePrefsUtil.getIsNight(this)) {
			CommonUtil.changeSkinMode(this, actionBar, true);
		}
	}

	@Override
	public void onClick(View v) {
		// The privacy screen opens with the forward slide animation. The return stops the tap from
		// reaching the update check.
		if (v.getId() == R.id.about_privacy_manage) {
			startActivity(new Intent(this, ManageYinsiActivity.class));
			overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			return;
		}
		// Any other clicked view is ignored.
		if (v.getId() != R.id.about_check_update) {
			return;
		}
		// The status line shows progress before the request starts. Each callback then clears or
		// replaces it: failure clears it and shows the network-error toast, no update shows the
		// up-to-date text, and cancel clears it.
		tvUpdateStatus.setText("正在检查更新…");
		new Update(this, BuildConfig.getUpdateandroid(), "army").checkVersion(new UpdateInterface() {
			@Override
			public void failed() {
				tvUpdateStatus.setText("");
				Toast.makeText(JstvAboutActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noUpdate() {
				tvUpdateStatus.setText("已是最新版本");
			}

			@Override
			public void cancel() {
				tvUpdateStatus.setText("");
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled. Only home closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
