// Stand-in for the Polyv VOD SDK player view (com.easefun.polyvsdk.ijk.IjkVideoView): a plain black
// view that decodes nothing. It takes a source and reports it prepared; start reports the play
// started and, as there are no frames to show, the end of the video right after. Listeners are
// called on the main thread.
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

    public interface OnStartedListener {
        void onStarted(IjkVideoView view);
    }

    public interface OnCompletionListener {
        void onCompletion(IjkVideoView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkVideoView.this);
            }
        }
    };
    private OnPreparedListener onPreparedListener;
    private OnStartedListener onStartedListener;
    private OnCompletionListener onCompletionListener;
    private String path;
    private boolean prepared, playing;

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

    public void setOnStartedListener(OnStartedListener l) {
        onStartedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    /** Takes a file path or URL; the view reports it prepared on the main thread. */
    public void setVideoPath(final String path) {
        stopPlayback();
        this.path = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(IjkVideoView.this.path)) {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(IjkVideoView.this);
                    }
                }
            }
        });
    }

    public String getVideoPath() {
        return path;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        if (onStartedListener != null) {
            onStartedListener.onStarted(this);
        }
        handler.post(completion);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void stopPlayback() {
        pause();
        handler.removeCallbacksAndMessages(null);
        path = null;
        prepared = false;
    }
}
