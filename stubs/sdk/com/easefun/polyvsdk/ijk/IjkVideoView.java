// Stand-in for the Polyv VOD SDK player view (com.easefun.polyvsdk.ijk.IjkVideoView): a plain black
// view that decodes nothing. It takes a source and reports it prepared on the main thread; start,
// pause and stopPlayback have no frames to play or stop.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {

    public interface OnPreparedListener {
        void onPrepared(IjkVideoView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private String path;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    /** Takes a file path or URL; the view reports it prepared on the main thread. */
    public void setVideoPath(final String path) {
        stopPlayback();
        this.path = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(IjkVideoView.this.path) && onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkVideoView.this);
                }
            }
        });
    }

    public String getVideoPath() {
        return path;
    }

    public void start() {
    }

    public void pause() {
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        path = null;
    }
}
