/*
 * Shows one web page with a loading bar and a centred title in the action bar. Links open inside
 * the same WebView, the back key walks back through them before leaving, and the WebView is
 * destroyed with the screen.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.actionbarsherlock.view.MenuItem;

/**
 * Web special / flash news: loads the "url" extra in a WebView under the "title" extra.
 */
public class SpecialHtmlActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_special_html);
		initActionBar(getIntent().getStringExtra("title"));
		mProgressBar = (ProgressBar) findViewById(R.id.special_html_progress);
		mWebView = (WebView) findViewById(R.id.special_html_webview);
		// JavaScript and DOM storage are turned on for the pages loaded here.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Setting a plain WebViewClient keeps tapped links inside this WebView rather than passing
		// them to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar hides at 100 and shows again on the next load, once progress falls below
				// 100.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		String url = getIntent().getStringExtra("url");
		// A missing or empty url leaves the WebView blank.
		if (url != null && url.length() > 0) {
			mWebView.loadUrl(url);
		}
	}

	private void initActionBar(String titleText) {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View customView = getLayoutInflater().inflate(R.layout.actionbar_display_common, null);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(0, 0, CommonUtil.dip2px(this, 5), 0);
		TextView title = (TextView) customView.findViewById(R.id.title);
		// A missing title extra shows an empty title rather than failing on null.
		title.setText(titleText != null ? titleText : "");
		actionBar.setCustomView(customView, lp);
		if (SharePrefsUtil.getIsNight(this)) {
			CommonUtil.changeSkinMode(this, actionBar, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled. Only home closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the pages opened inside the web view.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			// Back is consumed while the WebView has history, so the screen closes only from the
			// first page.
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super so its resources are released while the activity
		// still exists.
		mWebView.destroy();
		super.onDestroy();
	}
}
