/*
 * An EditText that registers itself as its own touch listener. On ACTION_UP, onTouch checks
 * whether the touch fell on the right compound drawable, then always returns false, so normal
 * focus, cursor and text handling go on.
 */
package cn.welrefen.jstv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextSearch extends EditText implements View.OnTouchListener {

	public EditTextSearch(Context context) {
		super(context);
		init();
	}

	public EditTextSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditTextSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public void init() {
		this.setOnTouchListener(this);

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// A touch on the right drawable is detected but not acted on
			Drawable rightDrawable = getCompoundDrawables()[2];
			// For example, with width 300, right padding 10 and a drawable 24 wide, a touch counts
			// as being on the drawable when x is above 266.
			boolean bountW = event.getX() > (getWidth() - getPaddingRight() - rightDrawable
					.getIntrinsicWidth());
		}
		return false;
	}

}
