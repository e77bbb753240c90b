/*
 * Centres the drawable on the middle of the text line. getSize sets the line's ascent and descent
 * around the font's centre, so the line is tall enough for the image. draw moves the canvas to the
 * vertical middle of the line box.
 */
package cn.welrefen.jstv.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn centred on the text line instead of on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			// Example: ascent -20 and descent 6 give a centre of -7, so a 30px-high image sets
			// ascent -22 and descent 8.
			int center = (pfm.descent + pfm.ascent) / 2;
			fm.ascent = center - d.getBounds().height() / 2;
			fm.descent = center + d.getBounds().height() / 2;
			fm.top = Math.min(fm.ascent, pfm.top);
			fm.bottom = Math.max(fm.descent, pfm.bottom);
		}
		// The span's width is the drawable's right bound.
		return d.getBounds().right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		// Example: with top 0, bottom 40 and an image 30 high, the image is drawn from y 5.
		canvas.translate(x, (top + bottom - d.getBounds().height()) / 2);
		d.draw(canvas);
		canvas.restore();
	}
}
