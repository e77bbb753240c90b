/*
 * Binds string maps, one per row, to inflated rows showing a time, an HTML title and a hidden
 * panel with premiere time, premiere channel and introduction. Tapping a row's top area toggles
 * clickPosition and calls notifyDataSetChanged. The redraw then expands only that row, selecting
 * its checkbox image and bolding its title.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电视台预告
 */
public class TvStationPreAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Each map is read by the keys time, title, premiere_time, premiere_channel and introduction.
	 * setNews stores the caller's list itself rather than a copy.
	 */
	private List<HashMap<String, String>> news;
	/**
	 * Row whose detail panel is open, or -1 for none. Only one row can be open,
	 * because every other row is collapsed on redraw.
	 */
	public int clickPosition = -1;

	public List<HashMap<String, String>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, String>> news) {
		this.news = news;
	}

	public TvStationPreAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * Does not notify the list view, so the old rows stay on screen until the caller triggers a
	 * redraw.
	 */
	public void clearToList() {
		news.clear();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public HashMap<String, String> getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HashMap<String, String> bean = news.get(position);
		// Child views are looked up once per inflated view and cached in a ViewHolder on its tag,
		// so recycled views skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_item_tvstationpre,
					null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.selectorImg = (ImageView) convertView
					.findViewById(R.id.checkbox);
			holder.rlFirstLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlFirstLayout);
			holder.rl_hide = (RelativeLayout) convertView
					.findViewById(R.id.rl_hide);
			holder.firstPlayTimeValue = (TextView) convertView
					.findViewById(R.id.firstPlayTimeValue);
			holder.firstPlayChannelValue = (TextView) convertView
					.findViewById(R.id.firstPlayChannelValue);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.introduction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTime.setText(bean.get("time") );
		holder.tvTitle.setText(Html.fromHtml(bean.get("title")));
		holder.firstPlayTimeValue.setText(bean.get("premiere_time"));
		holder.firstPlayChannelValue.setText(bean.get("premiere_channel"));
		holder.introduction.setText(bean.get("introduction"));

		// Both branches set all three expanded-state properties, because a recycled view may still
		// show the state of the row last drawn into it.
		if (clickPosition == position) {
			holder.selectorImg.setSelected(true);
			holder.rl_hide.setVisibility(View.VISIBLE);
			holder.tvTitle.getPaint().setFakeBoldText(true);
			
		} else {
			holder.rl_hide.setVisibility(View.GONE);
			holder.selectorImg.setSelected(false);
			holder.tvTitle.getPaint().setFakeBoldText(false);
		}
		
		// The listener is re-attached on every bind so that it captures this position. For
		// example, tapping row 3 while clickPosition is 3 sets it to -1, and otherwise sets it to
		// 3.
		holder.rlFirstLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPosition = (clickPosition == position) ? -1 : position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime, tvTitle;
		RelativeLayout rlFirstLayout, rl_hide;
		ImageView selectorImg;
		TextView firstPlayTimeValue;
		TextView firstPlayChannelValue;
		TextView introduction;
	}
}
