package cn.welrefen.jstv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that does not intercept touches, so the pull-to-refresh parent and the inner grids
 * and lists get them. 自定义不拦截scroll的scrollview
 */
public class ScrollViewWidget extends ScrollView {

	public ScrollViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
