package cn.welrefen.jstv.activity;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Base of the app's screens: a swipe-back Sherlock activity that also reports a forward fling
 * (a fast right-to-left swipe) through OnExtraFlingForward().
 */
public class BaseActivity extends SwipeBackSherlockActivity {

	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 200;

	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e1.getX() - e2.getX();
				if (dx > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
						&& Math.abs(dx) > Math.abs(e1.getY() - e2.getY())) {
					OnExtraFlingForward();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called on a forward fling. Screens override it to open their next page (e.g. the comments).
	 */
	protected void OnExtraFlingForward() {
	}

	public void setBackgroundAlpha(ActionBar actionBar, int color) {
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(color));
		}
	}
}
