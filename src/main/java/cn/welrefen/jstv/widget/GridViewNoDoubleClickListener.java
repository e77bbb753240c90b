/*
 * Wraps item clicks so that onNoDoubleClick, which subclasses implement, runs only when more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last accepted click.
 */
package cn.welrefen.jstv.widget;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

public abstract class GridViewNoDoubleClickListener implements
		AdapterView.OnItemClickListener {
	/** 模型最后提交点击时间 **/
	private long lastClickTime = 0;
	/** 模型可以连续提交点击的最短时间间隔 **/
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// The comparison is strict: after an accepted click at t, clicks at t+800 or t+1000 are
		// dropped and leave lastClickTime unchanged, so a click at t+1200 passes.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(parent, v, pos, id);
		}
	}

	protected abstract void onNoDoubleClick(AdapterView<?> parent, View v,
			int pos, long id);
}
