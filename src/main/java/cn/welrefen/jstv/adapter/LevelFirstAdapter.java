package cn.welrefen.jstv.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welrefen.jstv.activity.MyActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 侧边栏一级分类 适配器: the "name" of each first-level tag; the chosen one is highlighted.
 */
public class LevelFirstAdapter extends ItemListAdapter<HashMap<String, Object>> {

	private int mCurrentItem = 0;

	public LevelFirstAdapter(MyActivityGroup activity, ArrayList<HashMap<String, Object>> list) {
		super(activity);
		news = list;
	}

	/** Marks the chosen row; call notifyDataSetChanged afterwards. */
	public void setCurrentItem(int position) {
		mCurrentItem = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = textRow(convertView, parent, text(getItem(position), "name"));
		text.setTextColor(position == mCurrentItem ? Color.RED : Color.DKGRAY);
		text.setBackgroundColor(position == mCurrentItem ? Color.WHITE : Color.TRANSPARENT);
		return text;
	}
}
