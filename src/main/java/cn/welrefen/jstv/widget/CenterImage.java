package cn.welrefen.jstv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw a play mark (a circle with a triangle) over the centre of its image,
 * full size for videos or small for grid cells.
 */
public class CenterImage extends ImageView {

	private boolean mShow, mShowSmall;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();

	public CenterImage(Context context) {
		super(context);
	}

	public CenterImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenterImgShow(boolean show) {
		mShow = show;
		invalidate();
	}

	public void setCenterImgShowSmall(boolean show) {
		mShowSmall = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mShow && !mShowSmall) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(getWidth(), getHeight()) / (mShow ? 5f : 8f);
		mPaint.setColor(Color.argb(128, 0, 0, 0));
		canvas.drawCircle(cx, cy, r, mPaint);
		mPath.reset();
		mPath.moveTo(cx - r / 3, cy - r / 2);
		mPath.lineTo(cx + r / 2, cy);
		mPath.lineTo(cx - r / 3, cy + r / 2);
		mPath.close();
		mPaint.setColor(Color.WHITE);
		canvas.drawPath(mPath, mPaint);
	}
}
