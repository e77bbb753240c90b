/*
 * Advances the pager one page every mInterval ms while auto scroll is on, wrapping from the last
 * page to the first. It does this with a Runnable that reposts itself on a Handler.
 * startAutoScroll and stopAutoScroll set the flag that the Runnable checks and clear any pending
 * post. The constructor uses reflection to swap ViewPager's private scroller for a FactorScroller,
 * so setScrollDurationFactor can stretch animated page changes. Detaching from the window cancels
 * the pending post, and attaching restarts it if auto scroll is still on.
 */
package cn.welrefen.jstv.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval while auto scroll runs. Page changes can
 * be slowed by a duration factor, and swiping can be switched off.
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 3000;
	private boolean mNoScroll = false;
	private boolean mAutoScroll = false;
	private FactorScroller mScroller;
	private Handler mHandler = new Handler();

	private Runnable mScrollNext = new Runnable() {
		@Override
		public void run() {
			// Returning without reposting ends the loop once auto scroll is off.
			if (!mAutoScroll) {
				return;
			}
			// With no adapter or a single page nothing moves, but the post below still repeats, so
			// paging begins once more pages exist.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				// Example: with 4 pages on page 3, next is 4, which is not below 4, so it wraps to
				// 0.
				setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// If either private field can't be read or set, the exception is printed and mScroller
			// stays null. The default scroller is then kept and setScrollDurationFactor does
			// nothing.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			// Reusing ViewPager's own interpolator keeps the easing curve unchanged, so only the
			// duration differs.
			mScroller = new FactorScroller(context, (Interpolator) interpolator.get(null));
			field.set(this, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing first keeps repeated start calls from running two loops at once.
		mHandler.removeCallbacks(mScrollNext);
		mHandler.postDelayed(mScrollNext, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollNext);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	/** A factor of 2 makes each page change take twice as long. */
	public void setScrollDurationFactor(double factor) {
		if (mScroller != null) {
			mScroller.factor = factor;
		}
	}

	/** true turns off swiping by hand. */
	public void setNoScroll(boolean noScroll) {
		mNoScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !mNoScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mNoScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollNext);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow removed the post, so it is queued again here.
		if (mAutoScroll) {
			startAutoScroll();
		}
	}

	private static class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Example: a factor of 2 turns a 600 ms scroll into 1200 ms; the cast drops any
			// fraction.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
