/*
 * Shows one news article whose id comes from the launching intent. An async task fetches the
 * article's fields and reports back through the DataLoader callbacks, and updateView turns them
 * into HTML for the WebView. When a link in the page carries an id_type marker, the WebViewClient
 * opens another screen with the extracted id and base URL instead of loading the link in place.
 * The WebChromeClient swaps the page for a landscape full-screen video container when the page
 * asks for a custom view; back, onPause and the key handler undo that. The bottom bar, the share
 * popup and the forward fling all read the shared dataMap, which stays empty until updateView
 * fills it.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.Data2Html;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.Utility;
import cn.welrefen.jstv.widget.BottomCommentView;
import cn.welrefen.jstv.widget.SharePopupwindow;

import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

@SuppressLint("JavascriptInterface")
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener, DataLoader<BaseResponseData> {

    HLog log = new HLog(getClass().getSimpleName());
    private WebView mWebView;

    private GetMessageForWebAsyncTask getDetailNewsItemTask;

    public String info;
    /**
     * Starts as an empty map so the isEmpty checks work before any data arrives; updateView
     * replaces it wholesale with the fetched fields.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();

    private ProgressBar progressBar;
    private TextView mResultNull;
    private ImageView bg_html;
    private ImageView iv_webview_bottom;

    private BottomCommentView mBottom;

    /**
     * Message code sent by the forward fling and handed to the bottom bar and share popup;
     * MHandler answers it by opening the discussion screen.
     */
    protected static final int TO_DISCUSS = 0;
    private static final int COMMENT_SUCCESS = 5;

    public MHandler mHandler = new MHandler(this);
    int width;
    private String id_data;
    
    private AudioManager mAudioManager;

    /**
     * Holds the activity only weakly so queued messages do not keep a finished activity alive;
     * once it is collected, messages are dropped.
     */
    static class MHandler extends Handler {
        WeakReference<Object> mReference;

        MHandler(Object o) {
            mReference = new WeakReference<Object>(o);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            NewsDetailsActivity activity = (NewsDetailsActivity) mReference.get();
            if (activity == null) return;
            switch (msg.what) {
            case TO_DISCUSS:
                Intent intent = new Intent(activity, DiscussActivity.class);
                intent.putExtra("id", activity.id_data);
                // Reads title, media, author and datetime from dataMap, so these must already be
                // filled by updateView; toString on a missing key would throw.
                intent.putExtra("title", activity.dataMap.get("title").toString());
                intent.putExtra("media", activity.dataMap.get("media").toString());
                intent.putExtra("author", activity.dataMap.get("author").toString());
                intent.putExtra("datetime", activity.dataMap.get("datetime").toString());
                // The cast succeeds only if the map's runtime class is Serializable; the receiving
                // screen gets the whole article map.
                intent.putExtra("itemList", (Serializable) activity.dataMap);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.initFontScale(this);
        // The theme is chosen before setContentView so the layout inflates with the day or night
        // styles.
        if (SharePrefsUtil.getIsNight(this)) {
            this.setTheme(R.style.Theme_setting_night);
        } else {
            this.setTheme(R.style.Theme_setting_day);
        }
        setContentView(R.layout.activity_layout_news_details);
        setSwipeBackEnable(false);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initActionBar();
        // The id is read before initView and initData because the fetch request and both
        // bottom-bar calls send it.
        id_data = getIntent().getStringExtra("id");
        initView();
        initData();
        // The bottom bar loads collection state and comments on its own, independently of the
        // article fetch.
        mBottom.getUserCollection(this, id_data);
        mBottom.getComment(this, id_data, null);

        
        initListener();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaves full-screen video first so the custom view is torn down before the page pauses.
        if (inCustomView()) {
            hideCustomView();
        }
        try {
            // WebView.onPause is looked up and invoked reflectively; any failure is printed and
            // ignored, and the activity carries on.
            Method  mMethod = mWebView.getClass().getMethod("onPause");
            mMethod.invoke(mWebView, null);
          } catch (Exception e) {
            e.printStackTrace();
          }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new id, then the full setup reruns so this same
        // instance shows a different article.
        setIntent(intent);
        initActionBar();
        id_data = getIntent().getStringExtra("id");
        initView();
        initData();
        mBottom.getUserCollection(this, id_data);
        mBottom.getComment(this, id_data, null);
        initListener();
    }
    private void initActionBar() {
        getActionBar().hide();
    }

    private void initListener() {
        mResultNull.setOnClickListener(this);
    }

    public void close(View v) {
        finish();
    }
    public void showMenuMore(View v) {
        new SharePopupwindow(this, dataMap, true, mBottom.isHasCollection(), TO_DISCUSS).showActionWindow(getWindow().getDecorView());
    }

    private void initData() {
        // A fresh task is built on every call, so a retry from onClick starts a new request rather
        // than reusing the old one.
        getDetailNewsItemTask = new GetMessageForWebAsyncTask(getApplicationContext(), true, false);
        getDetailNewsItemTask.setDataLoader(this);
        getDetailNewsItemTask.setUpdate(true);
        getDetailNewsItemTask.HideProgressBar();
        // Sends the action name plus an id key/value pair; the result arrives in updateView,
        // noUpdate, onFail or noNetwork.
        getDetailNewsItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_info", "id", id_data);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        videoview=(FrameLayout) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);
        bg_html = (ImageView) findViewById(R.id.bg_html);
        progressBar.setVisibility(View.VISIBLE);

        mWebView = (WebView) findViewById(R.id.details_news);
        iv_webview_bottom = (ImageView) findViewById(R.id.iv_webview_bottom);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mResultNull = (TextView) findViewById(R.id.result_null);
        mBottom = (BottomCommentView) findViewById(R.id.action_bottom);
        mBottom.setToComment(true);
        mBottom.setEditPop(mHandler);
        WebSettings ws = mWebView.getSettings();
        // Serves cached resources whenever they exist, even stale ones, and only goes to the
        // network on a cache miss.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setJavaScriptEnabled(true);//启用javascript
        ws.setDomStorageEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // 要先让它自适应屏幕
        if (!Utility.hasKitKat()) {
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            ws.setLoadWithOverviewMode(true);
            ws.setSupportZoom(false);
            ws.setBuiltInZoomControls(false);// 隐藏缩放控件
        }
        // Kept in a field so hideCustomView can call its onHideCustomView directly.
        xwebchromeclient = new xWebChromeClient();
        mWebView.setWebChromeClient(xwebchromeclient);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Tapping the empty or error text retries: it hides the text, shows the placeholder and
        // spinner again, and refetches.
        case R.id.result_null:
            mResultNull.setVisibility(View.INVISIBLE);
            bg_html.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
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
            Intent intent = null;
            boolean isIntent = false;
            Log.e("", "fyk---url---"+url);
            // Markers are tested as substrings in this order, and the first branch that matches
            // picks the target screen.
            if (url.contains("id_type=1")) {//新闻详情
                intent = new Intent(NewsDetailsActivity.this, NewsDetailsActivity.class);
                isIntent = true;
            }else if (url.contains("id_type=2")) {//图集详情
                intent = new Intent(NewsDetailsActivity.this, ImagePagerActivity.class);
                isIntent = true;
            }else if (url.contains("id_type=3")) {//视频详情
                intent = new Intent(NewsDetailsActivity.this, PlayerActivity.class);
                isIntent = true;
            }else if (url.contains("id_type=4")) {//专题模板详情
                // An id_type=4 URL with none of the three template markers leaves intent null, so
                // the link falls through to default loading.
                if (url.contains("special_template=0")) {//直接加载链接
                    intent = new Intent(NewsDetailsActivity.this, SpecialHtmlActivity.class);
                    isIntent = true;
                }else if (url.contains("special_template=1")) {//有头图详情
                    intent = new Intent(NewsDetailsActivity.this, SpecialActivity.class);
                    isIntent = true;
                }else if (url.contains("special_template=2")) {//无头图详情
                    intent = new Intent(NewsDetailsActivity.this, IjkVideoPlaySpecialActicity.class);
                    isIntent = true;
                }
            }else if (url.contains("id_type=5")) {//快讯
                intent = new Intent(NewsDetailsActivity.this, SpecialHtmlActivity.class);
                isIntent = true;
            }
            if (intent != null) {
                int query = url.indexOf("?");
                // The base URL runs from the first "http" up to the "?", or to the end if there is
                // no query; for "...page?data=42&sp=0&id_type=1" this gives everything before "?"
                // and the id "42".
                String urlString = url.substring(url.indexOf("http"), query >= 0 ? query : url.length());
                int idStart = url.indexOf("data=")+5;
                int idEnd = url.indexOf("&sp", idStart);
                // The id ends at "&sp" if present, otherwise at the next "&", otherwise at the end
                // of the URL.
                if (idEnd < 0) idEnd = url.indexOf("&", idStart);
                if (idEnd < 0) idEnd = url.length();
                String id = url.substring(idStart, idEnd);
                Log.e("", "fyk---urlID---"+id);
                intent.putExtra("id", id);
                intent.putExtra("url", urlString);
                startActivity(intent);
                overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
            }
            // Returns true for routed links so the WebView does not load them itself; all other
            // links get the default handling.
            return isIntent ? isIntent : super.shouldOverrideUrlLoading(view, url);
        }
        

        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Once the page is done, the spinner and placeholder go away and the bottom image is
            // bound from the assets folder.
            progressBar.setVisibility(View.GONE);
            bg_html.setVisibility(View.GONE);
            iv_webview_bottom.setVisibility(View.VISIBLE);
            x.image().bind(iv_webview_bottom, "assets://ivbottompic.png",JstvApplcation.mOptionsFitXY);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            mWebView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the spinner is hidden here; the placeholder image and the retry text are left
            // as they are.
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Method  mMethod = mWebView.getClass().getMethod("onResume");
            mMethod.invoke(mWebView, null);
          } catch (Exception e) {
            e.printStackTrace();
          }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI shareAPI = UMShareAPI.get(this);
        shareAPI.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 10:
                mBottom.setHasCollection(data.getBooleanExtra("hasCollection", false));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateView(BaseResponseData data) {
        // If the map comes back empty, nothing is rendered and the spinner keeps showing.
        dataMap = data.getDataMap();
        if (!dataMap.isEmpty()) {
            mBottom.setId(id_data);
            mBottom.setDataMap(dataMap);
            // Needs non-null title, media, datetime, author and content entries; a missing one
            // throws on toString.
            String html_data = Data2Html.getNewsDetails(dataMap.get("title").toString(), dataMap.get("media").toString(), dataMap
                    .get("datetime").toString(), dataMap.get("author").toString(), dataMap.get("content").toString());
            String js_url = null;
            
            // A non-empty js_url becomes the base URL so relative resources in the content resolve
            // against it; otherwise the base stays null.
            if (dataMap.get("js_url")!=null&&dataMap.get("js_url").toString().length() > 0) js_url = dataMap.get("js_url").toString();
            String CSS_STYLE = "";
            if (SharePrefsUtil.getIsNight(this)) {
                // In night mode a style block that greys div text is put before the article HTML.
                CSS_STYLE = "<style>* div {color:#727272;}</style>";
            }
            try {
                mWebView.loadDataWithBaseURL(js_url, CSS_STYLE+html_data, "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void noUpdate(BaseResponseData data) {
        // Shows the server's message when one is present; otherwise the text view keeps whatever
        // it held before.
        if (data != null && data.getMsg() != null) {
            mResultNull.setText(data.getMsg());
        }
        mResultNull.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    @Override
    public void onFail(BaseResponseData data) {
        mResultNull.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private xWebChromeClient xwebchromeclient;

    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout videoview;

    public class xWebChromeClient extends WebChromeClient {
        
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a custom view is already shown, the new one is refused by telling its callback it
            // was hidden.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The callback is stored so onHideCustomView can notify the page when the video leaves
            // full screen.
            xCustomViewCallback = callback;
            mBottom.setVisibility(View.INVISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
            videoview.addView(view);
            xCustomView = view;
            videoview.setVisibility(View.VISIBLE);
            // Video is forced to landscape and full screen; onHideCustomView restores portrait and
            // the normal window.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen();
        }

        @Override
        public void onHideCustomView() {
            // Returns when no custom view is shown, so hideCustomView and repeated back presses
            // are harmless.
            if (xCustomView == null) {
                return;
            }
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // The page is notified only after the view has been removed from the container.
            xCustomViewCallback.onCustomViewHidden();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();
            mWebView.setVisibility(View.VISIBLE);
            mBottom.setVisibility(View.VISIBLE);
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
        
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }
    /** 设置全屏 */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /** 退出全屏 */
    private void quitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN through the window attributes and also clears
        // FLAG_LAYOUT_NO_LIMITS.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void noNetwork() {
        mResultNull.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    
    protected void onDestroy() {
        super.onDestroy();
        // Any exception during teardown is swallowed without logging.
        try{
        UMShareAPI.get(this).release();
        // Drops the static WebView config callback reflectively before the WebView itself is
        // destroyed.
        releaseAllWebViewCallback();
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            // Nulled after destroy so later lifecycle code sees no WebView.
            mWebView = null;
        }
        }catch(Exception e) {
            
        }
    }
    
    @Override
    protected void OnExtraFlingForward() {
        // Opens discussion only once article data has loaded and no full-screen video is showing.
        if (!dataMap.isEmpty() && !inCustomView()) {
            mHandler.sendEmptyMessage(TO_DISCUSS);
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back leaves video mode if it is active; otherwise it blanks the page and finishes with
        // the swipe-out animation.
        case KeyEvent.KEYCODE_BACK:
            if (inCustomView()) {
                hideCustomView();
            } else {
                mWebView.loadUrl("about:blank");
                scrollToFinishActivity();
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            // Volume keys change the music stream and show the system volume UI.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            break;
        }
        
        // Returns true for every key, so keys other than these three are consumed without further
        // handling.
        return true;
    }
    
    public void releaseAllWebViewCallback() {  
        // Below API 16 the code walks WebView, then mWebViewCore, then mBrowserFrame to reach the
        // static sConfigCallback; later versions look it up on BrowserFrame directly.
        if (Build.VERSION.SDK_INT < 16) {  
            try {  
            Field field = WebView.class.getDeclaredField("mWebViewCore");  
            field = field.getType().getDeclaredField("mBrowserFrame");  
            field = field.getType().getDeclaredField("sConfigCallback");  
            field.setAccessible(true);  
            // The field is static, so it is set on a null target; clearing it drops the reference
            // it holds.
            field.set(null, null);  
          
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        } else {  
            try {  
                    Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");  
                    if (sConfigCallback != null) {  
                        sConfigCallback.setAccessible(true);  
                        sConfigCallback.set(null, null);  
                    }  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
            
        }  
    }  
}
