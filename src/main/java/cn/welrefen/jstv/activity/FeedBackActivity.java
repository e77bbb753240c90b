/*
 * Lets a user type feedback and send it to the feedback API. The submit button ignores blank text;
 * submit sends the request only for a logged-in user, and the DataLoader callbacks turn the answer
 * into short delayed messages for MHandler, which shows a toast and closes the screen on success.
 * Leaving by the home button or the back key sets result code 30.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import cn.welrefen.jstv.widget.NoDoubleClickListener;

import com.actionbarsherlock.view.MenuItem;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class FeedBackActivity extends BaseActivity implements
		DataLoader<BaseResponseData> {
	/** 提交成功 **/
	private static final int SUBMIT_SUCCESS = 1;
	/** 提交失败 **/
	private static final int SUBMIT_FAIL = 2;
	private Button mBtnSubmit;
	private EditText mEditFeedBack;
	private GetMessageForWebAsyncTask mTask;
	private String content;
	private InputMethodManager imm;
	protected Toast toast;
	ActionBar actionBar;
	
	private GTVSDK mGTVSDK;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is picked before setContentView so the night or day style applies; in night
		// mode the action bar is restyled after it is built.
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		if(SharePrefsUtil.getIsNight(this))
		{
			setTheme(R.style.Theme_setting_night);	
		}else{
			setTheme(R.style.Theme_setting_day);	
		}
		setContentView(R.layout.activity_layout_feedback);
		mGTVSDK=GTVSDK.initGTVSDK(this);
		initActionBar();
		initview();
		initListener();
	if(SharePrefsUtil.getIsNight(this))	
		CommonUtil.changeSkinMode(this,actionBar, true);
	}
	
	public void closeInput() {
		imm.hideSoftInputFromWindow(mEditFeedBack.getWindowToken(), 0);
	}

	private void initListener() {
		mBtnSubmit.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				// Trimming first means input of only whitespace counts as empty and shows a prompt
				// instead of being submitted.
				content = mEditFeedBack.getText().toString().trim();
				if ("".equals(content)) {
					Toast.makeText(FeedBackActivity.this,
							getResources().getString(R.string.no_feedback),
							1000).show();
				} else {
					submit();
				}
			}
		});
	}

	protected void setAdapter() {

	}

	private View mCustomView;

	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);
		mCustomView = getLayoutInflater().inflate(
				R.layout.actionbar_display_common, null);

		// The custom title view is centred, with a 5 dp right margin converted to pixels for this
		// screen's density.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
		TextView mTitle;
		mTitle = (TextView) mCustomView.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.usercenter_feedback));
		actionBar.setCustomView(mCustomView, lp);
	}

	private void initview() {
		mEditFeedBack = (EditText) findViewById(R.id.edit_feedback);
		mBtnSubmit = (Button) findViewById(R.id.bt_feedback);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getSwipeBackLayout().setEdgeTrackingEnabled(
					SwipeBackLayout.EDGE_LEFT);
			// Result code 30 tells the caller the feedback screen was closed from the home button.
			setResult(30);
			finish();
			break;
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(30);
			scrollToFinishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * All spaces are removed from the content before signing. The sign uses the raw content while
	 * the request sends it URL-encoded, and one time string is used in both; version=20 and
	 * api=feedback are part of the sign only.
	 */
	private void submit() {

		String time = String.valueOf(new Constant().TIME);
		if (mGTVSDK.isLoggedIn()) {
			content = content.replaceAll(" ", "");
			String newSign = 
					BuildConfig.getSign(
							"version=20",
							"api=feedback",
							"aid="+Constant.User.AID,
							"sid="+Constant.User.SID,
							"token="+mGTVSDK.getToken(),
							"tokenkey="+mGTVSDK.getTokenkey(),
							"facility_id="+Constant.User.FACILITY_ID,
							"facility_type="+Constant.User.FACILITY_TYPE,
							"ip="+Constant.User.IP,
							"time="+time,
							"content="+content);
			mTask = new GetMessageForWebAsyncTask(getApplicationContext(), false, true);
			mTask.HideProgressBar();
			mTask.setDataLoader(this);
			mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
					"feedback",
					"aid", Constant.User.AID, 
					"sid", Constant.User.SID, 
					"facility_id", Constant.User.FACILITY_ID,
					"facility_type", Constant.User.FACILITY_TYPE, 
					"token", mGTVSDK.getToken(), 
					"tokenkey",mGTVSDK.getTokenkey(), 
					"content", URLEncoder.encode(content),
					"sign",newSign, 
					"time", time,
					"ip",Constant.User.IP
					);
		}else{
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void updateView(BaseResponseData data) {
		// Any success response counts as submitted; the 20 ms delayed message moves the toast and
		// finish onto the handler.
		mHandler.sendEmptyMessageDelayed(SUBMIT_SUCCESS, 20);
	}

	@Override
	public void onFail(BaseResponseData data) {
		mHandler.sendEmptyMessageDelayed(SUBMIT_FAIL, 20);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		mHandler.sendEmptyMessageDelayed(SUBMIT_FAIL, 20);

	}


	@Override
	protected void OnExtraFlingForward() {

	}

	@Override
	public void noNetwork() {
		mHandler.sendEmptyMessageDelayed(SUBMIT_FAIL, 20);

	}

	public MHandler mHandler = new MHandler(this);
	/**
	 * Holds the activity weakly so a pending message doesn't keep a closed screen alive, and
	 * ignores messages once it is gone.
	 */
	static class MHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		MHandler(Activity activity) {

			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final FeedBackActivity activity = (FeedBackActivity) mActivityReference.get();
			if (activity == null) return;
			switch (msg.what) {
			case SUBMIT_SUCCESS:
				Toast.makeText(activity, R.string.submit_success, Toast.LENGTH_SHORT).show();

				activity.finish();
				break;
			case SUBMIT_FAIL:
				// On failure the screen stays open with the typed text intact so the user can send
				// again.
				Toast.makeText(activity, R.string.submit_fail, Toast.LENGTH_SHORT).show();

				break;

			}
		}
	}

}
