/*
 * Login screen: it takes its theme from the night-mode setting, restores the last phone and
 * password from the "user" preferences, and mirrors every edit back into those preferences and
 * into the shared Constant.User fields. Pressing the login button checks Constant.User, shows a
 * spinner dialog, then posts message 0 to the handler, which passes this activity and the
 * still-showing dialog to the static delegate. The title's left button and a forward fling open
 * the registration screen for a result, and result code 20 closes this screen too. The delegate
 * must be assigned before a login is attempted.
 */
package cn.welrefen.jstv.loginsdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.BaseActivity;
import cn.welrefen.jstv.activity.ForgetPwdActivity;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.KeyBoardUtils;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.NoDoubleClickListener;

import java.util.HashMap;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private Button mLogin;

	private Button titleLeftButton, titleRightButton;
	private TextView titleCenterTextView;
	private TextView bt_find_pwd;

	/**
	 * Static and assigned from outside this class; the handler hands it this activity and the
	 * progress dialog once the input passes validation.
	 */
	public static GTVAuthorizeViewInterface delegate;
	private EditText et_user;
	private EditText et_password;
	private ProgressDialog logindialog;
	private SharedPreferences sp;
	HLog log = new HLog(this.getClass().getSimpleName());

	HashMap<String, Object> params;
	protected JSONObject jj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// 读取夜间模式配置
		if (SharePrefsUtil.getIsNight(this))
			setTheme(R.style.Theme_setting_night);
		else
			setTheme(R.style.Theme_setting_day);
		setContentView(R.layout.activity_layout_userlogin);
		// Mode 0 is MODE_PRIVATE. The same "user" file is read in initView, written by the text
		// watcher, and also used by the registration screen.
		sp = getSharedPreferences("user", 0);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		KeyBoardUtils.closeKeybord(et_user, this);
	}

	private void initView() {
		
		mLogin = (Button) findViewById(R.id.bt_load);
		
		titleLeftButton = (Button) findViewById(R.id.title_left);
		titleRightButton = (Button) findViewById(R.id.title_right);
		titleCenterTextView = (TextView) findViewById(R.id.title_center);
		
		titleLeftButton.setText("注册");
		titleLeftButton.setVisibility(View.VISIBLE);
		titleRightButton.setVisibility(View.VISIBLE);
		titleCenterTextView.setText("登录");
		
		bt_find_pwd = (TextView) findViewById(R.id.bt_find_pwd);
		et_user = (EditText) findViewById(R.id.et_user);
		et_password = (EditText) findViewById(R.id.et_password);
		// 判断是否有记录，存在就显示
		String PHONE = sp.getString("phone", "");
		et_user.setText(PHONE);
		String password = sp.getString("password", "");
		et_password.setText(password);

		et_user.addTextChangedListener(mTextWatcher);
		et_password.addTextChangedListener(mTextWatcher);
		// 登录按钮
		mLogin.setOnClickListener(UserLoginActivity.this);
		titleRightButton.setOnClickListener(UserLoginActivity.this);
		bt_find_pwd.setOnClickListener(UserLoginActivity.this);
		// Registration opens through onNoDoubleClick rather than this class's onClick, which is
		// why R.id.title_left has no case in the switch below.
		titleLeftButton.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			protected void onNoDoubleClick(View v) {
				toRegist();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			finish();
			break;
		case R.id.bt_find_pwd:
			Intent it = new Intent();
			it.setClass(this, ForgetPwdActivity.class);
			startActivity(it);
			break;
		case R.id.bt_load:
			// Reads the raw, untrimmed field text, overwriting the trimmed values the watcher
			// stored; charge then validates these globals rather than the views.
			Constant.User.PHONE = et_user.getText().toString();
			Constant.User.PASSWORD = et_password.getText().toString();
			if (charge()) {
				Log.e("", "dev---timepressbutton---" + System.currentTimeMillis());
				showlogindialog();
				getServerTime();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field on the main thread, so it dispatches on the main looper; message 0 is the
	 * only case it handles.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("", "dev---timepressbuttonend---" + System.currentTimeMillis());
				// The dialog is passed on still showing; the only place this class removes it is
				// onDestroy.
				delegate.authorizeViewdidRecieveAuthorizationID(UserLoginActivity.this, logindialog);
				break;
			}
		}
	};

	private void toRegist(){
		// Sends the registration URL and params to UserRegistActivity in a GTVSDKBean extra, with
		// request code 0.
		GTVSDKBean bean = new GTVSDKBean(BuildConfig.kGTVWebAuthRegistURL(), params);
		startActivityForResult(new Intent(this, UserRegistActivity.class).putExtra("bean", bean), 0);
		overridePendingTransition(R.anim.push_forward_in,
				R.anim.push_forward_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined: 20 closes this screen with a left-edge swipe-back, and any
		// other result leaves it open.
		switch (resultCode) {
		case 20:
			getSwipeBackLayout().setEdgeTrackingEnabled(
					getSwipeBackLayout().EDGE_LEFT);
			scrollToFinishActivity();
			break;
		}
	}
	// 点击登录dialog
	private void showlogindialog() {
		// The dialog is built once and reused on later attempts, so its dark or light theme is
		// fixed by the night flag at the first login press.
		if (logindialog == null) {
			if (JstvApplcation.isNight)
				logindialog = new ProgressDialog(UserLoginActivity.this,
						ProgressDialog.THEME_HOLO_DARK);
			else
				logindialog = new ProgressDialog(UserLoginActivity.this,
						ProgressDialog.THEME_HOLO_LIGHT);
			// 任务提示框里的内容
			logindialog.setMessage("登录中...");
			// 任务提示框里的样式，是圆形的还是顺时针慢慢启动的长形
			logindialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Touching outside does not dismiss it, but ProgressDialog stays cancelable by the
			// back key by default.
			logindialog.setCanceledOnTouchOutside(false);
		}
		logindialog.show();
	}

	private void getServerTime() {

		// Makes no request itself; it posts message 0, so the delegate is called on a later turn
		// of the main loop, after show() has been issued.
		h.sendEmptyMessage(0);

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

			// Runs after each edit in either field: it saves both trimmed values, updates
			// Constant.User, and blanks the stored token and tokenkey.
			SharedPreferences.Editor edit = sp.edit();

			edit.putString("phone", et_user.getText().toString().trim());
			Constant.User.PHONE = et_user.getText().toString().trim();

			edit.putString("password", et_password.getText().toString().trim());
			Constant.User.PASSWORD = et_password.getText().toString().trim();

			edit.putString("token", "");

			edit.putString("tokenkey", "");

			// commit writes synchronously on the main thread, so the preferences are up to date
			// before the next edit is handled.
			edit.commit();
		}
	};

	/**
	 * Only the first failing rule shows a toast. An empty phone gives the account message whatever
	 * the password is. Phone "123" with a 7-character password fails; with 8 characters it passes.
	 */
	private Boolean charge() {
		Boolean b = true;
		if (Constant.User.PHONE.length() == 0) {
			Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
			b = false;
		} else if (Constant.User.PASSWORD.length() < 8) {
			Toast.makeText(this, "密码长度必须大于8位", Toast.LENGTH_SHORT).show();
			b = false;
		}
		return b;
	}
	
	/**
	 * Cancels a dialog that is still showing so it does not outlive this activity's window.
	 */
	@Override
	protected void onDestroy() {
		/* Logincancel */
		if (logindialog != null)
			logindialog.cancel();
		super.onDestroy();
	}

	/**
	 * A leftward fling opens registration, the same as the title's left button.
	 */
	@Override
	protected void OnExtraFlingForward() {
		/**
		 * 手势向左
		 */
		toRegist();
	}
}
