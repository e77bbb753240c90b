package com.lecloud.skin.videoview.vod;

import android.content.Context;

import com.lecloud.skin.ui.LetvVodUIListener;

/**
 * Passes the control layer's play and pause requests on to UISaasVodVideoView.
 */
class VodUIListenerAdapter implements LetvVodUIListener {
    private final UISaasVodVideoView videoView;

    VodUIListenerAdapter(UISaasVodVideoView videoView, Context context) {
        // The context is not needed: play and pause go through the view itself.
        this.videoView = videoView;
    }

    @Override
    public void onPlayStateRequested(boolean play) {
        if (play) {
            videoView.onStart();
        } else {
            videoView.onPause();
        }
    }
}
