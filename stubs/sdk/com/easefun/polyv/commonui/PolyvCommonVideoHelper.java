// Stand-in for the Polyv live player helper (com.easefun.polyv.commonui.PolyvCommonVideoHelper):
// ties a player item (its view, player view and controller) to the page and passes play, pause,
// resume and destroy on to the player view.
package com.easefun.polyv.commonui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.easefun.polyv.businesssdk.model.video.PolyvCloudClassVideoParams;
import com.easefun.polyv.commonui.player.ppt.PolyvPPTItem;

public abstract class PolyvCommonVideoHelper<I extends PolyvCommonVideoHelper.VideoItem<V, C>,
        V extends PolyvCommonVideoHelper.VideoView, C extends PolyvCommonVideoHelper.Controller> {

    /** The player item: a view holding the player view and its controller. */
    public interface VideoItem<V, C> {
        View getView();

        V getVideoView();

        C getController();
    }

    public interface VideoView {
        void playByParams(PolyvCloudClassVideoParams params);

        void pause();

        void resume();

        void destroy();
    }

    public interface Controller {
        void addHelper(PolyvCommonVideoHelper<?, ?, ?> helper);

        void initialConfig(ViewGroup parent);
    }

    protected I videoItem;
    protected V videoView;
    protected C controller;
    protected View playerParent;
    protected PolyvPPTItem pptItem;
    private PolyvCloudClassVideoParams params;

    public PolyvCommonVideoHelper(I videoItem, PolyvPPTItem pptItem) {
        this.videoItem = videoItem;
        this.pptItem = pptItem;
        videoView = videoItem.getVideoView();
        controller = videoItem.getController();
        playerParent = videoItem.getView();
    }

    public void initConfig(boolean isSetPlaySpeed) {
        controller.addHelper(this);
    }

    public void addVideoPlayer(ViewGroup container) {
        container.addView(playerParent);
        controller.initialConfig(container);
    }

    public void startPlay(PolyvCloudClassVideoParams params) {
        this.params = params;
        addCloudClassWebProcessor();
        videoView.playByParams(params);
    }

    public void restartPlay() {
        resetView(false);
        if (params != null) {
            videoView.playByParams(params);
        }
    }

    /** Swaps the PPT and the video view; there is no PPT here, so nothing swaps. */
    public boolean changePPTViewToVideoView(boolean isMute) {
        return false;
    }

    protected void addCloudClassWebProcessor() {
    }

    public void resetView(boolean resetScaleType) {
    }

    public void changeToPortrait() {
        Context context = playerParent.getContext();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void resume() {
        videoView.resume();
    }

    public void pause() {
        videoView.pause();
    }

    public void destory() {
        videoView.destroy();
    }
}
