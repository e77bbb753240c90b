/*
 * Measures every row at full height, like the other unbounded grids. After drawing the cells it
 * draws light gray lines under each child and on the right edge of each child that does not end
 * its row.
 */
package cn.welrefen.jstv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Full-height GridView with 1px lines drawn under and between its cells (side menu).
 */
public class LineGridView extends GridView {

	private Paint mLinePaint = new Paint();

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Before layout, or with auto-fit, getNumColumns can be 0 or less. Falling back to 1
		// avoids a modulo by zero.
		int columns = getNumColumns() > 0 ? getNumColumns() : 1;
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mLinePaint);
			// Example: with 3 columns, i = 2 gives 3 % 3 = 0, so the third cell gets no right
			// line.
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mLinePaint);
			}
		}
	}
}
