/*
 * Password-reset screen where the user enters a phone number, a new password and a verification
 * code. onCreate applies the day or night theme, builds a 60-second TimeCount and wires the
 * buttons in initView. The code button checks the phone and password, then getCode sends a signed
 * get_code request and starts the countdown, which keeps that button unclickable. The OK button
 * runs charge() and then forgetPassword, which sends a signed forget_password request and closes
 * the screen on success. Each request is signed with BuildConfig.getSign over the same time string
 * it sends.
 */
package cn.welrefen.jstv.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class ForgetPwdActivity extends BaseActivity {
	private Button btnCode, btnOK;
	private EditText etMobile, etNewPwd, etCode;
	private GetMessageForWebAsyncTask task;
	private GetMessageForWebAsyncTask codeTask;
	private TimeCount time;

	private TextView titleCenterTextView;
	private Button titleRightButton;
	private Button titleLeftButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_userforgetpwd);
		// 60000 ms in 1000 ms ticks, so the label counts down about once a second, e.g. 59000 ms
		// left shows "59秒后重发".
		time = new TimeCount(60000, 1000);
		initView();
	}

	private void initView() {
		titleRightButton = (Button) findViewById(R.id.title_right);
		titleLeftButton = (Button) findViewById(R.id.title_left);
		titleCenterTextView = (TextView) findViewById(R.id.title_center);
		titleRightButton.setVisibility(View.VISIBLE);
		titleCenterTextView.setText("找回密码");
		titleLeftButton.setVisibility(View.GONE);
		// Refreshes the shared Constant.User.TIME from a new Constant instance each time the
		// screen is built.
		Constant.User.TIME = new Constant().TIME;
		btnCode = (Button) findViewById(R.id.btnCode);
		btnOK = (Button) findViewById(R.id.btnOK);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etCode = (EditText) findViewById(R.id.etCode);
		titleRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPwdActivity.this.finish();

			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (charge()) {
					forgetPassword();
				}
			}

		});
		btnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new password must already be 8 or more characters before a code can be
				// requested, although get_code does not send it.
				if (etMobile.getText().toString().trim().length() == 0) {
					Toast.makeText(ForgetPwdActivity.this, "手机号不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (etNewPwd.getText().toString().trim().length() < 8) {
					Toast.makeText(ForgetPwdActivity.this, "密码长度应不低于8位",
							Toast.LENGTH_SHORT).show();
				} else {
					getCode();
				}
			}
		});

	}

	private void forgetPassword() {
		// This local string shadows the timer field; one value goes into both the signature and
		// the "time" parameter, so the two match.
		String time = String.valueOf(new Constant().TIME);
		// The signed entries include version and api, which are not sent as key/value pairs; the
		// api name is passed as the first execute argument.
		String sign = BuildConfig.getSign(
				"version=20",
				"api=forget_password",
				"aid=" + Constant.User.AID,
				"sid=" + Constant.User.SID,
				"facility_id=" + Constant.User.FACILITY_ID,
				"facility_type=" + Constant.User.FACILITY_TYPE,
				"new_password=" + etNewPwd.getText().toString().trim(),
				"code=" + etCode.getText().toString().trim(),
				"phone=" + etMobile.getText().toString().trim(),
				"ip=" + Constant.User.IP,
				"time=" + time);
		task = new GetMessageForWebAsyncTask(this, false, true);
		task.setUpdate(true);
		// updateView shows the server message and closes the screen; noUpdate shows the message
		// but keeps the screen open for another try.
		task.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData data) {
				Toast.makeText(ForgetPwdActivity.this, data.getMsg(),
						Toast.LENGTH_SHORT).show();
				ForgetPwdActivity.this.finish();

			}

			@Override
			public void onFail(BaseResponseData data) {
				Toast.makeText(ForgetPwdActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noUpdate(BaseResponseData data) {
				Toast.makeText(ForgetPwdActivity.this, data.getMsg(),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noNetwork() {
				Toast.makeText(ForgetPwdActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Arguments are the api name followed by alternating key/value pairs; each field is read
		// and trimmed again here, giving the same text that was signed above.
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "forget_password",
					"new_password",etNewPwd.getText().toString().trim(),
					"code",etCode.getText().toString().trim(),
					"phone",etMobile.getText().toString().trim(),
					"aid", Constant.User.AID,
				"sid", Constant.User.SID, "time", time, "sign", sign,
					"facility_type", Constant.User.FACILITY_TYPE,
					"facility_id", Constant.User.FACILITY_ID,"ip",Constant.User.IP);
	}

	private void getCode() {
		String timeStamp = String.valueOf(new Constant().TIME);
		String sign = BuildConfig.getSign(
				"version=20",
				"api=get_code",
				"aid=" + Constant.User.AID,
				"sid=" + Constant.User.SID,
				"facility_id=" + Constant.User.FACILITY_ID,
				"facility_type=" + Constant.User.FACILITY_TYPE,
				"phone=" + etMobile.getText().toString().trim(),
				"ip=" + Constant.User.IP,
				"time=" + timeStamp);
		// No DataLoader is set on this task, so nothing in this class reacts to the get_code
		// response.
		codeTask = new GetMessageForWebAsyncTask(this, false, true);
		codeTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
					"get_code",
					"aid",Constant.User.AID,
					"sid",Constant.User.SID,
					"phone",etMobile.getText().toString().trim(),
					"ip",Constant.User.IP,
					"time",timeStamp,
					"sign",sign,
					"facility_id",Constant.User.FACILITY_ID,
					"facility_type",Constant.User.FACILITY_TYPE);
		// The countdown starts as soon as the request is dispatched, whatever its outcome.
		time.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnCode.setText("");
			btnCode.setText("重新获取");
			btnCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick and only restored in onFinish.
			btnCode.setClickable(false);
			btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home case has no break and falls into default; every item returns true.
		switch (item.getItemId()) {
		case android.R.id.home:
			getSwipeBackLayout().setEdgeTrackingEnabled(
					SwipeBackLayout.EDGE_LEFT);
			scrollToFinishActivity();
		default:
			break;
		}
		return true;
	}

	@Override
	protected void OnExtraFlingForward() {

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from updating btnCode after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * Checks run in order and stop at the first failure with one toast; true only when the phone
	 * and code are non-empty and the trimmed password has at least 8 characters.
	 */
	private Boolean charge() {
		if (etMobile.getText().toString().trim().length() == 0) {
			Toast.makeText(ForgetPwdActivity.this, "手机号不能为空",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (etNewPwd.getText().toString().trim().length() < 8) {
			Toast.makeText(ForgetPwdActivity.this, "密码不能少于8位",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (etCode.getText().toString().trim().length() == 0) {
			Toast.makeText(ForgetPwdActivity.this, "验证码不能为空",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
