/*
 * Shows the words of a list one at a time, changing every three seconds, through a Runnable that
 * reposts itself on a Handler. startScroll shows the current word at once, and stopScroll or a
 * null or empty list ends the loop.
 */
package cn.welrefen.jstv.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the hot search words one after another, moving on every three seconds.
 */
public class ScrrollTextView extends TextView {

	private static final long INTERVAL = 3000;
	private List<String> mList;
	private int mIndex = 0;
	private boolean mScrolling = false;
	private Handler mHandler = new Handler();

	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (!mScrolling || mList == null || mList.isEmpty()) {
				return;
			}
			// Example: 3 words show indexes 0, 1, 2, then 0 again.
			setText(mList.get(mIndex % mList.size()));
			mIndex = (mIndex + 1) % mList.size();
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public ScrrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<String> list) {
		mList = list;
		mIndex = 0;
	}

	public void startScroll() {
		// Removing the pending post first keeps a restart from running two loops.
		mHandler.removeCallbacks(mNext);
		mScrolling = true;
		mNext.run();
	}

	public void stopScroll() {
		mScrolling = false;
		mHandler.removeCallbacks(mNext);
	}
}
