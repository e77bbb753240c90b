// Stand-in for the Polyv live player view (com.easefun.polyv.cloudclass.video.PolyvCloudClassVideoView):
// a plain black view that decodes nothing and only keeps the channel it plays and its play state.
package com.easefun.polyv.cloudclass.video;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.easefun.polyv.businesssdk.model.video.PolyvCloudClassVideoParams;
import com.easefun.polyv.commonui.PolyvCommonVideoHelper;

public class PolyvCloudClassVideoView extends FrameLayout implements PolyvCommonVideoHelper.VideoView {
    private PolyvCloudClassVideoParams params;
    private boolean playing;

    public PolyvCloudClassVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void playByParams(PolyvCloudClassVideoParams params) {
        this.params = params;
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void resume() {
        playing = params != null;
    }

    @Override
    public void destroy() {
        playing = false;
        params = null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
