/*
 * Lets the user request deletion of their account through phone verification. The phone field is
 * prefilled from the "user" preferences, and a button asks the "get_code" API to send a code and
 * starts a 60-second countdown. The confirm button checks both fields, shows a confirmation
 * dialog, and only then calls the "logout_user" API. Both requests are signed with
 * BuildConfig.getSign over key=value strings built from the same values placed in the parameter
 * array, and both run on Constant.LIMITED_TASK_EXECUTOR. A successful deletion response hides rl,
 * shows the scheduled logout time, and saves that text in preferences under "deleteAccountDate".
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 注销账号
 */
public class DeleteAccountActivity extends BaseActivity {
	private Button titleRightButton, titleLeftButton;
	private Button btnCode, btnOK;
	private EditText etMobile,etCode;
	private TextView tv_deleteaccount_notice,titleCenterTextView;
	
	private SharedPreferences spuser;
	/**
	 * Countdown shared by getCode, which starts it, and onDestroy, which cancels it; while it runs
	 * its ticks disable and relabel btnCode.
	 */
	private TimeCount time;
	private GTVSDK mGTVSDK;
	/**
	 * Task for the logout_user request; codeTask is kept apart for get_code, and each is replaced
	 * by a new instance on every call.
	 */
	private GetMessageForWebAsyncTask task;
	private GetMessageForWebAsyncTask codeTask;
	private RelativeLayout rl;
	

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme is chosen before setContentView so that the inflated layout uses the night or
		// day style.
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_deleteaccount);
		mGTVSDK = GTVSDK.initGTVSDK(DeleteAccountActivity.this);
		// 60000 ms in total with a 1000 ms step, so there are about 60 one-second ticks before the
		// code button becomes clickable again.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		initView();
	}

	private void initView() {
		spuser = getSharedPreferences("user", Context.MODE_PRIVATE);
		rl = (RelativeLayout) findViewById(R.id.rl);
		titleRightButton = (Button) findViewById(R.id.title_right);
		titleLeftButton=(Button) findViewById(R.id.title_left);
		tv_deleteaccount_notice=(TextView) findViewById(R.id.tv_deleteaccount_notice);
		titleCenterTextView= (TextView) findViewById(R.id.title_center);
		
		titleRightButton.setVisibility(View.VISIBLE);
		titleCenterTextView.setText("注销账号");
		titleLeftButton.setVisibility(View.GONE);
		
		Constant.User.TIME = new Constant().TIME;

		btnCode = (Button) findViewById(R.id.btnCode);
		btnOK = (Button) findViewById(R.id.btnOK);
		
		etMobile = (EditText) findViewById(R.id.etMobile);
		// Prefills the phone from the "user" preferences. When none is stored the field is empty,
		// and both buttons then stop at their empty-phone toast until the user types a number.
		etMobile.setText(spuser.getString("phone", ""));
		etCode = (EditText) findViewById(R.id.etCode);
		
		// The left title button is hidden just above, so the right one serves as the close control
		// for this screen.
		titleRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});


		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Nothing is sent unless charge() passes. Deletion itself waits for the positive
				// dialog button; the negative button, or a back press since the dialog is
				// cancelable, just closes the dialog.
				if (charge()) {
					AlertDialog.Builder mBuilder = null;
					// The dialog style follows JstvApplcation.isNight here, while the activity
					// theme was chosen from SharePrefsUtil.getIsNight.
					if (JstvApplcation.isNight) {
						mBuilder = new AlertDialog.Builder(
								DeleteAccountActivity.this,
								AlertDialog.THEME_HOLO_DARK);
					} else {
						mBuilder = new AlertDialog.Builder(
								DeleteAccountActivity.this,
								AlertDialog.THEME_HOLO_LIGHT);
					}
					mBuilder.setMessage(getResources().getString(R.string.deleteaccount));
					mBuilder.setCancelable(true);
					mBuilder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@SuppressLint("NewApi")
								public void onClick(DialogInterface dialog,
										int which) {
									
									deleteAccount();
								}
							});
					mBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
								}
							});
					mBuilder.show();
				}
			}
		});

		btnCode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// 获取验证码时，判断手机号是否为空
				if (etMobile.getText().toString().trim().length() == 0) {
					Toast.makeText(DeleteAccountActivity.this, "手机号不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					getCode();

				}

			};
		});

	}
	
	/**
	 * Sends the logout_user request with the entered code and phone plus the session fields. The
	 * single time string is used in both the signature and the parameters so that the two agree.
	 * Results come back through the DataLoader callbacks set below.
	 */
	private void deleteAccount() {
		String time = String.valueOf(new Constant().TIME);
		String api = "logout_user";
		String sign = BuildConfig.getSign("version=20", "api=" + api, "aid=" + Constant.User.AID,
				"sid=" + Constant.User.SID, "facility_id="
						+ Constant.User.FACILITY_ID, "facility_type="
						+ Constant.User.FACILITY_TYPE, "code="+ etCode.getText().toString().trim(), "phone="+ etMobile.getText().toString().trim(), "token="
						+ mGTVSDK.getToken(), "tokenkey="
						+ mGTVSDK.getTokenkey(), "ip=" + Constant.User.IP,
				"time=" + time);
		task = new GetMessageForWebAsyncTask(DeleteAccountActivity.this,
				false, true);
		task.setUpdate(true);
		// For a server logout time T, updateView shows "您的账号将于T完成注销..." and stores "该账号将于T完成注销" in
		// preferences. onFail shows a fixed failure toast, while noUpdate shows the server's own
		// message.
		task.setDataLoader(new DataLoader<BaseResponseData>() {
			@Override
			public void updateView(BaseResponseData value) {
				tv_deleteaccount_notice.setText("您的账号将于"+value.getLougout_time()+"完成注销，在此之前你可继续登录此账号，也可以在[我的设置]中撤销注销。");
				tv_deleteaccount_notice.setVisibility(View.VISIBLE);
				rl.setVisibility(View.GONE);
				SharePrefsUtil.setValue(DeleteAccountActivity.this, "deleteAccountDate", "该账号将于"+value.getLougout_time()+"完成注销");
			}

			@Override
			public void onFail(BaseResponseData value) {
				Toast.makeText(DeleteAccountActivity.this, "操作失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void noUpdate(BaseResponseData value) {
				Toast.makeText(DeleteAccountActivity.this, value.getMsg(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noNetwork() {
				Toast.makeText(DeleteAccountActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Parameters go as a flat array: the API name first, then alternating key and value
		// strings.
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] {
				api, "code", etCode.getText().toString().trim(), "phone", etMobile.getText().toString().trim(), "aid",
				Constant.User.AID, "sid", Constant.User.SID, "token",
				mGTVSDK.getToken(), "tokenkey", mGTVSDK.getTokenkey(), "time",
				time, "sign", sign, "facility_type",
				Constant.User.FACILITY_TYPE, "facility_id",
				Constant.User.FACILITY_ID, "ip", Constant.User.IP

		});

	}
	
	/**
	 * Requests a verification code for the phone in etMobile. No DataLoader is attached to this
	 * task, and the countdown starts as soon as the request is submitted, whatever its outcome.
	 */
	private void getCode() {
		String timestamp = String.valueOf(new Constant().TIME);
		String api = "get_code";
		String sign = BuildConfig.getSign("version=20", "api=" + api, "aid="
				+ Constant.User.AID, "sid=" + Constant.User.SID, "facility_id="
				+ Constant.User.FACILITY_ID, "facility_type="
				+ Constant.User.FACILITY_TYPE, "phone="
				+ etMobile.getText().toString().trim(), "ip=" + Constant.User.IP, "time="
				+ timestamp);
		codeTask = new GetMessageForWebAsyncTask(
				DeleteAccountActivity.this, false, true);
		codeTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] {
				api, "aid", Constant.User.AID, "sid", Constant.User.SID,
				"phone", etMobile.getText().toString().trim(), "ip",
				Constant.User.IP, "time", timestamp, "sign", sign, "facility_id",
				Constant.User.FACILITY_ID, "facility_type",
				Constant.User.FACILITY_TYPE

		});
		time.start();// 开始计时

	}

	@Override
	protected void onDestroy() {
		// Cancelling the countdown stops further tick or finish callbacks, so btnCode is not
		// touched after the activity is destroyed.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item turns on left-edge swipe tracking and then finishes the screen with the
		// swipe-back scroll. Every item returns true, whether it was handled or not.
		switch (item.getItemId()) {
		case android.R.id.home:
			getSwipeBackLayout().setEdgeTrackingEnabled(
					SwipeBackLayout.EDGE_LEFT);
			scrollToFinishActivity();
			break;

		default:
			break;
		}
		return true;
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the code button clickable again so the user can request another code after the
			// 60-second run.
			btnCode.setText("");
			btnCode.setText("重新获取");
			btnCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Keeps btnCode unclickable for the whole countdown. The label shows whole seconds by
			// integer division: for example, 42500 ms left shows "42秒后重发".
			btnCode.setClickable(false);
			btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * Checks the inputs before deletion. The phone is checked before the code, so when both are
	 * empty only the phone toast appears. Input made only of whitespace counts as empty because of
	 * trim().
	 */
	private Boolean charge() {

		
		if (etMobile.getText().toString().trim().length() == 0) {
			Toast.makeText(DeleteAccountActivity.this, "手机号不能为空",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (etCode.getText().toString().trim().length() == 0) {
			Toast.makeText(DeleteAccountActivity.this, "验证码不能为空",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		

		return true;
	}

	@Override
	protected void OnExtraFlingForward() {
		
	}

}
