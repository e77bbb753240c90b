/*
 * Passes an AT_MOST height of Integer.MAX_VALUE >> 2, so the grid measures every row at full
 * height. The shift keeps the size inside the spec's size bits.
 */
package cn.welrefen.jstv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Full-height GridView for the pictures of one live-text entry.
 */
public class DirectSeedingListView extends GridView {

	public DirectSeedingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
