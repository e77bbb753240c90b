package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welrefen.jstv.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史 适配器: the words searched before.
 */
public class HistoryKeyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> news;

	public HistoryKeyAdapter(SearchActivity activity) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<String>();
	}

	/** Replaces the list; call notifyDataSetChanged afterwards. */
	public void setNews(List<String> news) {
		this.news = news != null ? news : new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public String getItem(int position) {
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
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
