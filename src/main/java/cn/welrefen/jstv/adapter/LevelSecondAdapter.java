package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welrefen.jstv.activity.MyActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 侧边栏二级分类 适配器: the "name" of each second-level tag of the chosen first-level one.
 */
public class LevelSecondAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mList;

	public LevelSecondAdapter(MyActivityGroup activity, ArrayList<HashMap<String, Object>> list) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}

	/** Shows another first-level tag's list and refreshes. */
	public void setmList(ArrayList<HashMap<String, Object>> list) {
		mList = list;
		notifyDataSetChanged();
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
			((TextView) convertView).setGravity(Gravity.CENTER);
		}
		Object name = getItem(position).get("name");
		((TextView) convertView).setText(name != null ? name.toString() : "");
		return convertView;
	}
}
