/*
 * Creates a Toast that a main-thread Handler cancels after a given number of milliseconds. The
 * caller must still call show(), and the timer starts when makeText returns, not when the toast
 * appears.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的 Toast
 */
public class ToastTool {
	/**
	 * Bound to the main Looper, so the cancel runs on the UI thread whichever thread calls
	 * makeText.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}

	/**
	 * @param duration 显示毫秒数，到时自动取消（最长为 Toast.LENGTH_LONG 的时长）
	 */
	public static Toast makeText(Context context, CharSequence text, int duration) {
		// Above 2000 ms LENGTH_LONG is used, otherwise LENGTH_SHORT. The system still hides a
		// toast after its own duration, so the delay can only shorten it; e.g. 1000 ms cuts a
		// short toast early.
		final Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable holds the toast, and with it its context, until the delay passes.
				toast.cancel();
			}
		}, duration);
		return toast;
	}
}
