/*
 * Builds a red rounded badge that is hidden until show is called. It is a pill 16dp tall that
 * holds text, or an 8dp dot. If the target already sits in a ViewGroup, the constructor puts a new
 * FrameLayout at the target's index with the target's layout params. It then moves the target
 * inside, filling the frame, and adds the badge over its top-right corner.
 */
package cn.welrefen.jstv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red count badge drawn over the top right corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place in the parent. A dot badge shows no text.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null, false);
	}

	public BadgeView(Context context, View target) {
		this(context, target, false);
	}

	public BadgeView(Context context, View target, boolean dot) {
		super(context);
		int size = dp(dot ? 8 : 16);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A radius of half the height rounds the ends fully.
		bg.setCornerRadius(size / 2f);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setMinWidth(size);
		setMinHeight(size);
		setGravity(Gravity.CENTER);
		setPadding(dp(dot ? 0 : 3), 0, dp(dot ? 0 : 3), 0);
		// A dot has a fixed square width. A text badge wraps its content, with setMinWidth keeping
		// a single digit no narrower than a circle.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dot ? size
				: ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.RIGHT);
		setLayoutParams(lp);
		setVisibility(View.GONE);
		// Without a ViewGroup parent the badge is not attached to anything, and the caller must
		// add it.
		if (target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			// The target is removed before it is added to the container, since a view can have
			// only one parent.
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, targetLp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}

	private int dp(int value) {
		// The cast truncates: at density 1.5, 3dp becomes 4 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
