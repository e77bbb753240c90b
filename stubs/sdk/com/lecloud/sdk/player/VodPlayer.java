// Stand-in for the LeCloud VOD player engine: decodes nothing and keeps status, play state and
// position. The videos it gets have no known length, so the duration is 0.
package com.lecloud.sdk.player;

public class VodPlayer {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_READY = 5;

    private int status = STATUS_IDLE;
    private boolean playing;
    private long duration, position;

    public void prepare() {
        position = 0;
        playing = false;
        status = STATUS_READY;
    }

    public void start() {
        if (status == STATUS_READY) {
            if (position >= duration) {
                position = 0;
            }
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    /** Marks the end of the video reached. */
    public void complete() {
        position = duration;
        playing = false;
    }

    public void release() {
        playing = false;
        position = 0;
        status = STATUS_IDLE;
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getStatus() {
        return status;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return position;
    }
}
