package com.lecloud.skin.videoview.pano.vod;

import com.lecloud.skin.videoview.pano.base.BasePanoSurfaceView;

/**
 * Pauses UIPanoSaasVodVideoView while its panorama surface is gone and resumes it when the surface
 * comes back.
 */
class SurfaceListenerAdapter implements BasePanoSurfaceView.SurfaceListener {
    private final UIPanoSaasVodVideoView videoView;

    SurfaceListenerAdapter(UIPanoSaasVodVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSurfaceCreated() {
        videoView.onResume();
    }

    @Override
    public void onSurfaceDestroyed() {
        videoView.onPause();
    }
}
