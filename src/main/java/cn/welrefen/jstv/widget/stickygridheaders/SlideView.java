package cn.welrefen.jstv.widget.stickygridheaders;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * List row that follows a horizontal drag of its content and slides back on release or shrink.
 */
public class SlideView extends LinearLayout {

	private float mLastX;

	/** position is the row the view is first made for; the view is recycled for others. */
	public SlideView(Context context, int position) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setContentView(View view) {
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Called with the list's touches while this row is the focused one. */
	public void onRequireTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int scroll = getScrollX() + (int) (mLastX - event.getX());
			scrollTo(Math.max(0, Math.min(scroll, getWidth() / 4)), 0);
			mLastX = event.getX();
			break;
		default:
			shrink();
			break;
		}
	}

	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}
}
