/*
 * Skinned VOD player view that adds a full-size LetvVodUICon overlay on top of SaasVodVideoView
 * and keeps it in step with SDK callbacks. Media data code 6000 hands the bitrate list to the
 * controller. Player events drive the play state, duration, position and a one-second
 * IntervalTimer. Ad events hide the overlay behind a countdown label. Configuration changes switch
 * between the saved portrait size and full screen, and a position saved on pause or event 209 is
 * sought back to on event 208.
 */
package com.lecloud.skin.videoview.vod;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.sdk.api.md.entity.vod.VideoHolder;
import com.lecloud.sdk.videoview.vod.SaasVodVideoView;
import com.lecloud.skin.ui.IVodUICon;
import com.lecloud.skin.ui.impl.LetvVodUICon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UISaasVodVideoView extends SaasVodVideoView {
    public static final String TAG = "UISaasVodVideoView";
    /**
     * 挂在uiPlayer上层，直接与用户进行交互
     */
    public IVodUICon uiController;

    protected com.lecloud.skin.ui.utils.timer.IntervalTimer progressTimer;
    private int interceptCode;
    private Bundle mediaBundle;

    LinkedHashMap<String, String> vtypeUrls;
    /**
     * Written on event 209 and in onPause, and read by event 208, which seeks only when the value
     * is above zero.
     */
    private long savedPosition;

    TextView adTextView;

    public UISaasVodVideoView(Context context) {
        super(context);
        initUiController(context);
        // The timer is built here with a 1000 ms period but is not started; only event 206 with
        // status 500006 starts it.
        ensureTimer(1000);
    }

    /**
     * -1 marks a size that has not been captured yet.
     */
    protected int savedWidth = -1, savedHeight = -1;

    /**
     * Creates the timer only when none exists, so a later call with a different period returns the
     * existing timer unchanged.
     */
    public com.lecloud.skin.ui.utils.timer.IntervalTimer ensureTimer(long period) {
        if (progressTimer == null) {
            progressTimer = new com.lecloud.skin.ui.utils.timer.IntervalTimer(new TimerCallback(this), period);
        }
        return progressTimer;
    }


    private void stopTimer() {
        if (progressTimer != null) {
            progressTimer.stop();
            // Nulling the field makes the next startTimer build a fresh timer through ensureTimer.
            progressTimer = null;
        }
    }


    private void startTimer() {
        if (progressTimer == null) {
            ensureTimer(1000);
        }
        if (progressTimer != null)
            progressTimer.start();
    }

    private void initUiController(Context context) {
        uiController = new LetvVodUICon(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(uiController.getView(), lp);
        uiController.setLetvVodUIListener(new VodUIListenerAdapter(this, context));
    }

    protected void onControlModeChanged(int controlMode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The portrait size is read from the layout params on the first change only, so it can be
        // restored later.
        if (savedWidth == -1 || savedHeight == -1) {
            savedWidth = getLayoutParams().width;
            savedHeight = getLayoutParams().height;
        }
        if (com.lecloud.skin.ui.utils.ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            getLayoutParams().height = savedHeight;
            getLayoutParams().width = savedWidth;
            uiController.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Landscape fills the whole screen using the sizes from ScreenUtils.
            getLayoutParams().height = com.lecloud.skin.ui.utils.ScreenUtils.getScreenHeight(getContext());
            getLayoutParams().width = com.lecloud.skin.ui.utils.ScreenUtils.getScreenWidth(getContext());
            uiController.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onInterceptMediaDataSuccess(int vuCode, Bundle data) {
        this.interceptCode = vuCode;
        mediaBundle = data;
        switch (vuCode) {
            case 6000:
                VideoHolder holder = data.getParcelable("data");
                String defaultVtype = holder.getDefaultVtype();

                // 提供多码率参数
                vtypeUrls = holder.getVtypes();
                List<String> vtypes = new ArrayList<String>(holder.getVtypes().values());

                // The controller gets every map value in the map's order, plus the value for the
                // default vtype key; get returns null if that key is absent.
                uiController.setVtypes(vtypes, vtypeUrls.get(defaultVtype));

                break;
        }
        super.onInterceptMediaDataSuccess(vuCode, data);
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle data) {
        // The base class handles the event first, and the controller is updated afterwards.
        super.notifyPlayerEvent(event, data);
        Log.d("hua", "uiplayer=" + event);
        switch (event) {
            // Event 202 marks playback as started, pushes the current duration and position, and
            // stops the timer.
            case 202:
                uiController.setPlayState(true);
                if (uiController != null && player != null) {
                    uiController.setDuration(player.getDuration());
                    uiController.setCurrentPosition(player.getCurrentPosition());
                }
                stopTimer();
                break;
            case 206:
                // Event 206 starts polling only for status 500006; startTimer recreates the timer
                // if event 202 had stopped it.
                if (data.getInt("status_code") == 500006) {
                    startTimer();
                }
                break;
            case 209:
                savedPosition = player.getCurrentPosition();
                uiController.setPlayState(false);

                break;
            // Event 208 restores a saved position. For example, savedPosition 30000 leads to
            // seekTo(30000), and the controller shows 30000 immediately instead of waiting for the
            // player to report it.
            case 208:
                if (savedPosition > 0) {
                    player.seekTo(savedPosition);
                    uiController.setDuration(player.getDuration());
                    uiController.setCurrentPosition(savedPosition);
                }

                break;
        }
    }

    @Override
    protected void onInterceptAdEvent(int code, Bundle extraData) {
        switch (code) {
            case 7005:
                // Event 7005 hides the controller and adds a black, padded label at the right edge
                // to show the ad countdown.
                uiController.getView().setVisibility(GONE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                adTextView = new TextView(context);
                adTextView.setBackgroundColor(Color.BLACK);
                bringChildToFront(adTextView);
                adTextView.setPadding(20, 20, 20, 20);
                addView(adTextView, lp);
                break;
            case 7007:
                // The label must already exist from 7005. For example, AdTime 15 shows "广告 15s".
                adTextView.setText("广告 " + extraData.getInt("AdTime") + "s");
                break;
            case 0:
            // Codes 0 and 7006 both end the ad: the label is removed and the controller is shown
            // again.
            case 7006:
                removeView(adTextView);
                uiController.getView().setVisibility(VISIBLE);
                break;
        }
        super.onInterceptAdEvent(code, extraData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adTextView != null) {
            // The ad label is dropped on pause, and onResume does not add it back.
            removeView(adTextView);
        }
        // The position is saved so that event 208 can seek back to it.
        savedPosition = player.getCurrentPosition();
        uiController.setPlayState(player.isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        uiController.setPlayState(player.isPlaying());
    }

    public boolean isPlayerReady() {
        // Ready means a player exists and its status equals 5.
        return player != null && player.getStatus() == 5;
    }
}
