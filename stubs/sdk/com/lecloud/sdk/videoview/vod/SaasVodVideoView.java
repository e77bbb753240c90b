// Stand-in for the LeCloud VOD player view (com.lecloud.sdk.videoview.vod.SaasVodVideoView): a plain
// black RelativeLayout that decodes nothing. setDataSource reports the player ready (event 208) on
// the main thread; onStart plays and reports 202; onPause reports 209; reaching the end reports
// 203 (right after the start, as the video has no known length).
package com.lecloud.sdk.videoview.vod;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.lecloud.sdk.player.VodPlayer;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class SaasVodVideoView extends RelativeLayout implements IMediaDataVideoView {
    protected Context context;
    protected VodPlayer player = new VodPlayer();
    private VideoViewListener listener;
    private ISurfaceView surfaceView;
    private boolean playOnResume;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            player.complete();
            notifyPlayerEvent(203, new Bundle());
        }
    };

    public SaasVodVideoView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.BLACK);
    }

    public VodPlayer getPlayer() {
        return player;
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDataSource(final Bundle bundle) {
        handler.removeCallbacksAndMessages(null);
        player.release();
        prepareVideoSurface();
        handler.post(new Runnable() {
            @Override
            public void run() {
                player.prepare();
                notifyPlayerEvent(208, new Bundle(bundle));
            }
        });
    }

    /** Puts in the render surface; this stand-in draws no frames, so the base puts in none. */
    protected void prepareVideoSurface() {
    }

    public void setVideoView(ISurfaceView surface) {
        if (surfaceView instanceof View) {
            removeView((View) surfaceView);
        }
        surfaceView = surface;
        if (surface instanceof View) {
            addView((View) surface, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onStart() {
        if (player.getStatus() == VodPlayer.STATUS_READY && !player.isPlaying()) {
            player.start();
            notifyPlayerEvent(202, new Bundle());
            handler.postDelayed(completion, player.getDuration() - player.getCurrentPosition());
        }
    }

    @Override
    public void onResume() {
        if (playOnResume) {
            playOnResume = false;
            onStart();
        }
    }

    @Override
    public void onPause() {
        if (player.isPlaying()) {
            playOnResume = true;
            handler.removeCallbacks(completion);
            player.pause();
            notifyPlayerEvent(209, new Bundle());
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        player.release();
        listener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** Media data hook for subclasses. */
    protected void onInterceptMediaDataSuccess(int vuCode, Bundle data) {
    }

    /** Advert hook for subclasses; this stand-in plays no adverts. */
    protected void onInterceptAdEvent(int code, Bundle extraData) {
    }

    /** Hands a player event to the app's listener. */
    protected void notifyPlayerEvent(int event, Bundle data) {
        if (listener != null) {
            listener.onStateResult(event, data);
        }
    }
}
