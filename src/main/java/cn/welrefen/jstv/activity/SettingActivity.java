/*
 * A settings screen that lets the user allow or refuse mobile-data networking, clear cached images
 * and application data, open the password change screen, and request or undo account deletion.
 * onCreate applies the day or night theme and loads the "is3g" flag from the "setting" preferences
 * into Constant.IS3G. It also hides both account rows when GTVSDK reports no login. The stored
 * "deleteAccountDate" preference drives the account row: onResume relabels it for undoing when the
 * date is non-null, onClick then offers the undo dialog, and a successful backout_user request
 * clears the date again.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DataCleanManager;
import cn.welrefen.jstv.utils.ImageUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

	private RelativeLayout rlModifyPwd, rlDeleteAccount;
	ActionBar actionBar;
	private Button cleanDataCache;
	private ToggleButton mIsWifi;
	/**
	 * sp is the "setting" preferences file holding "is3g". spuser is the "user" file and is opened
	 * only when logged in.
	 */
	private SharedPreferences sp, spuser;
	private View mCustomView;
	private GTVSDK mGTVSDK;
	private GetMessageForWebAsyncTask task;
	private TextView tvdeleteaccount, tvdeleteaccountdate;
	/**
	 * Stays null when not logged in. canceleDeleteAccount is reached only through the delete row,
	 * which is hidden in that case.
	 */
	String phone;
	private GetMessageForWebAsyncTask codeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 初始化字体缩放
		ScreenUtils.initFontScale(this);
		// setTheme must run before setContentView so the inflated views take the theme's
		// attributes.
		if (SharePrefsUtil.getIsNight(this))
		{
			setTheme(R.style.Theme_setting_night);
		}
		else
		{
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_setting);
		initActionBar();
		mGTVSDK = GTVSDK.initGTVSDK(this);
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		// The default false means mobile data is refused until the user turns the toggle on.
		Constant.IS3G = sp.getBoolean("is3g", false);
		cleanDataCache = (Button)findViewById(R.id.bt_clearcache);
		mIsWifi = (ToggleButton)findViewById(R.id.isWifi);
		tvdeleteaccount = (TextView)findViewById(R.id.tvdeleteaccount);
		tvdeleteaccountdate = (TextView)findViewById(R.id.tvdeleteaccountdate);

		// The checked state is set before the listener is attached, so this initial value does not
		// trigger onCheckedChanged, rewrite the preference or show a toast.
		mIsWifi.setChecked(Constant.IS3G);
		mIsWifi.setOnCheckedChangeListener(this);
		String size = CommonUtil.getCacheSize(this);
		// The cache size string from CommonUtil.getCacheSize is substituted into the
		// usersetting_clean format for the button label.
		cleanDataCache.setText(String.format(getString(R.string.usersetting_clean), size));
		cleanDataCache.setOnClickListener(this);
		rlModifyPwd = (RelativeLayout)findViewById(R.id.rlModifyPwd);
		rlDeleteAccount = (RelativeLayout)findViewById(R.id.rlDeleteAccount);
		// Logged-out users see neither account row. The listeners attached below stay harmless
		// because hidden views receive no clicks.
		if (!mGTVSDK.isLoggedIn())
		{
			rlModifyPwd.setVisibility(View.GONE);
			rlDeleteAccount.setVisibility(View.GONE);

		}
		else
		{
			spuser = SettingActivity.this.getSharedPreferences("user", MODE_PRIVATE);
			phone = spuser.getString("phone", "");

		}
		rlModifyPwd.setOnClickListener(this);
		rlDeleteAccount.setOnClickListener(this);

		if (SharePrefsUtil.getIsNight(SettingActivity.this))
		{
			CommonUtil.changeSkinMode(SettingActivity.this, actionBar, true);
		}

	}

	@Override
	protected void onResume()
	{
		if (mGTVSDK.isLoggedIn())
		{
			// Only sets the pending-deletion state here and never resets it. The reset back to the
			// plain label happens in canceleDeleteAccount's success callback.
			if (SharePrefsUtil.getStringValue(this, "deleteAccountDate") != null)
			{
				// The label reads "undo account deletion", with the stored date shown beneath it.
				tvdeleteaccount.setText("撤销注销账号");
				tvdeleteaccountdate.setText(SharePrefsUtil.getStringValue(this, "deleteAccountDate"));
				tvdeleteaccountdate.setVisibility(View.VISIBLE);
			}

		}
		super.onResume();
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar()
	{
		// 初始化Actionbar
		actionBar = getActionBar();
		// Enabling the home button makes taps on it reach onOptionsItemSelected as
		// android.R.id.home, which finishes the screen.
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		mCustomView = getLayoutInflater().inflate(R.layout.actionbar_display_common, null);
		// A centered custom view replaces the hidden default title. Its 5dp right margin is
		// converted to pixels for the current density.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5.0F), 0);
		TextView mTitle = (TextView)mCustomView.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.usercenter_setting));
		actionBar.setCustomView(mCustomView, lp);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		case R.id.action_search:
			Intent intent = new Intent(SettingActivity.this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			break;
		default:
			break;
		}

		// Every branch, including unknown ids, returns true and so reports the item as handled.
		return true;
	}

	@Override
	protected void OnExtraFlingForward()
	{
	}

	/*
	 * 撤销注销账号
	 */
	private void canceleDeleteAccount()
	{
		Log.e("", "dev--phonme--" + phone);
		// The timestamp is taken once and used both inside the signature and as the "time" request
		// parameter, so the signed value matches the one sent.
		String time = String.valueOf(new Constant().TIME);
		// The signature is computed over "key=value" strings built from the same user, device and
		// token values that are passed to the request below.
		String newSign = BuildConfig.getSign(new String[] { "version=20", "api=backout_user", "phone=" + phone, "aid=" + Constant.User.AID, "sid=" + Constant.User.SID, "facility_id=" + Constant.User.FACILITY_ID, "facility_type=" + Constant.User.FACILITY_TYPE, "token=" + mGTVSDK.getToken(), "tokenkey=" + mGTVSDK.getTokenkey(), "ip=" + Constant.User.IP, "time=" + time });
		task = new GetMessageForWebAsyncTask(SettingActivity.this, false, true);
		task.setUpdate(true);
		// On success the label returns to "delete account", the date is hidden and the stored date
		// is set to null, so the next tap opens DeleteAccountActivity. Failure shows a generic
		// toast, noUpdate shows the server's message, and noNetwork asks the user to check the
		// network.
		task.setDataLoader(new DataLoader<BaseResponseData>()
		{

			@Override
			public void updateView(BaseResponseData data)
			{
				tvdeleteaccount.setText("注销账号");
				tvdeleteaccountdate.setVisibility(View.GONE);
				SharePrefsUtil.setValue(SettingActivity.this, "deleteAccountDate", null);

			}

			@Override
			public void onFail(BaseResponseData data)
			{
				Toast.makeText(SettingActivity.this, "操作失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void noUpdate(BaseResponseData data)
			{
				Toast.makeText(SettingActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noNetwork()
			{
				Toast.makeText(SettingActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

			}
		});
		// After the api name "backout_user", the arguments are alternating key and value pairs.
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "backout_user", "phone", phone, "aid", Constant.User.AID, "sid", Constant.User.SID, "token", mGTVSDK.getToken(), "tokenkey", mGTVSDK.getTokenkey(), "time", time, "sign", newSign, "facility_type", Constant.User.FACILITY_TYPE, "facility_id", Constant.User.FACILITY_ID, "ip", Constant.User.IP);// 获取数据任务

	}

	@Override
	public void onClick(View v)
	{
		// One Intent serves whichever branch launches an activity.
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.rlModifyPwd:
			intent.setClass(this, ModifyPwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_back_in, 0);
			break;
		case R.id.rlDeleteAccount:
			// A non-null stored date means a deletion request is pending, so the tap offers to
			// undo it. Otherwise the user goes to DeleteAccountActivity to make a request.
			if (SharePrefsUtil.getStringValue(this, "deleteAccountDate") != null)
			{

				AlertDialog.Builder mBuilder;
				// The dialog style follows the app-wide JstvApplcation.isNight flag rather than
				// the preference read in onCreate.
				if (JstvApplcation.isNight)
				{
					mBuilder = new AlertDialog.Builder(this, 2);
				}
				else
				{
					mBuilder = new AlertDialog.Builder(this, 3);
				}
				mBuilder.setMessage("确定撤销注销吗？");
				mBuilder.setCancelable(true);
				mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id)
					{
						canceleDeleteAccount();
					}
				});
				mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				mBuilder.show();

			}
			else
			{
				intent.setClass(this, DeleteAccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_back_in, 0);
			}
			break;
		case R.id.bt_clearcache:
			AlertDialog.Builder mBuilder;
			if (JstvApplcation.isNight)
			{
				mBuilder = new AlertDialog.Builder(this, 2);
			}
			else
			{
				mBuilder = new AlertDialog.Builder(this, 3);
			}
			mBuilder.setTitle(getResources().getString(R.string.cache_clean));
			mBuilder.setCancelable(true);
			mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
					// The memory cache and application data are cleared on a background thread.
					// The label is reset to "0KB" and the toast appears right away, without
					// waiting for that thread.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							ImageUtil.mMemoryCache.clear();
							DataCleanManager.cleanApplicationData(SettingActivity.this);
						}
					}).start();
					cleanDataCache.setText(String.format(getString(R.string.usersetting_clean), "0KB"));
					Toast.makeText(SettingActivity.this, R.string.clean_data, Toast.LENGTH_SHORT).show();
				}
			});
			mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			mBuilder.show();

			break;
		default:
			break;
		}

	}

	private boolean isServiceRunning()
	{
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to Integer.MAX_VALUE running services. It returns true at the first one whose
		// class name matches, and false when none does or the list is empty.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if ("cn.welrefen.jstv.debug.MemoryService".equals(service.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId())
		{
		case R.id.isWifi:
			buttonView.setChecked(isChecked);// 分为移动网络／wifi
			// commit writes synchronously before the global flag changes, so the stored "is3g" and
			// Constant.IS3G end up holding the same value.
			sp.edit().putBoolean("is3g", isChecked).commit();
			Constant.IS3G = isChecked;

			if (isChecked)
			{
				Toast.makeText(this, getResources().getString(R.string.allow_3g_net), 1000).show();
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.refuse_3g_net), 1000).show();
			}
			break;

		default:
			break;
		}
	}

	private void restartApplication()
	{
		// Uses the package's own launcher intent. FLAG_ACTIVITY_CLEAR_TASK clears the existing
		// task before the launcher activity starts again.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

}
