/*
 * Feeds a ListView with mixed news rows whose layout is chosen for each item by plate_id: 1 is a
 * thumbnail row with a type icon, an optional badge and a time, 2 is a full-width picture with a
 * title, 3 adds a summary to that, and 4 shows only a title. Every row inflates one layout holding
 * all four containers, and getView shows one container and hides the rest, which lets a recycled
 * row switch from one plate to another. Image sizes are computed once in the constructor and
 * applied only when a row is first inflated. appendToList refreshes the list itself, while
 * clearToList and setNews leave the refresh to the caller.
 */
package cn.welrefen.jstv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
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
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.widget.LayoutedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * @ClassName: LiveCommonListAdapter
 */
public class LiveCommonListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> news;
	private Context mContext;

	/**
	 * Vertical and right margin in pixels, converted from 5dp.
	 */
	private int y;
	private int width;
	private RelativeLayout.LayoutParams lp;
	/**
	 * Full-width 16:9 params shared by the plate 2 and plate 3 pictures.
	 */
	private RelativeLayout.LayoutParams lpFill;
	private int xFill;

	public List<HashMap<String, Object>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, Object>> news) {
		this.news = news;
	}

	public LiveCommonListAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		news = new ArrayList<HashMap<String, Object>>();
		if (CommonUtil.isTablet(mContext)) {
			// The thumbnail takes a third of the width; a 1080-pixel screen gives 360 wide and 360
			// * 9 / 16 = 202 high.
			width = CommonUtil.getChildScreenWidth(mContext) / 3;
		} else {
			width = CommonUtil.getScreenWidth(mContext) / 3;
		}
		y = CommonUtil.dip2px(mContext, 5);
		lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
		// No left margin; top, right and bottom get y.
		lp.setMargins(0, y, y, y);
		if (CommonUtil.isTablet(mContext)) {
			xFill = CommonUtil.getChildScreenWidth(mContext);
		} else {
			xFill = CommonUtil.getScreenWidth(mContext);
		}
		// Recomputes the same 5dp value that was assigned above.
		y = CommonUtil.dip2px(mContext, 5);
		lpFill = new RelativeLayout.LayoutParams(xFill, xFill * 9 / 16);
		lpFill.setMargins(0, y, y, y);
	}

	/**
	 * 追加到列表
	 * 
	 * @param lists
	 */
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		// A null batch is ignored; otherwise the rows are added and the list is redrawn right
		// away.
		if (lists == null) {
			return;
		}
		news.addAll(lists);
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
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
		// Returns the row's map directly; a position outside the list throws from List.get.
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HashMap<String, Object> bean = getItem(position);
		// A missing id_type is treated as "1" (news), and a missing plate_id as "1" (news or video
		// row).
		String type = bean.get("id_type") != null ? bean.get("id_type")
				.toString() : "1";
		String plate_id = bean.get("plate_id") != null ? bean.get("plate_id")
				.toString().trim() : "1";
		if (convertView == null) {
			holder = new ViewHolder();

			// Both sides of each comparison are fixed literals, so the second branch runs and
			// layout_item_common is inflated; the else branch inflates the same layout.
			if ("welrefen".equals("capf")) {
				convertView = mInflater
						.inflate(R.layout.capf_layout_item_pic, null);
			} else if ("welrefen".equals("welrefen")) {
				convertView = mInflater
						.inflate(R.layout.layout_item_common, null);
			} else {
				convertView = mInflater
						.inflate(R.layout.layout_item_common, null);
			}
			holder.ivNewsType = (ImageView) convertView
					.findViewById(R.id.iv_news_type);
			holder.rl_news = (RelativeLayout) convertView
					.findViewById(R.id.rl_news);
			holder.rl_title = (RelativeLayout) convertView
					.findViewById(R.id.rl_text);
			holder.rl_pic_title = (RelativeLayout) convertView
					.findViewById(R.id.rl_pic_title);
			holder.rl_pic_title_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_pic_title_content);
			holder.ivPreview = (ImageView) convertView
					.findViewById(R.id.ivPreview);
			holder.ivPreview2 = (ImageView) convertView
					.findViewById(R.id.ivPreview2);
			holder.ivPreview3 = (ImageView) convertView
					.findViewById(R.id.ivPreview3);
			// Layout params are set only at inflation, since they are identical for every row.
			holder.ivPreview.setLayoutParams(lp);
			holder.ivPreview2.setLayoutParams(lpFill);
			holder.ivPreview3.setLayoutParams(lpFill);
			holder.tvContent3 = (TextView) convertView
					.findViewById(R.id.tvContent3);
			holder.tvColumn = (TextView) convertView
					.findViewById(R.id.tvcolumn);
			holder.tvReview = (TextView) convertView
					.findViewById(R.id.tvReview);
			holder.tvDujia = (TextView) convertView
					.findViewById(R.id.tv_jstv_biaoqian_type);
			holder.tvTitle = (LayoutedTextView) convertView
					.findViewById(R.id.tvTitle);
			holder.tvTitle2 = (LayoutedTextView) convertView
					.findViewById(R.id.tvTitle2);
			holder.tvTitle3 = (LayoutedTextView) convertView
					.findViewById(R.id.tvTitle3);
			holder.tvTitle4 = (LayoutedTextView) convertView
					.findViewById(R.id.tvTitle4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (Constant.isUseFonts) {
			holder.tvTitle.setTypeface(Typeface.MONOSPACE);
			holder.tvContent3.setTypeface(Typeface.MONOSPACE);
			holder.tvColumn.setTypeface(Typeface.MONOSPACE);
			holder.tvReview.setTypeface(Typeface.MONOSPACE);
			holder.tvDujia.setTypeface(Typeface.MONOSPACE);
		}
		// plate_id must be an integer string after trimming, or Integer.valueOf throws
		// NumberFormatException; any value other than 1 to 4 changes no visibility and leaves the
		// containers as the recycled row had them.
		switch (Integer.valueOf(plate_id)) {
		// plate_id 1：新闻或视频
		case 1:
			String type_name = null;
			if (bean.get("type_name") != null) {
				type_name = bean.get("type_name").toString().trim();
			}
			String time = bean.get("datetime") != null ? bean.get("datetime")
					.toString() : "";
			// A non-empty type name is shown as a badge, except that "最新" and "最热" are hidden when
			// DateTimeTool.format2(time) is greater than DateTimeTool.latestTime; an absent or
			// blank name hides the badge.
			if (type_name != null && type_name.length() > 0) {
				if (type_name.equals("最新") || type_name.equals("最热")) {
					if (DateTimeTool.format2(time) > DateTimeTool.latestTime) {
						holder.tvDujia.setVisibility(View.GONE);
					} else {
						holder.tvDujia.setText(type_name);
						holder.tvDujia.setVisibility(View.VISIBLE);
					}
				} else {
					holder.tvDujia.setText(type_name);
					holder.tvDujia.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tvDujia.setVisibility(View.GONE);
			}
			// id_type "1" shows the news icon; any other value shows the video icon in the same
			// thumbnail row.
			if (type.equals("1")) {// 新闻
				holder.rl_news.setVisibility(View.VISIBLE);
				holder.rl_title.setVisibility(View.GONE);
				holder.rl_pic_title.setVisibility(View.GONE);
				holder.rl_pic_title_content.setVisibility(View.GONE);
				holder.ivNewsType.setVisibility(View.VISIBLE);
				holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.type_news));
				holder.tvColumn.setVisibility(View.GONE);
				holder.tvTitle
						.setText(bean.get("title") != null ? bean.get("title")
								.toString() : "");
				x.image().bind(
						holder.ivPreview,
						bean.get("pic") != null ? bean.get("pic").toString()
								: "", JstvApplcation.mOptionsBig);
				// The time line shows the formatted datetime, or the format of an empty string
				// when datetime is missing.
				holder.tvReview.setText(DateTimeTool
						.format(bean.get("datetime") != null ? bean.get(
								"datetime").toString() : ""));
			} else {// 视频
				holder.rl_title.setVisibility(View.GONE);
				holder.rl_pic_title.setVisibility(View.GONE);
				holder.rl_pic_title_content.setVisibility(View.GONE);
				holder.rl_news.setVisibility(View.VISIBLE);
				holder.ivNewsType.setVisibility(View.VISIBLE);
				holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.type_video));
				holder.tvTitle
						.setText(bean.get("title") != null ? bean.get("title")
								.toString() : "");
				x.image().bind(
						holder.ivPreview,
						bean.get("pic") != null ? bean.get("pic").toString()
								: "", JstvApplcation.mOptionsBig);
				holder.tvReview.setText(DateTimeTool
						.format(bean.get("datetime") != null ? bean.get(
								"datetime").toString() : ""));
			}
			break;
		// plate_id 2：图片加标题
		case 2:
			// Plates 2 to 4 always hide the badge, so a recycled row does not keep one from a
			// plate 1 item.
			holder.tvDujia.setVisibility(View.GONE);
			holder.rl_title.setVisibility(View.GONE);
			holder.rl_news.setVisibility(View.GONE);
			holder.rl_pic_title_content.setVisibility(View.GONE);
			holder.rl_pic_title.setVisibility(View.VISIBLE);
			holder.tvTitle2.setText(bean.get("title") != null ? bean
					.get("title").toString() : "");
			x.image().bind(
					holder.ivPreview2,
					bean.get("pic") != null ? bean.get("pic").toString() : "",
					JstvApplcation.mOptionsBig);
			break;
		// plate_id 3：图片、标题加摘要
		case 3:
			holder.tvDujia.setVisibility(View.GONE);
			holder.rl_title.setVisibility(View.GONE);
			holder.rl_news.setVisibility(View.GONE);
			holder.rl_pic_title.setVisibility(View.GONE);
			holder.rl_pic_title_content.setVisibility(View.VISIBLE);
			holder.tvTitle3
					.setText(bean.get("title") != null ? bean.get("title")
							.toString() : "");
			// The summary is hidden when absent, so that text from a recycled row does not linger.
			if (bean.get("summary") != null) {
				holder.tvContent3.setText(bean.get("summary").toString());
				holder.tvContent3.setVisibility(View.VISIBLE);
			} else {
				holder.tvContent3.setVisibility(View.GONE);
			}
			x.image().bind(
					holder.ivPreview3,
					bean.get("pic") != null ? bean.get("pic").toString() : "",
					JstvApplcation.mOptionsBig);
			break;
		// plate_id 4：仅标题
		case 4:
			holder.tvDujia.setVisibility(View.GONE);
			holder.rl_news.setVisibility(View.GONE);
			holder.rl_pic_title.setVisibility(View.GONE);
			holder.rl_pic_title_content.setVisibility(View.GONE);
			// Only the title-only container is made visible, and no image is bound for this plate.
			holder.rl_title.setVisibility(View.VISIBLE);
			holder.tvTitle4.setText(bean.get("title") != null ? bean
					.get("title").toString() : "");
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holds the views of all four plates at once, since every row inflates the same layout.
	 */
	static class ViewHolder {
		LayoutedTextView tvTitle, tvTitle2, tvTitle3, tvTitle4;
		TextView tvContent3;
		TextView tvReview, tvColumn, tvDujia;
		ImageView ivPreview, ivPreview2, ivPreview3;
		RelativeLayout rl_news, rl_title, rl_pic_title, rl_pic_title_content;

		ImageView ivNewsType;
	}
}
