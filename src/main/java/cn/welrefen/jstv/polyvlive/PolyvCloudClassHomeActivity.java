/*
 * Hosts a live cloud-class player. onCreate sets placeholder channel and user ids, then builds the
 * player in initial: it sizes the container for a 9:16 height ratio, creates the video item and
 * helper, attaches the player, binds the controller and starts playback. Resume, pause and destroy
 * are forwarded to the helper. In landscape, the back key switches to portrait instead of leaving
 * the activity.
 */
package cn.welrefen.jstv.polyvlive;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.welrefen.jstv.R;

import com.easefun.polyv.businesssdk.model.video.PolyvCloudClassVideoParams;
import com.easefun.polyv.foundationsdk.utils.PolyvScreenUtils;

public class PolyvCloudClassHomeActivity extends Activity {

    // <editor-fold defaultstate="collapsed" desc="变量">
    private String channelId, userId;
    // </editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.polyv_activity_cloudclass_home);

        //下面这行代码仅本地测试的时候用，开发者若需要传入 channelId 或者参数，调用 getIntent() 获取即可
        channelId = "YOUR_CHANNEL_ID";
        userId = "YOUR_USER_ID";

        // This must run after the ids are set, because the helper and the play params read them.
        initial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // livePlayerHelper is only assigned inside initial, so every lifecycle hook checks it for
        // null.
        if (livePlayerHelper != null) {
            livePlayerHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (livePlayerHelper != null) {
            livePlayerHelper.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livePlayerHelper != null) {
            livePlayerHelper.destory();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="初始化">
    private RelativeLayout playerContainer;
    private PolyvCloudClassVideoItem cloudClassVideoItem;
    private PolyvCloudClassVideoHelper livePlayerHelper;

    /**
     * The order matters. The container is sized first. The player is added before initConfig binds
     * the controller. startPlay comes last, once the params are built. The helper gets null for
     * the PPT item and chat manager.
     */
    private void initial() {
        //动态设置播放器容器父布局的高度。
        float ratio = 9 / (float) 16;
        // ratio = 9 / 16 = 0.5625. This is called before PolyvScreenUtils.getHeight is read for
        // the container height.
        PolyvScreenUtils.generateHeightByRatio(this, ratio);
        playerContainer = findViewById(R.id.player_container);
        ViewGroup.LayoutParams vlp = playerContainer.getLayoutParams();
        vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        vlp.height = PolyvScreenUtils.getHeight();

        // 初始化视频帮助类，与视频播放页绑定
        cloudClassVideoItem = new PolyvCloudClassVideoItem(PolyvCloudClassHomeActivity.this);
        livePlayerHelper = new PolyvCloudClassVideoHelper(cloudClassVideoItem, null, null, channelId);
        livePlayerHelper.addVideoPlayer(playerContainer);
        livePlayerHelper.initConfig(true);

        // 1.设置登录参数
        PolyvCloudClassVideoParams cloudClassVideoParams = new PolyvCloudClassVideoParams(channelId, userId, null);
        // Chained options: "wait_ad" and "marquee" are set to true, and "params2" is set to null.
        cloudClassVideoParams.buildOptions("wait_ad", true).buildOptions("marquee", true).buildOptions("params2", null);
        // 2.开始播放
        livePlayerHelper.startPlay(cloudClassVideoParams);

        // Window.setStatusBarColor only exists from API 21, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
    //</editor-fold>

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press in landscape is consumed even if the helper is null, so the activity stays
        // open. Other keys, and back in portrait, fall through to the default handling.
        boolean onKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PolyvScreenUtils.isLandscape(this)) {
                if (livePlayerHelper != null) {
                    livePlayerHelper.changeToPortrait();
                }
                onKeyDown = true;
            }
        }
        return onKeyDown ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
