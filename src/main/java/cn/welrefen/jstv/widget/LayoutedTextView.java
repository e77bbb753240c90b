/*
 * Calls one optional listener after each layout pass, so it can read values such as the line count
 * that are set only once the text is laid out.
 */
package cn.welrefen.jstv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that reports each layout pass, so callers can read line counts once they are known.
 */
public class LayoutedTextView extends TextView {

	private OnLayoutListener mOnLayoutListener;

	public LayoutedTextView(Context context) {
		super(context);
	}

	public LayoutedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutListener(OnLayoutListener listener) {
		mOnLayoutListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super runs first so the layout is complete before the listener reads it.
		super.onLayout(changed, left, top, right, bottom);
		if (mOnLayoutListener != null) {
			mOnLayoutListener.onLayouted(this);
		}
	}

	public interface OnLayoutListener {
		void onLayouted(TextView view);
	}
}
