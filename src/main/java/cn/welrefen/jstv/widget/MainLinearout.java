/*
 * A LinearLayout whose top margin can be set to a given number of pixels, or to the size read from
 * the actionBarSize attribute when the view is built. Each setter replaces the layout params with
 * full-size FrameLayout.LayoutParams, so it assumes a FrameLayout parent.
 */
package cn.welrefen.jstv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

@SuppressLint("DrawAllocation")
public class MainLinearout extends LinearLayout {

	private static final int[] ATTRS = new int[] {
		android.R.attr.actionBarSize,
		android.R.attr.textSize,
		android.R.attr.textColor
	};
	
    public interface IconTabProvider {

        public int getPageIconResId(int position);
    }
    private int actionBarMargin;
    private int actionSize;
    

	public int getActionSize() {
		return actionSize;
	}
	/**
	 * Changing actionSize does not trigger a new layout; the new value takes effect on the next
	 * setActionBarBigMargin call.
	 */
	public void setActionSize(int actionSize) {
		this.actionSize = actionSize;
	}
    /**
     * Constructs new instance.
     * @param context
     */
    public MainLinearout(Context context) {
        this(context, null);
    }

    /**
     * Constructs new instance.
     * @param context
     * @param attrs
     */
    public MainLinearout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs new instance.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MainLinearout(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        // Clears the will-not-draw flag so that onDraw is called, though onDraw only draws what
        // the superclass draws.
        setWillNotDraw(false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
		// actionBarMargin is still 0 at this point, and converting pixels to pixels returns the
		// value unchanged, so the margin stays 0.
		actionBarMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, actionBarMargin, dm);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		// Index 0 of ATTRS is actionBarSize; if that attribute is not set, the fallback is
		// actionBarMargin, which is 0.
		actionSize = a.getDimensionPixelSize(0, actionBarMargin);
		a.recycle();
	
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
    public void setActionBarMargin(int actionBarMargin){
		this.actionBarMargin =actionBarMargin;
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, actionBarMargin, 0, 0);
    	// The new params replace any margins or weights the view had in its layout file.
    	setLayoutParams(lp);
		invalidate();
	}
    public void setActionBarBigMargin(){
		// For example, if actionBarSize resolved to 56 px, the view now sits 56 px below the top
		// of its parent.
		this.actionBarMargin =actionSize;
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, actionBarMargin, 0, 0);
    	setLayoutParams(lp);
		invalidate();
	}
}
