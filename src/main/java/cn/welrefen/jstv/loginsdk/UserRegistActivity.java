/*
 * Registration screen: the phone, password and six-character code are mirrored on each edit into
 * the "user" preferences and Constant.User. The code button checks the phone against
 * Constant.User.regPhone, shows a wait dialog and posts message 1. The handler then dismisses that
 * dialog, sends a signed get_code request and starts a 60-second countdown that keeps the button
 * disabled. The register button validates all three fields, shows a spinner and posts message 0,
 * which hands this activity and the spinner to the static delegate. Both title buttons just finish
 * the screen.
 */
package cn.welrefen.jstv.loginsdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.BaseActivity;
import cn.welrefen.jstv.activity.SearchActivity;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.KeyBoardUtils;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.json.JSONObject;

public class UserRegistActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static and assigned from outside; message 0 passes it this activity and the registration
	 * spinner.
	 */
	public static GTVAuthorizeViewInterface delegate;

	private Button titleLeftButton, titleRightButton;
	private TextView titleCenterTextView;
	private Button mRegist;
	private Button btn_code;
	private EditText et_user;
	private EditText et_password;
	private EditText et_code;
	private ProgressDialog logindialog;
	private SharedPreferences sp;
	HLog Log = new HLog(this.getClass().getSimpleName());

	protected JSONObject jj;
	/**
	 * Wait dialog used only while a verification code is being requested, separate from
	 * logindialog, which is used for registration.
	 */
	private ProgressDialog progressDialog;
	private TimeCount time;
	private GetMessageForWebAsyncTask codeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// 读取夜间模式配置
		if (SharePrefsUtil.getIsNight(this))
			setTheme(R.style.Theme_setting_night);
		else
			setTheme(R.style.Theme_setting_day);
		setContentView(R.layout.activity_layout_userregist);
		sp = getSharedPreferences("user", 0);
		// 60000 ms in total, ticking every 1000 ms. Each tick shows the remaining milliseconds
		// divided by 1000 with integer division, so 4500 ms left shows 4.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		initVIew();
	}

	private void initVIew() {
		titleLeftButton = (Button) findViewById(R.id.title_left);
		titleRightButton = (Button) findViewById(R.id.title_right);
		titleCenterTextView = (TextView) findViewById(R.id.title_center);

		titleLeftButton.setText("登录");
		titleLeftButton.setVisibility(View.VISIBLE);
		titleRightButton.setVisibility(View.VISIBLE);
		titleCenterTextView.setText("注册");

		mRegist = (Button) findViewById(R.id.bt_regist);
		et_user = (EditText) findViewById(R.id.et_user);
		et_password = (EditText) findViewById(R.id.et_password);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_code = (Button) findViewById(R.id.btn_code);

		et_user.addTextChangedListener(mTextWatcher);
		et_password.addTextChangedListener(mTextWatcher);
		et_code.addTextChangedListener(mTextWatcher);
		// --------------获取验证码按钮
		btn_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check trims the text but the format check does not, so leading or
				// trailing spaces reach the regex unchanged.
				if (et_user.getText().toString().trim().length() == 0) {
					Toast.makeText(UserRegistActivity.this, "手机号不能为空", 0)
							.show();
				} else if (!GTVUtil.isPhone(et_user.getText().toString(),
						Constant.User.regPhone)) {
					Toast.makeText(UserRegistActivity.this, "手机号格式不正确", 0)
							.show();
				} else {
					getCodeTime();
				}
			}
		});

		titleLeftButton.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		mRegist.setOnClickListener(lis2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the keyboard on the phone field on every resume; onPause closes it again.
		KeyBoardUtils.openKeybord(et_user, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		KeyBoardUtils.closeKeybord(et_user, this);
	}

	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first dismisses the code wait dialog, so message 1 clears it before
			// the code request is built.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// The spinner is handed over still showing; this class cancels it only in
				// onDestroy.
				delegate.authorizeViewdidRecieveRegisterID(
						UserRegistActivity.this, logindialog);
				break;
			case 1:
				getCode();
				break;
			default:
				break;
			}

		}

	};

	private View.OnClickListener lis2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Overwrites the trimmed phone and password with the raw text. CODE is not refreshed
			// here, so charge sees the value the watcher last stored.
			Constant.User.PHONE = et_user.getText().toString();
			Constant.User.PASSWORD = et_password.getText().toString();
			if (charge()) {
				showregistdialog();
				getServerTime();
			}
		}
	};

	/**
	 * Inner countdown that drives btn_code: while it ticks the button is unclickable and shows the
	 * seconds left, and on finish it is re-enabled with a retry label.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText("重新获取");
			btn_code.setClickable(true);
			btn_code.setBackgroundColor(Color.parseColor("#4EB84A"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The disabled look and unclickable state are reapplied on every tick, not just once.
			btn_code.setBackgroundColor(Color.parseColor("#B6B6D8"));
			btn_code.setClickable(false);
			btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
		}

	}

	private void getCode() {

		// Builds the signature from name=value strings taken from the same Constant.User fields
		// that are sent below, so they must not change between the two reads.
		String newSign = BuildConfig.getSign(
				"version=20", "api=get_code",
				"aid=" + Constant.User.AID, "sid=" + Constant.User.SID,
				"facility_id=" + Constant.User.FACILITY_ID,
				"facility_type="
						+ Constant.User.FACILITY_TYPE,
				"phone=" + Constant.User.PHONE, "ip=" + Constant.User.IP,
				"time=" + String.valueOf(Constant.User.TIME));

		// Runs on Constant.LIMITED_TASK_EXECUTOR; the arguments are the api name followed by
		// alternating key and value strings, ending with sign and the facility fields.
		codeTask = new GetMessageForWebAsyncTask(this, false, true);
		codeTask.HideProgressBar();
		codeTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] {
				"get_code", "aid", Constant.User.AID, "sid", Constant.User.SID,
				"phone", Constant.User.PHONE, "ip", Constant.User.IP, "time",
				String.valueOf(Constant.User.TIME), "sign", newSign,
				"facility_id", Constant.User.FACILITY_ID, "facility_type",
				Constant.User.FACILITY_TYPE });
		// The countdown starts as soon as the task is queued, whether or not the request later
		// succeeds.
		time.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home swipes back and closes; search opens SearchActivity. It returns true for every
		// item, including ones not matched.
		switch (item.getItemId()) {
		case android.R.id.home:
			getSwipeBackLayout().setEdgeTrackingEnabled(
					getSwipeBackLayout().EDGE_LEFT);
			scrollToFinishActivity();
			break;
		case R.id.action_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_forward_in,
					R.anim.push_forward_out);
			break;
		}
		return true;
	}

	// 点击注册dialog
	private void showregistdialog() {
		// Builds a new dialog on each call, and logindialog then refers only to the newest one.
		if (JstvApplcation.isNight)
		logindialog = new ProgressDialog(UserRegistActivity.this,ProgressDialog.THEME_HOLO_DARK);
		else
		logindialog = new ProgressDialog(UserRegistActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
		// 任务提示框里的内容
		logindialog.setMessage("注册中...");
		// 任务提示框里的样式，是圆形的还是顺时针慢慢启动的长形
		logindialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		logindialog.setCanceledOnTouchOutside(false);
		logindialog.show();

	}

	private void getServerTime() {

		h.sendEmptyMessage(0);

	}

	// 获取验证码进度框
	private void getCodeTime() {
		if (JstvApplcation.isNight)
			progressDialog = new ProgressDialog(UserRegistActivity.this,ProgressDialog.THEME_HOLO_DARK);
		else
			progressDialog = new ProgressDialog(UserRegistActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setProgress(0);
		progressDialog.setMessage("请稍后...");
		progressDialog.show();
		// Message 1 is handled after show(), so the wait dialog appears before the handler
		// dismisses it and starts the request.
		h.sendEmptyMessage(1);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Saves all three trimmed fields and updates Constant.User on every edit; unlike the
			// login watcher it does not touch the token entries.
			SharedPreferences.Editor edit = sp.edit();

			edit.putString("phone", et_user.getText().toString().trim());
			Constant.User.PHONE = et_user.getText().toString().trim();

			edit.putString("password", et_password.getText().toString().trim());
			Constant.User.PASSWORD = et_password.getText().toString().trim();

			edit.putString("code", et_code.getText().toString().trim());
			Constant.User.CODE = et_code.getText().toString().trim();

			edit.commit();
		}
	};

	/**
	 * Rules are checked in order and only the first failure shows a toast. Phone " " fails after
	 * trimming; a 7-character password fails; code "12345" or "1234567" fails the length rule, and
	 * only exactly six characters passes.
	 */
	private Boolean charge() {
		Boolean b = true;
		if (Constant.User.PHONE.trim().length() == 0) {
			Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (Constant.User.PASSWORD.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (Constant.User.PASSWORD.length() < 8) {
			Toast.makeText(this, "密码长度必须大于8位", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (Constant.User.CODE.equals("")) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (Constant.User.CODE.length() < 6
				|| Constant.User.CODE.length() > 6) {
			Toast.makeText(this, "验证码长度不对", Toast.LENGTH_SHORT).show();
			b = false;
		}
		return b;
	}

	/**
	 * Also cancels the countdown so onTick and onFinish stop updating btn_code after the activity
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		/* Logincancel */
		if (logindialog != null)
			logindialog.cancel();
		if (time != null)
			time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Both title buttons finish without setResult, so the caller receives RESULT_CANCELED and
		// the login screen's code-20 case does not run.
		switch (v.getId()) {
		case R.id.title_right:
			finish();
			break;
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A forward fling does nothing on this screen.
	 */
	@Override
	protected void OnExtraFlingForward() {

	}
}
