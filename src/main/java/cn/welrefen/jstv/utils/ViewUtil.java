/*
 * Walks a view tree depth-first to collect every descendant, then filters that list to TextView
 * instances or to views whose class is exactly View.
 */
package cn.welrefen.jstv.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 遍历视图树（夜间模式换色用）
 */
public class ViewUtil {

	/** 所有子孙视图 */
	public static List<View> getAllChildView(View view) {
		List<View> allChildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Pre-order: each child comes before its own descendants. The root itself is never
				// included, and a root that isn't a ViewGroup gives an empty list.
				allChildren.add(child);
				allChildren.addAll(getAllChildView(child));
			}
		}
		return allChildren;
	}

	/** 其中的 TextView（含 Button 等子类） */
	public static List<TextView> getAllTextView(List<View> views) {
		List<TextView> textViews = new ArrayList<TextView>();
		for (View view : views) {
			// instanceof also matches subclasses such as Button and EditText.
			if (view instanceof TextView) {
				textViews.add((TextView) view);
			}
		}
		return textViews;
	}

	/** 分割线：类型正好是 View 的子孙视图 */
	public static List<View> getViewList(View view) {
		List<View> lines = new ArrayList<View>();
		for (View child : getAllChildView(view)) {
			// An exact class comparison excludes every subclass, so ImageView and layout
			// containers are not matched.
			if (child.getClass() == View.class) {
				lines.add(child);
			}
		}
		return lines;
	}
}
