package com.lecloud.skin.videoview.pano.vod;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches on the control layer to the panorama surface of UIPanoSaasVodVideoView, so
 * gestures turn the view.
 */
class TouchListenerAdapter implements View.OnTouchListener {
    private final UIPanoSaasVodVideoView videoView;

    TouchListenerAdapter(UIPanoSaasVodVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return videoView.surfaceView instanceof View && ((View) videoView.surfaceView).onTouchEvent(event);
    }
}
