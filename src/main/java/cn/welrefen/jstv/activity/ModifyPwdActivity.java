/*
 * Lets the user change their password. charge() checks the three fields; when they pass,
 * modifyPassword signs the values and sends a "modify_password" request through
 * GetMessageForWebAsyncTask. The token and tokenkey come from the GTVSDK instance created in
 * onCreate, and the other identity values come from Constant.User. Each outcome is reported by a
 * toast, and the activity closes only on success.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class ModifyPwdActivity extends BaseActivity {

	private View mCustomView;
	private ActionBar actionBar;
	private Button btnOK;
	private EditText etOldPwd,etNewPwd,etConfirmPwd;
	private GetMessageForWebAsyncTask task;
	private GTVSDK mGTVSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		if(SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_modifypwd);
		// modifyPassword reads the token and tokenkey from this instance, so it must be set before
		// the OK button can be used.
		mGTVSDK = GTVSDK.initGTVSDK(this);
		initActionBar();
		initView();
		// This runs after initActionBar because it restyles the actionBar that method stores.
		if(SharePrefsUtil.getIsNight(this)) {
			CommonUtil.changeSkinMode(this,actionBar,true);
		}
	}

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		mCustomView = getLayoutInflater().inflate(R.layout.actionbar_display_common, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
		TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.modify_pwd));
		actionBar.setCustomView(mCustomView, lp);
	}

	private void initView() {
		btnOK = (Button) findViewById(R.id.btnOK);
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etConfirmPwd = (EditText) findViewById(R.id.etConfirmPwd);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A request is sent only when every check in charge() passes.
				if(charge()) {
					modifyPassword();
				}
			}
		});
	}

	private void modifyPassword() {
		// One time value is used both in the signature and in the request, so the two match.
		String time = String.valueOf(new Constant().TIME);
		// The signature covers "key=value" strings for the values sent below, plus version=20. The
		// field text is trimmed here and again below, so both places must trim the same way or the
		// signature will not match the request.
		String newSign = BuildConfig.getSign("version=20",
				"api="+"modify_password","aid="+Constant.User.AID,
				"sid="+Constant.User.SID,"facility_id="+Constant.User.FACILITY_ID,
				"facility_type="+Constant.User.FACILITY_TYPE,"token="+mGTVSDK.getToken(),
				"tokenkey="+mGTVSDK.getTokenkey(),"ip="+Constant.User.IP,
				"time="+time,"password="+etOldPwd.getText().toString().trim(),"new_password="+etNewPwd.getText().toString().trim());
		task = new GetMessageForWebAsyncTask(this,false,true);
		task.setUpdate(true);
		task.setDataLoader(new DataLoader<BaseResponseData>() {
			@Override
			public void updateView(BaseResponseData responseData) {
				// 修改密码成功
				Toast.makeText(ModifyPwdActivity.this,responseData.getMsg(),Toast.LENGTH_SHORT).show();
				// Only success closes the screen; on any other outcome the fields stay filled so
				// the user can try again.
				ModifyPwdActivity.this.finish();
			}

			@Override
			public void onFail(BaseResponseData responseData) {
				Toast.makeText(ModifyPwdActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noUpdate(BaseResponseData responseData) {
				Toast.makeText(ModifyPwdActivity.this,responseData.getMsg(),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noNetwork() {
				Toast.makeText(ModifyPwdActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
			}
		});
		// The API name comes first, followed by key/value pairs, including the signature under
		// "sign".
		task.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,new String[]{"modify_password","new_password",etNewPwd.getText().toString().trim(),
				"password",etOldPwd.getText().toString().trim(),
				"time",time,
				"token",mGTVSDK.getToken(),
				"tokenkey",mGTVSDK.getTokenkey(),
				"aid",Constant.User.AID,
				"sign",newSign,
				"sid",Constant.User.SID,
				"facility_type",Constant.User.FACILITY_TYPE,
				"facility_id",Constant.User.FACILITY_ID,
				"ip",Constant.User.IP});
	}

	@Override
	protected void OnExtraFlingForward() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
			getSwipeBackLayout();
			swipeBackLayout.setEdgeTrackingEnabled(1);
			scrollToFinishActivity();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Runs the checks in order and stops at the first one that fails, shows its toast and returns
	 * false. The checks are: old password present, new password present, confirmation present, new
	 * password at least 8 characters after trimming, and confirmation equal to the new password.
	 * For example, a 7-character new password is rejected and an 8-character one is accepted.
	 */
	private Boolean charge(){
		boolean flag;
		if(etOldPwd.getText().toString().trim().length() == 0) {
			flag = false;
			Toast.makeText(this,"原密码不能为空",Toast.LENGTH_SHORT).show();
		} else if(etNewPwd.getText()==null||etNewPwd.getText().toString().trim().length() == 0) {
			flag = false;
			Toast.makeText(this,"新密码不能为空",Toast.LENGTH_SHORT).show();
		} else if(etConfirmPwd.getText()==null||etConfirmPwd.getText().toString().trim().length() == 0) {
			flag = false;
			Toast.makeText(this,"确认密码不能为空",Toast.LENGTH_SHORT).show();
		} else if(etNewPwd.getText().toString().trim().length() < 8){
			flag = false;
			Toast.makeText(this,"新密码长度必须大于8位",Toast.LENGTH_SHORT).show();
		} else {
			if(!etNewPwd.getText().toString().trim().equals(etConfirmPwd.getText().toString().trim())){
				flag = false;
				Toast.makeText(this,"新密码与确认密码不一致",Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
