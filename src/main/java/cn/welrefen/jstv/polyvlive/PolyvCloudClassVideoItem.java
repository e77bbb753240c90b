/*
 * Stacks a PolyvCloudClassVideoView and a PolyvCloudClassMediaController, both filling this
 * FrameLayout, and hands them to the Polyv helper through the VideoItem getters.
 */
package cn.welrefen.jstv.polyvlive;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyv.cloudclass.video.PolyvCloudClassVideoView;
import com.easefun.polyv.commonui.PolyvCommonVideoHelper;

/**
 * The live player item: the player view with the media controller on top of it.
 */
public class PolyvCloudClassVideoItem extends FrameLayout
        implements PolyvCommonVideoHelper.VideoItem<PolyvCloudClassVideoView, PolyvCloudClassMediaController> {
    private PolyvCloudClassVideoView videoView;
    private PolyvCloudClassMediaController controller;

    public PolyvCloudClassVideoItem(Context context) {
        super(context);
        videoView = new PolyvCloudClassVideoView(context);
        controller = new PolyvCloudClassMediaController(context);
        // The video is added first and the controller second, so the controller is drawn above the
        // picture and gets touches first.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView() {
        // The helper places this whole item, so the player and controller always move and size
        // together.
        return this;
    }

    @Override
    public PolyvCloudClassVideoView getVideoView() {
        return videoView;
    }

    @Override
    public PolyvCloudClassMediaController getController() {
        return controller;
    }
}
