/*
 * Panoramic variant of the VOD view that replaces the base surface with a BasePanoSurfaceView and
 * marks the controller as being in pano mode. Surface, tap-up and controller touch events are each
 * routed through an adapter bound to this view. The constructor switches control mode off on the
 * controller, and any control mode change that does arrive sets the surface to gesture-only or
 * gesture-plus-gyro input.
 */
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.skin.ui.impl.LetvVodUICon;
import com.lecloud.skin.videoview.pano.base.BasePanoSurfaceView;
import com.lecloud.skin.videoview.vod.UISaasVodVideoView;
import com.letv.pano.PanoVideoControllerView;

public class UIPanoSaasVodVideoView extends UISaasVodVideoView {

    ISurfaceView surfaceView;

    public UIPanoSaasVodVideoView(Context context) {
        super(context);
        uiController.setControlModeEnabled(false);
    }

    @Override
    protected void prepareVideoSurface() {
        // The surface is kept in a field because onControlModeChanged casts this same instance to
        // reach switchControllMode.
        surfaceView = new BasePanoSurfaceView(context);
        setVideoView(surfaceView);
        ((BasePanoSurfaceView) surfaceView).registerSurfacelistener(new SurfaceListenerAdapter(this));
        ((BasePanoSurfaceView) surfaceView).setTapUpListener(new TapUpListenerAdapter(this));
        ((LetvVodUICon) uiController).setOnTouchListener(new TouchListenerAdapter(this));
        // Pano mode is set only after the surface and all three listeners are wired.
        uiController.setPanoMode(true);
    }

    @Override
    protected void onControlModeChanged(int mode) {
        // mode 1 combines gestures with the gyroscope
        if (mode == 1) {
            ((BasePanoSurfaceView) surfaceView).switchControllMode(PanoVideoControllerView.PanoControllMode.GESTURE_AND_GYRO);
        } else {
            ((BasePanoSurfaceView) surfaceView).switchControllMode(PanoVideoControllerView.PanoControllMode.GESTURE);
        }
        // The base implementation is an empty hook, so this call only matters to further
        // subclasses.
        super.onControlModeChanged(mode);
    }

}
