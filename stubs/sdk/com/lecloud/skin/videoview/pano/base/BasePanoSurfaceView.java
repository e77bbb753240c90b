// Stand-in for the LeCloud panorama render surface (com.lecloud.skin.videoview.pano.base.BasePanoSurfaceView):
// a plain view that draws nothing. It reports itself created when attached and destroyed when
// detached, reports a tap when a touch ends, and keeps the control mode.
package com.lecloud.skin.videoview.pano.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.letv.pano.PanoVideoControllerView;

/**
 * Unlike the LeCloud panorama view, which renders the video, this stub is a plain View that draws
 * nothing. Every touch that ends in ACTION_UP counts as a single tap, even after a drag.
 */
public class BasePanoSurfaceView extends View implements ISurfaceView {
    public interface SurfaceListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }

    public interface TapUpListener {
        void onSingleTapUp(MotionEvent e);
    }

    private SurfaceListener surfaceListener;
    private TapUpListener tapUpListener;
    private PanoVideoControllerView.PanoControllMode controllMode = PanoVideoControllerView.PanoControllMode.GESTURE;

    public BasePanoSurfaceView(Context context) {
        super(context);
    }

    public void registerSurfacelistener(SurfaceListener listener) {
        surfaceListener = listener;
    }

    public void setTapUpListener(TapUpListener listener) {
        tapUpListener = listener;
    }

    public void switchControllMode(PanoVideoControllerView.PanoControllMode mode) {
        controllMode = mode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && tapUpListener != null) {
            tapUpListener.onSingleTapUp(event);
        }
        return true;
    }
}
