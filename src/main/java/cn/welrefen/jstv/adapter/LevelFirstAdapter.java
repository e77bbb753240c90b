package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welrefen.jstv.activity.MyActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 侧边栏一级分类 适配器: the "name" of each first-level tag; the chosen one is highlighted.
 */
public class LevelFirstAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mList;
	private int mCurrentItem = 0;

	public LevelFirstAdapter(MyActivityGroup activity, ArrayList<HashMap<String, Object>> list) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}

	/** Marks the chosen row; call notifyDataSetChanged afterwards. */
	public void setCurrentItem(int position) {
		mCurrentItem = position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView;
		Object name = getItem(position).get("name");
		text.setText(name != null ? name.toString() : "");
		text.setTextColor(position == mCurrentItem ? Color.RED : Color.DKGRAY);
		text.setBackgroundColor(position == mCurrentItem ? Color.WHITE : Color.TRANSPARENT);
		return convertView;
	}
}
