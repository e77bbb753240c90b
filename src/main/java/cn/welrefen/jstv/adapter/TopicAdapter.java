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
 * 专题 适配器: one special a row, a wide picture with its name.
 */
public class TopicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> news;
	private LinearLayout.LayoutParams lp;

	public TopicAdapter(Activity activity) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<HashMap<String, Object>>();
		int width = CommonUtil.getScreenWidth(activity);
		lp = new LinearLayout.LayoutParams(width, width * 9 / 16);
	}

	/** Adds the items to the end; call notifyDataSetChanged afterwards. */
	public void appendToList(ArrayList<HashMap<String, Object>> list) {
		if (list != null) {
			news.addAll(list);
		}
	}

	public void clearToList() {
		news.clear();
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
		ViewHolder holder;
		HashMap<String, Object> bean = getItem(position);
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
		x.image().bind(holder.ivPreview, bean.get("pic") != null ? bean.get("pic").toString() : "",
				JstvApplcation.mOptionsBig);
		holder.tvTitle.setText(bean.get("name") != null ? bean.get("name").toString() : "");
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPreview;
		TextView tvTitle;
	}
}
