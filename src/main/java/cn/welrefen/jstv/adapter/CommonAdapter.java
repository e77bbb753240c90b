/*
 * Binds a list of key-value maps to rows of one inflated layout. The first position is shown as a
 * large header card. Later positions are shown as either a picture-set card or a news or video
 * row, chosen by the id_type value. The constructor works out picture sizes from the screen once
 * and keeps 16:9 layout params that each getView call reapplies. appendToList adds data and
 * refreshes, while clearToList only empties the list, so a refresh has to be triggered separately
 * after it.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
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
import cn.welrefen.jstv.widget.CenterImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 通用adapter
 */
public class CommonAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing rows. setNews stores the caller's list reference itself, so getCount and getView
	 * read from that same list object afterwards.
	 */
	private List<HashMap<String, Object>> news;

	public List<HashMap<String, Object>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, Object>> news) {
		this.news = news;
	}

	public CommonAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<>();
		// Small thumbnails take a third of the width: a 1080-pixel screen gives 360 pixels wide
		// and 360*9/16 = 202 high after integer division. Tablets measure from
		// CommonUtil.getChildScreenWidth instead of the full screen width.
		if (CommonUtil.isTablet(mContext)) {
			smallPicWidth = CommonUtil.getChildScreenWidth(mContext) / 3;
		} else {
			smallPicWidth = CommonUtil.getScreenWidth(mContext) / 3;

		}
		// Large images span the full screen width; at 1080 pixels the 16:9 height works out as
		// 9720/16 = 607 after integer division.
		if (CommonUtil.isTablet(mContext)) {
			bigPicWidth = CommonUtil.getScreenWidth(mContext);
		} else {
			bigPicWidth = CommonUtil.getScreenWidth(mContext);
		}
		margin = CommonUtil.dip2px(mContext, 5.0F);
		smallPicLp = new RelativeLayout.LayoutParams(smallPicWidth, smallPicWidth * 9 / 16);
		// Margins go on the top, right and bottom only, leaving the thumbnail flush on its left
		// edge.
		smallPicLp.setMargins(0, margin, margin, margin);
		picBigLp = new RelativeLayout.LayoutParams(bigPicWidth, bigPicWidth * 9 / 16);
	}

	/**
	 * Adds after the current rows rather than replacing them; a null argument is ignored and
	 * triggers no refresh.
	 */
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		if (lists != null) {
			news.addAll(lists);
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so the list view keeps showing the old rows until
	 * something refreshes it.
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
		// Row ids are positions in the backing list, not ids taken from the data.
		return position;
	}

	/**
	 * Fixed in the constructor and shared by all rows; the two LayoutParams objects are the same
	 * instances on every bound view.
	 */
	private int smallPicWidth;
	private int bigPicWidth;
	private int margin;
	private RelativeLayout.LayoutParams smallPicLp;
	private RelativeLayout.LayoutParams picBigLp;

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A missing id_type or area_type falls back to "1", which renders as a plain news row and
		// hides the header time icon.
		String newsType = "1";
		String areaType = "1";

		final HashMap<String, Object> bean = (HashMap<String, Object>) getItem(position);
		if (bean.get("id_type") != null) {
			newsType = bean.get("id_type").toString();
		}

		if (bean.get("area_type") != null) {
			areaType = bean.get("area_type").toString();
		}
		// New views are inflated once and their child views cached in a ViewHolder tag; recycled
		// views reuse that holder, so texts and visibilities set below belong to whichever row was
		// bound last.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_item_pic, null);

			holder.rl_news_first = (RelativeLayout) convertView
					.findViewById(R.id.rl_news_first);
			holder.tv_title_first = (TextView) convertView
					.findViewById(R.id.tv_title_first);
			holder.tv_time_first = (ImageView) convertView
					.findViewById(R.id.tv_time_first);
			holder.ivPreview_first = (CenterImage) convertView
					.findViewById(R.id.ivPreview_first);
			holder.ivNewsType = (ImageView) convertView
					.findViewById(R.id.iv_news_type);
			holder.ivPreview = (CenterImage) convertView
					.findViewById(R.id.ivPreview);
			holder.ivPreviewBig = (ImageView) convertView
					.findViewById(R.id.ivPreviewBig);
			holder.rl_news = (RelativeLayout) convertView
					.findViewById(R.id.rl_news);
			holder.rl_pics = (RelativeLayout) convertView
					.findViewById(R.id.rl_pics);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tvColumn = (TextView) convertView
					.findViewById(R.id.tvcolumn);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvReview = (TextView) convertView
					.findViewById(R.id.tvReview);
			holder.tvpicTitle = (TextView) convertView
					.findViewById(R.id.tvpicTitle);
			holder.tv_jstv_biaoqian_type = (TextView) convertView
					.findViewById(R.id.tv_jstv_biaoqian_type);
			holder.tvBiaoqianType = (TextView) convertView
					.findViewById(R.id.tvBiaoqianType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the Constant.isUseFonts flag is on, the row's text views switch to the monospace
		// typeface.
		if (Constant.isUseFonts) {
			holder.tvTitle.setTypeface(Typeface.MONOSPACE);
			holder.tvpicTitle.setTypeface(Typeface.MONOSPACE);
			holder.tv_title_first.setTypeface(Typeface.MONOSPACE);
			holder.tvContent.setTypeface(Typeface.MONOSPACE);
			holder.tvCount.setTypeface(Typeface.MONOSPACE);
			holder.tvColumn.setTypeface(Typeface.MONOSPACE);
			holder.tvReview.setTypeface(Typeface.MONOSPACE);
			holder.tvpicTitle.setTypeface(Typeface.MONOSPACE);
			holder.tv_jstv_biaoqian_type.setTypeface(Typeface.MONOSPACE);

		}

		String biaoqian_type_name = null;
		String datetime = "";
		if (bean.get("type_name") != null) {
			biaoqian_type_name = bean.get("type_name").toString().trim();
		}

		if (bean.get("datetime") != null) {
			datetime = bean.get("datetime").toString();
		}
		// An absent or blank type_name hides both labels. The two special labels compared here
		// appear only when the item's datetime, parsed by DateTimeTool.format2, is not later than
		// DateTimeTool.latestTime. Any other label is shown. Whenever a label shows,
		// tv_jstv_biaoqian_type is the visible one, while tvBiaoqianType gets the same text but
		// stays hidden.
		if (biaoqian_type_name != null && biaoqian_type_name.length() > 0) {
			if (biaoqian_type_name.equals("最新")
					|| biaoqian_type_name.equals("最热")) {
				long current_time = DateTimeTool.format2(datetime);
				if (current_time <= DateTimeTool.latestTime) {
					holder.tv_jstv_biaoqian_type.setText(biaoqian_type_name);
					holder.tv_jstv_biaoqian_type.setVisibility(View.VISIBLE);
					holder.tvBiaoqianType.setText(biaoqian_type_name);
					holder.tvBiaoqianType.setVisibility(View.GONE);
				} else {
					holder.tv_jstv_biaoqian_type.setVisibility(View.GONE);
					holder.tvBiaoqianType.setVisibility(View.GONE);
				}
			} else {
				holder.tv_jstv_biaoqian_type.setText(biaoqian_type_name);
				holder.tv_jstv_biaoqian_type.setVisibility(View.VISIBLE);
				holder.tvBiaoqianType.setText(biaoqian_type_name);
				holder.tvBiaoqianType.setVisibility(View.GONE);
			}
		} else {
			holder.tv_jstv_biaoqian_type.setVisibility(View.GONE);
			holder.tvBiaoqianType.setVisibility(View.GONE);
		}
		// Sizes from the constructor are applied on each bind, so all rows share the same
		// thumbnail and banner dimensions.
		holder.ivPreview.setLayoutParams(smallPicLp);
		holder.ivPreview_first.setLayoutParams(picBigLp);
		holder.ivPreviewBig.setLayoutParams(picBigLp);
		// The first row is a header card whatever its type: both normal row containers are hidden
		// and rl_news_first is shown, with the centre overlay switched on only for id_type "3".
		if (position == 0) {
			holder.rl_news.setVisibility(View.GONE);
			holder.rl_pics.setVisibility(View.GONE);
			holder.rl_news_first.setVisibility(View.VISIBLE);

			if (newsType.equals("3")) {
				holder.ivPreview_first.setCenterImgShow(true);
			} else {
				holder.ivPreview_first.setCenterImgShow(false);
			}
			// The header image prefers bg_image and falls back to pic; with neither present, an
			// empty URL string is passed to the binder.
			if (bean.get("bg_image") != null) {
				x.image().bind(
						holder.ivPreview_first,
						bean.get("bg_image") != null ? bean.get("bg_image")
								.toString() : "",
						JstvApplcation.mOptionsBig);
			} else {
				x.image().bind(
						holder.ivPreview_first,
						bean.get("pic") != null ? bean.get("pic").toString()
								: "",
						JstvApplcation.mOptionsBig);
			}

			holder.tv_title_first.setText((bean.get("title") != null ? bean
					.get("title").toString() : ""));
			// tv_time_first is shown only when area_type is "0"; the default "1" hides it.
			if (areaType != null && areaType.equals("0")) {

				holder.tv_time_first.setVisibility(View.VISIBLE);
			} else {
				holder.tv_time_first.setVisibility(View.GONE);
			}
		} else {
			holder.rl_news_first.setVisibility(View.GONE);
			// Integer.valueOf throws NumberFormatException if id_type is not numeric. Values other
			// than 1, 2 and 3 match no case and set nothing further for the row.
			switch (Integer.valueOf(newsType)) {
			// Type 2 is a picture set. It shows rl_pics with the pic_num count and the title, and
			// loads bg_image, or else pic, into the large preview with JstvApplcation.mOptionsX.
			case 2:
				holder.ivPreview.setCenterImgShowSmall(false);
				holder.tvBiaoqianType.setVisibility(View.GONE);
				holder.rl_news.setVisibility(View.GONE);
				holder.rl_pics.setVisibility(View.VISIBLE);
				if (bean.get("pic_num") != null) {
					holder.tvCount.setText(bean.get("pic_num").toString());
				} else {
					holder.tvCount.setText("");
				}
				holder.tvpicTitle.setText(bean.get("title") != null ? bean.get(
						"title").toString() : "");
				if (bean.get("bg_image") != null) {
					x.image().bind(
							holder.ivPreviewBig,
							bean.get("bg_image") != null ? bean.get("bg_image")
									.toString() : "",
							JstvApplcation.mOptionsX);
				} else {
					x.image().bind(
							holder.ivPreviewBig,
							bean.get("pic") != null ? bean.get("pic")
									.toString() : "",
							JstvApplcation.mOptionsX);
				}

				break;
			// Type 1 is a news row: rl_news with the news icon and the column text hidden. The
			// thumbnail comes from pic, and the title is set raw in tvContent and parsed as HTML
			// in tvTitle.
			case 1:
				holder.ivPreview.setCenterImgShowSmall(false);
				holder.rl_news.setVisibility(View.VISIBLE);
				holder.rl_pics.setVisibility(View.GONE);
				holder.ivNewsType.setVisibility(View.VISIBLE);
				holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.type_news));
				holder.tvColumn.setVisibility(View.GONE);
				x.image().bind(
						holder.ivPreview,
						bean.get("pic") != null ? bean.get("pic").toString()
								: "",
						JstvApplcation.mOptionsBig);
				holder.tvContent
						.setText(bean.get("title") != null ? bean.get("title")
								.toString() : "");
				holder.tvTitle
						.setText(bean.get("title") != null ? Html
								.fromHtml(bean.get("title").toString()) : "");
				// tvReview gets the formatted datetime only when the key is present; otherwise it
				// is left as it was.
				if (bean.get("datetime") != null) {
					holder.tvReview.setText(DateTimeTool.format(bean.get(
							"datetime").toString()));
				}

				break;
			// Type 3 matches type 1 except for the video icon and the small centre overlay being
			// switched on.
			case 3:
				holder.ivPreview.setCenterImgShowSmall(true);
				holder.rl_news.setVisibility(View.VISIBLE);
				holder.rl_pics.setVisibility(View.GONE);
				holder.ivNewsType.setVisibility(View.VISIBLE);

				holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.type_video));
				Log.e("", "dev----pic----" + String.valueOf(bean.get("pic")));
				x.image().bind(
						holder.ivPreview,
						bean.get("pic") != null ? bean.get("pic").toString()
								: "",
						JstvApplcation.mOptionsBig);
				holder.tvContent
						.setText((bean.get("title") != null ? bean.get("title")
								.toString() : ""));
				holder.tvTitle
						.setText(bean.get("title") != null ? Html
								.fromHtml(bean.get("title").toString()) : "");
				if (bean.get("datetime") != null) {
					holder.tvReview.setText(DateTimeTool.format(bean.get(
							"datetime").toString()));
				}
				break;
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row. The first-row fields belong to
	 * rl_news_first, and the rest to the normal and picture-set rows.
	 */
	static class ViewHolder {
		ImageView ivPreviewBig;

		RelativeLayout rl_news_first;
		TextView tv_title_first;
		ImageView tv_time_first;
		CenterImage ivPreview_first;

		RelativeLayout rl_news, rl_pics;
		CenterImage ivPreview;
		ImageView ivNewsType;
		TextView tvCount;
		TextView tvColumn;
		TextView tvTitle;
		TextView tvContent;
		TextView tvReview;
		TextView tvpicTitle;
		TextView tv_jstv_biaoqian_type;
		TextView tvBiaoqianType;
	}

}
