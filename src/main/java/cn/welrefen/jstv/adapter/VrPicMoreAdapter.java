/*
 * Shows entries as rows of a preview image and an HTML title, each read from a string-to-object
 * map under the keys pic and title. appendToList replaces the whole list and redraws it. Each
 * image is loaded through the xUtils image binder with the application's shared big-image options.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.text.Html;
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
import java.util.List;

import org.xutils.x;

/**
 * 全景视图集锦 适配器
 */
public class VrPicMoreAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> news;
	/**
	 * Built once from the screen width: full width and a 16:9 height. For example, a width of 1080
	 * gives 1080 by 607 after integer division.
	 */
	private LinearLayout.LayoutParams lpVr;

	public List<HashMap<String, Object>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, Object>> news) {
		this.news = news;
	}

	public VrPicMoreAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<HashMap<String, Object>>();
		lpVr = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(mContext),
				CommonUtil.getScreenWidth(mContext) * 9 / 16);
	}

	/**
	 * Clears the list first, so the adapter ends up holding exactly the passed entries. A null
	 * argument leaves both the list and the view untouched.
	 */
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		if (lists != null) {
			news.clear();
			news.addAll(lists);
			notifyDataSetChanged();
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
	public HashMap<String, Object> getItem(int postion) {
		return news.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HashMap<String, Object> bean = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_vr_more, null);
			holder = new ViewHolder();
			holder.ivPreview = (ImageView) convertView
					.findViewById(R.id.ivPreview);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind, so each image, recycled or not, is forced into the same 16:9 box.
		holder.ivPreview.setLayoutParams(lpVr);
		// Missing pic or title values are checked before toString is called, because calling it on
		// null would throw.
		x.image().bind(holder.ivPreview, bean.get("pic") != null ? bean
				.get("pic").toString() : "", JstvApplcation.mOptionsBig);
		holder.tvTitle.setText(bean.get("title") != null ? Html
				.fromHtml(bean.get("title").toString()) : "");
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPreview;
		TextView tvTitle;
	}

}
