// Stand-in for the LeCloud skin's repeating timer (com.lecloud.skin.ui.utils.timer.IntervalTimer):
// calls the callback every period milliseconds on the main thread between start and stop.
package com.lecloud.skin.ui.utils.timer;

import android.os.Handler;
import android.os.Looper;

public class IntervalTimer {
    public interface Callback {
        void onTick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private final long period;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            callback.onTick();
            handler.postDelayed(this, period);
        }
    };

    public IntervalTimer(Callback callback, long period) {
        this.callback = callback;
        this.period = period;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, period);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
