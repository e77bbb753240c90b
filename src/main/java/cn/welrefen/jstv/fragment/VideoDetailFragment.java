/*
 * Shows one video item's details: a title, a date, optional author and source lines, and an HTML
 * body rendered in a WebView. Tapping the failure text starts a GetMessageForWebAsyncTask
 * "get_info" request for the id read from the host activity's intent. The task reports back
 * through the DataLoader callbacks, and each callback posts SUCCESS_TAG or FAIL_TAG to MHandler
 * with an 800 ms delay. MHandler then either fills the views from dataMap or shows the failure
 * text. Links tapped inside the body are sent by MyWebViewClient to activities chosen from the
 * link's query text, and xWebChromeClient lays full-screen custom views over the window.
 */
package cn.welrefen.jstv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SpecialHtmlActivity;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.xutils.x;

public class VideoDetailFragment extends BaseFragment implements View.OnClickListener, DataLoader<BaseResponseData> {

	HLog log = new HLog(getClass().getSimpleName());

	private ViewGroup mView;
	/**
	 * Set in onAttach and cleared in onDetach. MHandler checks it for null, so delayed messages
	 * that arrive after the fragment has left its activity touch no views.
	 */
	private Activity activity;
	private GetMessageForWebAsyncTask getDetailNewsItemTask;
	/**
	 * Response fields from the last successful request. setData reads the title, datetime, author,
	 * media and content keys from it, so each of these keys must be present.
	 */
	private Map<String, Object> dataMap;
	private RelativeLayout rl_videodetail;
	/**
	 * Holds the fragment only weakly, so pending delayed messages do not keep it alive.
	 */
	public MHandler mHandler = new MHandler(this);
	private WebView mWebView;
	private TextView tvFail, video_title, video_date, tv_intro, video_author,
			video_media;
	private ImageView iv_webview_bottom;
	private xWebChromeClient xwebchromeclient;
	/**
	 * Full-screen view supplied by the WebView, together with its callback. Both are non-null only
	 * between onShowCustomView and onHideCustomView.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/**
	 * Item id sent as the request parameter. It is read from the activity intent in
	 * onActivityCreated and can be replaced through updateArticleView.
	 */
	private String id;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		Log.e("", "onAttach");
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
		Log.e("", "onDetach");
	}

	/**
	 * Runs on the main thread from MHandler after a successful load. It hides the failure text and
	 * shows the detail block. When the author or media field is an empty string, that row is
	 * hidden instead of showing a bare label.
	 */
	protected void setData() {
		tvFail.setVisibility(View.GONE);
		rl_videodetail.setVisibility(View.VISIBLE);
		video_title.setText(dataMap.get("title").toString());
		video_date.setText("日期：" + dataMap.get("datetime").toString());
		if (!dataMap.get("author").toString().equals("")) {
			video_author.setText("作者：" + dataMap.get("author").toString());
		} else {
			video_author.setVisibility(View.GONE);
		}
		if (!dataMap.get("media").equals("")) {
			video_media.setText("来源：" + dataMap.get("media").toString());
		} else {
			video_media.setVisibility(View.GONE);
		}
		tv_intro.setVisibility(View.VISIBLE);
		Log.e("", "fyk--content--" + dataMap.get("content").toString());
		// In night mode a small stylesheet with grey paragraph text is put in front of the
		// content. In day mode the body is loaded without any added style.
		String CSS_STYLE = "";
		if (SharePrefsUtil.getIsNight(getActivity())) {
			CSS_STYLE = "<style>* {font-size:16px;line-height:20px;}p {color:#7B7B7B;}</style>";
		}
		try {
			// With a null base URL the content string is loaded directly as UTF-8 HTML, and
			// relative links are not resolved against any site.
			mWebView.loadDataWithBaseURL(
					null,
					new StringBuilder(CSS_STYLE).append(
							dataMap.get("content").toString()).toString(),
					"text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setAdapter() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The theme is applied to the activity before inflation, so the inflated views pick up the
		// day or night attributes.
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		// A view kept from an earlier onCreateView is emptied before a fresh layout replaces it.
		if (mView != null) {
			mView.removeAllViewsInLayout();
		}

		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_videodetail,
				container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		id = getActivity().getIntent().getStringExtra("id");
		// initView must run before initListener, because the listener is set on a view that
		// initView looks up.
		initView();
		initListener();
	}

	private void initView() {
		tvFail = (TextView) mView.findViewById(R.id.no_data);
		video_title = (TextView) mView.findViewById(R.id.video_title);
		video_date = (TextView) mView.findViewById(R.id.video_date);
		tv_intro = (TextView) mView.findViewById(R.id.tv_intro);
		mWebView = (WebView) mView.findViewById(R.id.video_content);
		iv_webview_bottom = (ImageView) mView
				.findViewById(R.id.iv_webview_bottom);
		// A colour of zero makes the WebView background transparent, so the layout's background
		// shows through.
		mWebView.setBackgroundColor(0);
		video_author = (TextView) mView.findViewById(R.id.video_author);
		video_media = (TextView) mView.findViewById(R.id.video_media);
		if (Constant.isUseFonts) {
			tvFail.setTypeface(Typeface.MONOSPACE);
			video_title.setTypeface(Typeface.MONOSPACE);
			video_date.setTypeface(Typeface.MONOSPACE);
			tv_intro.setTypeface(Typeface.MONOSPACE);
			video_author.setTypeface(Typeface.MONOSPACE);
			video_media.setTypeface(Typeface.MONOSPACE);
		}

		rl_videodetail = (RelativeLayout) mView
				.findViewById(R.id.rl_videodetail);
		WebSettings ws = mWebView.getSettings();
		// Cached pages are used when present, otherwise the network. JavaScript, DOM storage and
		// plugins are switched on, and scripts may open windows on their own.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		// Before KitKat, the narrow-column layout and overview mode fit the content to the screen
		// width, and zooming is turned off in the same branch.
		if (!Utility.hasKitKat()) {
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			ws.setLoadWithOverviewMode(true);
			// 不支持缩放
			ws.setSupportZoom(false);
			// 设置内置的缩放控件。
			// 若为false，则该WebView不可缩放
			ws.setBuiltInZoomControls(false);
		}
		xwebchromeclient = new xWebChromeClient();
		mWebView.setWebChromeClient(xwebchromeclient);
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * Starts the request for the current id on the shared limited executor. The result comes back
	 * to this fragment's DataLoader methods.
	 */
	private void initData() {
		/**
		 * 获取内容页面的内容
		 */
		getDetailNewsItemTask = new GetMessageForWebAsyncTask(getActivity(), true,
				false);
		getDetailNewsItemTask.setDataLoader(this);
		getDetailNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				"get_info", "id", id);
	}

	private void initListener() {
		tvFail.setOnClickListener(this);

	}

	public void updateArticleView(String id) {
		// Only stores the id. The new id is used by the next request that initData starts.
		this.id = id;
	}

	@Override
	public void updateView(BaseResponseData data) {
		dataMap = data.getDataMap();
		// Every outcome goes through the same 800 ms delay, so both success and failure reach the
		// views through MHandler on the main thread.
		mHandler.sendEmptyMessageDelayed(SUCCESS_TAG, 800);
	}

	@Override
	public void noUpdate(BaseResponseData data) {
		// An empty response is handled as a failure, the same as onFail and noNetwork.
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void onFail(BaseResponseData data) {
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	@Override
	public void noNetwork() {
		mHandler.sendEmptyMessageDelayed(FAIL_TAG, 800);
	}

	protected static final int SUCCESS_TAG = 2;
	protected static final int FAIL_TAG = 3;

	static class MHandler extends Handler {
		WeakReference<Object> mReference;

		MHandler(Object o) {
			mReference = new WeakReference<Object>(o);
		}

		@Override
		public void handleMessage(Message msg) {

			VideoDetailFragment f = (VideoDetailFragment) mReference.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case SUCCESS_TAG:
				if (f.activity != null) {
					f.setData();
				}
				break;
			case FAIL_TAG:
				if (f.activity != null) {
					// The failure text ends with a retry prompt. Tapping it reaches initData
					// through onClick, and the detail block is hidden until a later success.
					f.tvFail.setVisibility(View.VISIBLE);
					f.tvFail.setText(f.activity.getResources().getString(
							R.string.network_not_connection)
							+ ",点击重试！");
					f.tvFail.setVisibility(View.VISIBLE);
					f.rl_videodetail.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.no_data:
			initData();
			break;

		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Picks the target activity from the id_type value in the url. Type 1 opens news
			// details, 2 the image pager, 3 the player, 4 a special page chosen by
			// special_template 0, 1 or 2, and 5 a special HTML page. A type-4 link with any other
			// template leaves intent null.
			boolean rtGo = false;
			Log.e("", "fyk---url---" + url);
			Intent intent = null;
			if (url.contains("id_type=1")) {
				intent = new Intent(getActivity(), NewsDetailsActivity.class);
			} else if (url.contains("id_type=2")) {
				intent = new Intent(getActivity(), ImagePagerActivity.class);
			} else if (url.contains("id_type=3")) {
				intent = new Intent(getActivity(), PlayerActivity.class);
			} else if (url.contains("id_type=4")) {
				if (url.contains("special_template=0")) {
					intent = new Intent(getActivity(),
							SpecialHtmlActivity.class);
				} else if (url.contains("special_template=1")) {
					intent = new Intent(getActivity(), SpecialActivity.class);
				} else if (url.contains("special_template=2")) {
					intent = new Intent(getActivity(),
							IjkVideoPlaySpecialActicity.class);
				}
			} else if (url.contains("id_type=5")) {
				intent = new Intent(getActivity(), SpecialHtmlActivity.class); // 网页
			}
			// These positions keep both substring calls below in range. Returning true after
			// starting the activity stops the WebView from loading the link itself.
			int httpIndex = url.indexOf("http");
			int queryIndex = url.indexOf("?");
			int dataIndex = url.indexOf("data=");
			int spIndex = url.indexOf("&sp");
			if (intent != null && httpIndex >= 0 && queryIndex >= httpIndex
					&& dataIndex >= 0 && spIndex >= dataIndex + 5) {
				// The url extra is the text from the first "http" up to the first "?". The id is
				// the text between "data=" and "&sp", so "...data=77&sp=..." gives "77". If any of
				// these markers is absent, or they are out of order, the WebView handles the link.
				String urlString = url.substring(url.indexOf("http"),
						url.indexOf("?"));
				String id = url.substring(url.indexOf("data=") + 5,
						url.indexOf("&sp"));
				Log.e("", "fyk---urlID---" + id);
				Log.e("", "fyk---urlString---" + urlString);
				intent.putExtra("id", id);
				intent.putExtra("url", urlString);
				getActivity().startActivity(intent);
				rtGo = true;
			} else {
				// Links with no matching type, or without the expected markers, get the default
				// WebViewClient decision.
				rtGo = super.shouldOverrideUrlLoading(view, url);
			}
			return rtGo;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Once the body has loaded, the bottom image is made visible and filled from the app's
			// assets.
			iv_webview_bottom.setVisibility(View.VISIBLE);
			x.image().bind(iv_webview_bottom, "assets://ivbottompic.png",
					JstvApplcation.mOptionsFitXY);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * Handles full-screen content from the WebView by adding the view it supplies to the
	 * activity's decor view, so it covers the whole window.
	 */
	public class xWebChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// The WebView is hidden while a custom view covers the window and shown again when it
			// is dismissed.
			mWebView.setVisibility(View.INVISIBLE);
			xCustomView = view;
			xCustomViewCallback = callback;
			((ViewGroup) getActivity().getWindow().getDecorView()).addView(view);
		}

		@Override
		public void onHideCustomView() {
			// The WebView may call this again once told that the view is hidden.
			if (xCustomView == null) {
				return;
			}
			((ViewGroup) getActivity().getWindow().getDecorView()).removeView(xCustomView);
			xCustomView = null;
			// The field is cleared before the callback is notified. Any repeat call then returns
			// at the guard above.
			xCustomViewCallback.onCustomViewHidden();
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);
		}

	}
}
