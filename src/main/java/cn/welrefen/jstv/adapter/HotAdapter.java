package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welrefen.jstv.activity.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门搜索词 适配器: the "name" of each hot key.
 */
public class HotAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> news;

	public HotAdapter(SearchActivity activity) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<HashMap<String, Object>>();
	}

	/** Replaces the list; call notifyDataSetChanged afterwards. */
	public void setNews(ArrayList<HashMap<String, Object>> news) {
		this.news = news != null ? news : new ArrayList<HashMap<String, Object>>();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return news.get(position);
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
		Object name = getItem(position).get("name");
		((TextView) convertView).setText(name != null ? name.toString() : "");
		return convertView;
	}
}
