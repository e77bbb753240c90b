/*
 * Shows one of five bundled text documents, chosen by the "index" intent extra: the matching asset
 * is read as UTF-8 into a TextView, and a matching title is shown in a custom action bar view.
 * onCreate sets the theme, picks the document and title, and then builds the action bar, so the
 * title field must be filled before initActionBar reads it. When launched with "splashPageIn", the
 * window shrinks to a centered, dialog-sized area and agree/disagree buttons appear. Each button
 * stores the choice under "isAgree", sets a result code and finishes.
 */
package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.PolyvPermission;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class YsxyActivity extends BaseActivity {

	ActionBar actionBar;
	private String title = "";
	private TextView tvContent;
	private TextView disagree;
	private TextView agree;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(YsxyActivity.this);
		// The theme is chosen before setContentView because a theme set after inflation does not
		// restyle views that already exist.
		if (SharePrefsUtil.getIsNight(YsxyActivity.this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);// 白天

		}
		setContentView(R.layout.activity_layout_ysxy);
		tvContent=(TextView) findViewById(R.id.tv_content);
		agree=(TextView) findViewById(R.id.tv_agree);
		disagree=(TextView) findViewById(R.id.tv_disagree);

		// Any value other than 1 to 5, including the default 0 when the extra is missing, matches
		// no branch below and leaves both the content and the title empty.
		int index = getIntent().getIntExtra("index", 0);
		boolean splashPageIn = getIntent().getBooleanExtra("splashPageIn",false);
		if (splashPageIn) {
			agree.setVisibility(View.VISIBLE);
			disagree.setVisibility(View.VISIBLE);
			// The window is sized from the display's pixel size: on a 1080x1920 screen it becomes
			// 864 wide (80%) and 1152 high (60%), with the int casts dropping any fraction.
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams params=this.getWindow().getAttributes();  
			params.height=(int) (dm.heightPixels*0.6);
			params.width=(int)(dm.widthPixels*0.8);  
			this.getWindow().setAttributes(params);  
		}
		String stringContent = "";
		if (index==1) {
			stringContent=initAssets("yhxy.txt");
			title = "用户协议";
		}else if (index==2) {
			stringContent=initAssets("yszc.txt");
			title = "隐私政策";
		}else if (index==3) {
			stringContent=initAssets("sdklist.txt");
			title = "第三方SDK列表";
		}else if (index == 4) {
			stringContent=initAssets("xinxishouji.txt");
			title = "个人信息收集清单";
		} else if (index == 5) {
			stringContent=initAssets("quanxianshuoming.txt");
			title = "应用权限说明";
		}

		// This must run after the branches above, since it copies title into the action bar view
		// once and never updates it.
		initActionBar();

		// Skinning runs after initActionBar because it is handed actionBar, which is null until
		// then.
		if (SharePrefsUtil.getIsNight(YsxyActivity.this)) {
			CommonUtil.changeSkinMode(YsxyActivity.this, actionBar, true);
		}

		// initAssets returns null when the asset cannot be opened, which leaves the TextView
		// without text.
		tvContent.setText(stringContent);
	}

	/**
	 * 读取assets文件下的协议文档
	 */
	public  String initAssets(String name){
		// This starts as null, so a failed open returns null rather than partial text.
		String stringContent=null;
		try {
			InputStream is = getAssets().open(name);
			stringContent=getString(is);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringContent;
	}

	/**
	 * Reads the whole stream line by line and rejoins the lines with \n, so \r\n endings become \n
	 * and a non-empty input always ends with a newline; for example "a\r\nb" yields "a\nb\n". Read
	 * errors are printed, and whatever was read up to that point is returned. The stream is not
	 * closed here; initAssets closes it.
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private View mCustomView;

	private void initActionBar() {

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// The view is inflated with no parent, so its sizing comes from the params given to
		// setCustomView below: content-wrapped, centered, with a 5dp right margin converted to
		// pixels.
		mCustomView = getLayoutInflater().inflate(R.layout.actionbar_display_common, null);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(0, 0, CommonUtil.dip2px(YsxyActivity.this, 5f), 0);
		TextView mTitle = (TextView) mCustomView.findViewById(R.id.title);
		mTitle.setText(title);
		actionBar.setCustomView(mCustomView, lp);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for every item, so each selection is reported as handled even though only the
	 * home button does anything.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	@Override
	protected void OnExtraFlingForward() {

	}

	/**
	 * When the storage permission group is not granted, a permission request is started first; the
	 * consent, result code 1 and finish then follow in the same call, without checking the
	 * request's outcome.
	 */
	public void agree(View v){
		if (!AndPermission.hasPermissions(this, Permission.Group.STORAGE)){
			PolyvPermission polyvPermission = new PolyvPermission();
			polyvPermission.applyPermission(this, PolyvPermission.OperationType.playAndDownload);
		}
		SharePrefsUtil.setValue(this, "isAgree", true);
		setResult(1);
		finish();
	}
	/**
	 * Refusal is stored under the same "isAgree" key, and result code 0 lets the caller tell the
	 * two choices apart.
	 */
	public void disagree(View v){
		SharePrefsUtil.setValue(this, "isAgree", false);
		setResult(0);
		finish();
	}
}
