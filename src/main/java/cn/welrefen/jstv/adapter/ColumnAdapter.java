package cn.welrefen.jstv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.x;

/**
 * 栏目 适配器: the programmes of a column (tag_lv2_list), a picture with the name, three a row.
 */
public class ColumnAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, String>> news;
	private LinearLayout.LayoutParams lp;

	public ColumnAdapter(Activity activity) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<HashMap<String, String>>();
		int width = CommonUtil.getScreenWidth(activity) / 3;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 4 / 3);
	}

	/** Replaces the list; call notifyDataSetChanged afterwards. */
	public void setNews(ArrayList<HashMap<String, String>> news) {
		this.news = news != null ? news : new ArrayList<HashMap<String, String>>();
	}

	/** Adds a loaded page to the end and refreshes. */
	public void appendToList(ArrayList<HashMap<String, String>> list) {
		if (list != null) {
			news.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HashMap<String, String> bean = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_vr_more, null);
			holder = new ViewHolder();
			holder.ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivPreview.setLayoutParams(lp);
		x.image().bind(holder.ivPreview, bean.get("pic") != null ? bean.get("pic") : "",
				JstvApplcation.mOptionsX);
		holder.tvTitle.setText(bean.get("name") != null ? bean.get("name") : "");
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPreview;
		TextView tvTitle;
	}
}
