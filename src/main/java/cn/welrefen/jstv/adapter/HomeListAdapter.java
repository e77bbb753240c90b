/*
 * Backs a ListView of news rows built from a list of maps, and picks one of three row forms from
 * each map's "id_type". The constructor derives a small 16:9 preview size and a full-width 16:9
 * size from the available width. getView inflates a row only when none is recycled, caches its
 * subviews in a ViewHolder stored as the view's tag, and otherwise only rebinds content.
 * appendToList adds a page and refreshes the list, while clearToList empties it without notifying.
 * A caller that clears must therefore append or notify before the list redraws.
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

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.widget.CenterImage;
import cn.welrefen.jstv.widget.LayoutedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class HomeListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> news;
	/**
	 * lp sizes the small preview beside the text, and lp_big sizes the full-width picture of type
	 * 2 rows.
	 */
	private RelativeLayout.LayoutParams lp, lp_big;
	private int width,y,x_big;

	public List<HashMap<String, Object>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, Object>> news) {
		this.news = news;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public HomeListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<HashMap<String, Object>>();
		
		// The small preview takes a third of the width. A 1080-pixel phone gives 360 wide and 360
		// * 9 / 16 = 202 high.
		if (CommonUtil.isTablet(context)) {
            width = CommonUtil.getChildScreenWidth(mContext) / 3;
        } else {
            width = CommonUtil.getScreenWidth(mContext) / 3;
        }

		// With the same 1080 pixels, the large picture is 1080 by 1080 * 9 / 16 = 607.
		if (CommonUtil.isTablet(mContext)) {
			x_big = CommonUtil.getChildScreenWidth(mContext);
		} else {
			x_big = CommonUtil.getScreenWidth(mContext);
		}

		// The 5dp value, converted to pixels, becomes the top, right and bottom margin of the
		// small preview, with no left margin.
		y = CommonUtil.dip2px(mContext, 5.0F);
        lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        lp.setMargins(0, y, y, y);
        lp_big = new RelativeLayout.LayoutParams(x_big, x_big * 9 / 16);
	}

	/**
	 * 追加内容到current list
	 * 
	 * @param lists
	 *            ArrayList<HashMap<String, Object>>
	 */
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		// A null page is ignored without a refresh. An empty list still triggers
		// notifyDataSetChanged.
		if (lists == null) {
			return;
		}

		news.addAll(lists);
		notifyDataSetChanged();
	}

	/**
	 * No notifyDataSetChanged happens here, so the ListView keeps its old rows until the next
	 * notification.
	 */
	public void clearToList() {
		news.clear();
	}

	/**
	 * 获得current list 的长度
	 */
	@Override
	public int getCount() {
		return news.size();
	}

	/**
	 * 通过位置取得内容
	 */
	@Override
	public HashMap<String, Object> getItem(int position) {
		return news.get(position);
	}

	/**
	 * 获得ID
	 */
	@Override
	public long getItemId(int position) {
		// The item id is simply the position, so ids change when rows are inserted before it.
		return position;
	}

	/**
	 * 显示ListView每个数据项到view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		String type_name = null;
		HashMap<String, Object> bean = getItem(position);

		String newsType;
		// A missing "id_type" is treated as "1", which selects the ordinary row form in the switch
		// below.
		if (bean.get("id_type") != null) {
			newsType = bean.get("id_type").toString();
		} else {
			newsType = "1";
		}

        if (convertView == null) {
			holder = new ViewHolder();
			
			// "welrefen" never equals "capf" and always equals "welrefen", so layout_item_pic is
			// inflated. Every branch that can run inflates that same layout.
			if ("welrefen".equals("capf")) {			
				convertView = mInflater.inflate(R.layout.capf_layout_item_pic, null);
			} else if("welrefen".equals("welrefen")) {
				convertView = mInflater.inflate(R.layout.layout_item_pic, null);
			} else {
				convertView = mInflater.inflate(R.layout.layout_item_pic, null);
			}
			
            holder.ivNewsType = (ImageView) convertView
                    .findViewById(R.id.iv_news_type);
            holder.rl_news = (RelativeLayout) convertView
                    .findViewById(R.id.rl_news);
            holder.rl_pics = (RelativeLayout) convertView
                    .findViewById(R.id.rl_pics);
            holder.ivPreview = (CenterImage) convertView
                    .findViewById(R.id.ivPreview);
            holder.ivPreviewBig = (ImageView) convertView
					.findViewById(R.id.ivPreviewBig);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);
            // Sizes are applied only when a row is inflated, because all rows share the same two
            // sizes.
            holder.ivPreview.setLayoutParams(lp);
            holder.ivPreviewBig.setLayoutParams(lp_big);
            holder.tvColumn = (TextView) convertView
                    .findViewById(R.id.tvcolumn);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tvTitle = (LayoutedTextView) convertView
                    .findViewById(R.id.tvTitle);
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

        // The layout listener is replaced on every bind, so it always adjusts the summary of the
        // row currently being bound.
        final ViewHolder holder1 = holder;
        holder.tvTitle.setOnLayoutListener(new LayoutedTextView.OnLayoutListener() {
            @Override
            public void onLayouted(TextView view) {
                // A title that wraps to two or more lines limits the summary to one line, and a
                // one-line title allows two. This keeps the text block roughly the same height.
                if (view.getLineCount() >= 2){
                    holder1.tvContent.setMaxLines(1);
                } else {
                    holder1.tvContent.setMaxLines(2);
                }
            }
        });

		// 标签类型、最新、最热等
		if (bean.get("type_name") != null) {
			type_name = bean.get("type_name").toString().trim();
		}

		String datetime;
		if (bean.get("datetime") != null) {
			datetime = bean.get("datetime").toString();
		} else {
			datetime = "";
		}

		// A non-empty label is shown in both label views, except for "最新" and "最热", which are
		// time-limited.
		if (type_name != null && type_name.length() > 0) {
			if (type_name.equals("最新") || type_name.equals("最热")) {
				// Those two labels appear only while DateTimeTool.format2 of the item's datetime
				// is at most DateTimeTool.latestTime. A missing datetime passes an empty string.
				if (DateTimeTool.format2(datetime) <= DateTimeTool.latestTime) {
					holder.tv_jstv_biaoqian_type.setText(type_name);
					holder.tv_jstv_biaoqian_type.setVisibility(View.VISIBLE);
					holder.tvBiaoqianType.setText(type_name);
					holder.tvBiaoqianType.setVisibility(View.VISIBLE);
					// This and the other "capf" checks are always false, so for labelled rows the
					// title is set only inside the switch below.
					if ("welrefen".equals("capf")) {
						holder.tvTitle.setText("　　"+Html.fromHtml(bean.get("title").toString()));
					}
				} else {
					holder.tv_jstv_biaoqian_type.setVisibility(View.GONE);
					holder.tvBiaoqianType.setVisibility(View.GONE);
					if ("welrefen".equals("capf")) {
						holder.tvTitle.setText(Html.fromHtml(bean.get("title").toString()));
					}
				}
			} else {
				holder.tv_jstv_biaoqian_type.setText(type_name);
				holder.tv_jstv_biaoqian_type.setVisibility(View.VISIBLE);
				holder.tvBiaoqianType.setText(type_name);
				holder.tvBiaoqianType.setVisibility(View.VISIBLE);
				if ("welrefen".equals("capf")) {
					holder.tvTitle.setText("　　"+Html.fromHtml(bean.get("title").toString()));
				}
			}
		} else {
			// Rows without a label have their title set here. Types 1 and 3 set it again in the
			// switch.
			holder.tv_jstv_biaoqian_type.setVisibility(View.GONE);
			holder.tvBiaoqianType.setVisibility(View.GONE);
			holder.tvTitle
					.setText(bean.get("title") != null ? Html.fromHtml(bean.get("title").toString()) : "");
		}

		// A non-numeric "id_type" makes Integer.valueOf throw NumberFormatException. A number
		// other than 1, 2 or 3 matches no case, so the row's views keep whatever the previous
		// binding left.
		switch (Integer.valueOf(newsType)) {
		// Type 1 shows the small preview without the centre overlay, the type_news badge, the
		// summary, and the formatted datetime as the review line.
		case 1:
			holder.ivPreview.setCenterImgShowSmall(false);
			holder.rl_news.setVisibility(View.VISIBLE);
			holder.rl_pics.setVisibility(View.GONE);
			holder.tvColumn.setVisibility(View.GONE);
			holder.ivNewsType.setVisibility(View.VISIBLE);
			holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.type_news));
			x.image().bind(holder.ivPreview, bean.get("pic") !=null ? bean.get("pic").toString() :"", JstvApplcation.mOptionsBig);
			holder.tvContent.setText(bean.get("summary") != null ? bean.get("summary").toString() : "");
            if ("welrefen".equals("welrefen")) {
                holder.tvTitle
                        .setText(bean.get("title") != null ? Html.fromHtml(bean.get("title").toString()) : "");
            }
			holder.tvReview.setText(DateTimeTool.format(bean.get("datetime") != null ? bean.get(
					"datetime").toString() : ""));
			break;

		// Picture sets use their own title view, and the count is cleared when "pic_num" is
		// absent.
		case 2:
			holder.rl_news.setVisibility(View.GONE);
			holder.rl_pics.setVisibility(View.VISIBLE);
			if (bean.get("pic_num") != null) {
				holder.tvCount.setText(bean.get("pic_num").toString());
			} else {
				holder.tvCount.setText("");
			}
			holder.tvpicTitle
					.setText(bean.get("title") != null ? bean
                            .get("title").toString() : "");
            // The full-width picture loads with mOptionsX, whereas the small preview of the other
            // types uses mOptionsBig.
            x.image().bind(holder.ivPreviewBig, bean.get("pic") !=null ? bean.get("pic").toString() :"", JstvApplcation.mOptionsX);
			break;

		case 3:
			// Type 3 matches type 1 except for the centre overlay and the type_video badge. It
			// leaves tvColumn as it was.
			holder.ivPreview.setCenterImgShowSmall(true);
			holder.rl_news.setVisibility(View.VISIBLE);
			holder.rl_pics.setVisibility(View.GONE);
			holder.ivNewsType.setVisibility(View.VISIBLE);
			holder.ivNewsType.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.type_video));
			x.image().bind(holder.ivPreview, bean.get("pic") !=null ? bean.get("pic").toString() :"", JstvApplcation.mOptionsBig);
			holder.tvContent.setText(bean.get("summary") != null ? bean.get("summary").toString() : "");
            if ("welrefen".equals("welrefen")) {
                holder.tvTitle
                        .setText(bean.get("title") != null ? Html.fromHtml(bean.get("title").toString()) : "");
            }
			holder.tvReview.setText(DateTimeTool.format(bean.get("datetime") != null ? bean.get(
					"datetime").toString() : ""));
			break;
		}

		return convertView;
	}

	/**
	 * These references are filled once per inflated row and reused through the view's tag on every
	 * later bind.
	 */
	static class ViewHolder {
		LayoutedTextView tvTitle;
		TextView tvContent;
		TextView tvReview;
		ImageView ivNewsType;
		CenterImage ivPreview;
		RelativeLayout rl_pics;
		RelativeLayout rl_news;
		TextView tvpicTitle;
		ImageView ivPreviewBig;
		TextView tvColumn;
		TextView tv_jstv_biaoqian_type;
		TextView tvBiaoqianType;
		TextView tvCount;
	}
}
