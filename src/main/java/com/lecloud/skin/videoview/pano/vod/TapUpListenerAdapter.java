/*
 * On each single tap, hides videoView.uiController's view if it is VISIBLE, otherwise makes it
 * VISIBLE.
 */
package com.lecloud.skin.videoview.pano.vod;

import android.view.MotionEvent;
import android.view.View;

import com.lecloud.skin.videoview.pano.base.BasePanoSurfaceView;

/**
 * A tap on the panorama shows or hides the control layer of UIPanoSaasVodVideoView.
 */
class TapUpListenerAdapter implements BasePanoSurfaceView.TapUpListener {
    private final UIPanoSaasVodVideoView videoView;

    TapUpListenerAdapter(UIPanoSaasVodVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        View controls = videoView.uiController.getView();
        // An INVISIBLE view also becomes VISIBLE, and a visible one becomes GONE, so it no longer
        // takes layout space.
        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
