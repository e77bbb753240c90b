package com.lecloud.skin.videoview.vod;

import com.lecloud.sdk.player.VodPlayer;
import com.lecloud.skin.ui.utils.timer.IntervalTimer;

/**
 * Progress timer tick of UISaasVodVideoView: shows the player's duration and position on the
 * control layer.
 */
class TimerCallback implements IntervalTimer.Callback {
    private final UISaasVodVideoView videoView;

    TimerCallback(UISaasVodVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onTick() {
        VodPlayer player = videoView.getPlayer();
        if (videoView.uiController != null && player != null) {
            videoView.uiController.setDuration(player.getDuration());
            videoView.uiController.setCurrentPosition(player.getCurrentPosition());
        }
    }
}
