package cn.welrefen.jstv.widget;

import android.view.View;

import java.util.Calendar;

/**
 * Drops clicks that come within one second of the last accepted click.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
	/** 最后一次有效点击时间 **/
	private long lastClickTime = 0;
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);
}
