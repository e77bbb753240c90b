// Stand-in for the LeCloud skin's VOD control layer (com.lecloud.skin.ui.impl.LetvVodUICon): a
// transparent layer that keeps what the player tells it and turns a tap into play or pause.
package com.lecloud.skin.ui.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lecloud.skin.ui.IVodUICon;
import com.lecloud.skin.ui.LetvVodUIListener;

import java.util.List;

/**
 * Unlike the LeCloud skin's control layer, which shows playback controls, this stub draws nothing
 * and only stores what it is given. A tap asks for the opposite of the last setPlayState value, so
 * it asks for play before any is set.
 */
public class LetvVodUICon extends FrameLayout implements IVodUICon {
    private LetvVodUIListener listener;
    private List<String> vtypes;
    private String currentVtype;
    private boolean playing, controlModeEnabled = true, panoMode;
    private long duration, position;
    private int orientation;

    public LetvVodUICon(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayStateRequested(!playing);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLetvVodUIListener(LetvVodUIListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRequestedOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setVtypes(List<String> vtypes, String current) {
        this.vtypes = vtypes;
        currentVtype = current;
    }

    @Override
    public void setPlayState(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setCurrentPosition(long position) {
        this.position = position;
    }

    @Override
    public void setControlModeEnabled(boolean enabled) {
        controlModeEnabled = enabled;
    }

    @Override
    public void setPanoMode(boolean pano) {
        panoMode = pano;
    }
}
