/*
 * Binds a list of key-value maps to rows that each show a thumbnail, a title, a second text line
 * and a formatted time. Each map's "type" decides which keys are read: 1 reads news keys and shows
 * a badge chosen by "id_type", while 2 reads program keys and hides the badge. Rows are reused
 * through a ViewHolder stored as the view's tag, and the thumbnail size is fixed once in the
 * constructor from the screen width.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.DateTimeTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class CollectionAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * setNews replaces this reference, so later appends and clears act directly on the list the
	 * caller passed in.
	 */
	private List<HashMap<String, Object>> news;
	private int width;
	private int margin;

	public List<HashMap<String, Object>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, Object>> news) {
		this.news = news;
	}

	public CollectionAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<HashMap<String, Object>>();

		// 获取布局宽度，确定缩略图尺寸
		if (CommonUtil.isTablet(context))
			width = CommonUtil.getChildScreenWidth(context) / 4;// 一个item占右侧面板1/4
		else
			width = CommonUtil.getScreenWidth(mContext) / 4 + 10;
		// On phones the width is a quarter of the screen plus 10 pixels, e.g. 280 for a 1080-pixel
		// screen; the margin is 5dp in pixels and is applied on all four sides of the thumbnail.
		margin = CommonUtil.dip2px(mContext, 5f);
	}

	/**
	 * A null list is ignored; otherwise the items go after the existing ones and the view is
	 * refreshed.
	 */
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		if (lists != null) {
			news.addAll(lists);
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike appendToList, this does not call notifyDataSetChanged, so the list view keeps showing
	 * old rows until a later notify.
	 */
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
		// Ids are just positions, so they do not stay attached to an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A view is inflated only when none is recycled; a recycled view carries its holder in the
		// tag, which avoids repeating the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_recommed, null);

			// 储存控件引用
			holder = new ViewHolder();
			holder.ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
			holder.ivNewsType = (ImageView) convertView.findViewById(R.id.iv_news_type);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvReview = (TextView) convertView.findViewById(R.id.tvReview);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// 定制利用代码方式控制缩略图
		HashMap<String, Object> bean = getItem(position);
		// 设置缩略图的Layout
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
		// The height is 9/16 of the width with integer division, so a width of 280 gives 157.
		lp.setMargins(margin, margin, margin, margin);
		holder.ivPreview.setLayoutParams(lp);

		// 每个item填充
		// 1为新闻，首页图片和title，摘要、左下为时间
		String type = bean.get("type").toString();
		// "type" must be present and parse as an integer, otherwise this line throws.
		switch (Integer.valueOf(type)) {
			case 1:
				// 1：普通新闻，2：图片新闻，3：视频新闻
				String id_type = bean.get("id_type").toString();
				// The same precondition holds for "id_type"; a value outside 1 to 3 leaves the
				// badge untouched.
				switch (Integer.valueOf(id_type)) {
					case 1:
						holder.ivNewsType.setVisibility(View.VISIBLE);
						holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.type_news));
						break;
					case 2:
						holder.ivNewsType.setVisibility(View.VISIBLE);
						holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.type_pic));
						break;
					case 3:
						holder.ivNewsType.setVisibility(View.VISIBLE);
						holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.type_video));
						break;
				}
				// A missing "pic" binds an empty URL rather than null.
				x.image().bind(holder.ivPreview, bean.get("pic") != null ? bean.get("pic").toString() : "",
						JstvApplcation.mOptionsBig);
				holder.tvTitle.setText(bean.get("title").toString());
				// For news rows, the second text line repeats the title.
				holder.tvContent.setText(bean.get("title").toString());
				holder.tvReview.setText(DateTimeTool.format(bean.get("datetime").toString()));
				break;
			case 2:
				// Program rows hide the badge and read img, program_name, description and
				// premiere_time instead.
				holder.ivNewsType.setVisibility(View.GONE);
				x.image().bind(holder.ivPreview, bean.get("img") != null ? bean.get("img").toString() : "",
						JstvApplcation.mOptionsBig);
				holder.tvTitle.setText(bean.get("program_name").toString());
				holder.tvContent.setText(bean.get("description").toString());
				holder.tvReview.setText(DateTimeTool.format(bean.get("premiere_time").toString()));
				break;
		}
		return convertView;
	}

	/**
	 * A static holder that caches the five child views of one inflated row.
	 */
	static class ViewHolder {
		ImageView ivPreview;
		ImageView ivNewsType;
		TextView tvTitle;
		TextView tvContent;
		TextView tvReview;
	}
}
