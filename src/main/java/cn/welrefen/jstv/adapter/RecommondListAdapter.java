/*
 * Backs a news list in which each row is a HashMap whose keys match the JSON fields. getView picks
 * how to show a row from its "id_type" and "area_type" entries. Callers fill the backing list
 * through appendToList, which also notifies the list view, or replace it with setNews; getView
 * reads entries back through getItem. Every row is inflated from one layout that holds a news
 * block, a picture-set block and an ad image. getView switches their visibility per row, so each
 * branch must set the views it relies on, because rows are recycled. Image sizes are fixed in the
 * constructor from the screen or child-screen width.
 */
package cn.welrefen.jstv.adapter;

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
import cn.welrefen.jstv.widget.CenterImage;
import cn.welrefen.jstv.widget.LayoutedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class RecommondListAdapter extends BaseAdapter {
	/**
	 * Backing list. It starts empty and can be replaced as a whole by setNews, which does not
	 * notify the view.
	 */
	private List<HashMap<String, Object>> news;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Thumbnail width, a third of the available width. For example, it is 360 px on a 1080 px
	 * phone screen.
	 */
	private int width;
	/**
	 * Full available width, used for the large picture-set image and for ad images.
	 */
	private int x_big;
	/**
	 * Five dp converted to pixels, used as the margin around thumbnails and ads.
	 */
	private int y;
	/**
	 * This single instance is shared by the thumbnail of every row; lp_big is shared the same way
	 * by every large image.
	 */
	private RelativeLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams lp_big;
	/**
	 * Rebuilt for each area_type "2" row so the ad follows that picture's aspect ratio.
	 */
	private RelativeLayout.LayoutParams lp_guanggao;

	public List<HashMap<String, Object>> getNews() {
		return news;
	}

	public void setNews(List<HashMap<String, Object>> news) {
		this.news = news;
	}

	public RecommondListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		news = new ArrayList<HashMap<String, Object>>();
		// Tablets measure against CommonUtil.getChildScreenWidth and phones against the full
		// screen width. The same test picks x_big below.
		if (CommonUtil.isTablet(context)) {
			width = CommonUtil.getChildScreenWidth(mContext) / 3;
		} else {
			width = CommonUtil.getScreenWidth(mContext) / 3;
		}
		if (CommonUtil.isTablet(mContext)) {
			x_big = CommonUtil.getChildScreenWidth(mContext);
		} else {
			x_big = CommonUtil.getScreenWidth(mContext);
		}
		y = CommonUtil.dip2px(mContext, 5.0F);
		// Gives a 16:9 thumbnail. With a width of 360 the height is 360*9/16 = 202 after integer
		// division.
		lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
		// No left margin, with y on the top, right and bottom.
		lp.setMargins(0, y, y, y);
		lp_big = new RelativeLayout.LayoutParams(x_big, x_big * 9 / 16);
	}

	/**
	 * 逐条添加新闻，进行填充
	 * **/
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		// A null list is ignored. Otherwise the entries go after the existing ones and the view is
		// told to redraw.
		if (lists != null) {
			news.addAll(lists);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空Adapter中参展的新闻
	 * **/
	public void clearToList() {
		// Only empties the list. The view is not notified here, so it refreshes on the next
		// appendToList or notifyDataSetChanged.
		news.clear();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	/**
	 * 返回一个HashMap,包含对一个新闻的信息：用newType区分是哪种显示的新闻，hashmap的数据字段等同于Json的数据字段
	 * **/
	@Override
	public HashMap<String, Object> getItem(int position) {
		HashMap<String, Object> map = null;
		// Any exception from the lookup, such as an out-of-range index, is swallowed, and null is
		// returned instead.
		try {
			map = news.get(position);
		} catch (Exception e) {
		}
		return map;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final HashMap<String, Object> bean = getItem(position);
		String newstype;
		// A missing id_type defaults to "1", the plain news layout. A missing area_type defaults
		// to "-1", which matches none of the area branches below.
		if (bean.get("id_type") != null) {
			newstype = bean.get("id_type").toString();
		} else {
			newstype = "1";
		}
		String areaType;
		if (bean.get("area_type") != null) {
			areaType = bean.get("area_type").toString();
		} else {
			areaType = "-1";
		}
		// Child views are looked up once per inflated row and cached in the ViewHolder tag, so
		// recycled rows reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			if ("welrefen".equals("capf")) {
				convertView = mInflater.inflate(R.layout.capf_layout_item_pic,
						null);
			} else if ("welrefen".equals("welrefen")) {
				convertView = mInflater.inflate(R.layout.layout_item_pic, null);
			} else {
				convertView = mInflater.inflate(R.layout.layout_item_pic, null);
			}
			holder.rl_news = (RelativeLayout) convertView
					.findViewById(R.id.rl_news);
			holder.rl_pics = (RelativeLayout) convertView
					.findViewById(R.id.rl_pics);
			holder.ivNewsType = (ImageView) convertView
					.findViewById(R.id.iv_news_type);
			holder.ivPreviewGuanggao = (ImageView) convertView.findViewById(R.id.ivPreviewGuanggao);
			// Keeps the ad image's layout params from the XML. An id_type 4 row restores them
			// after an area_type "2" row on the same recycled view has replaced them.
			holder.lpGuanggaoDefault = holder.ivPreviewGuanggao.getLayoutParams();
			holder.ivPreview = (CenterImage) convertView
					.findViewById(R.id.ivPreview);

			holder.ivPreviewBig = (ImageView) convertView
					.findViewById(R.id.ivPreviewBig);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			// Both image views get the shared, constructor-built params, so their size does not
			// depend on the row.
			holder.ivPreview.setLayoutParams(lp);
			holder.ivPreviewBig.setLayoutParams(lp_big);
			holder.tvColumn = (TextView) convertView
					.findViewById(R.id.tvcolumn);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.tvTitle = (LayoutedTextView) convertView
					.findViewById(R.id.tvTitle);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tvReview);
			holder.tvpicTitle = (TextView) convertView.findViewById(R.id.tvpicTitle);
			
			holder.tv_jstv_biaoqian_type = (TextView) convertView.findViewById(R.id.tv_jstv_biaoqian_type);
			holder.tv_area_type = (TextView) convertView.findViewById(R.id.tv_area_type);
			holder.tvBiaoqianType = (TextView) convertView.findViewById(R.id.tvBiaoqianType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Monospace is applied only while Constant.isUseFonts is set. Otherwise the views keep
		// their current typeface.
		if (Constant.isUseFonts) {
			holder.tvpicTitle.setTypeface(Typeface.MONOSPACE);
			holder.tvTitle.setTypeface(Typeface.MONOSPACE);
			holder.tvContent.setTypeface(Typeface.MONOSPACE);
			holder.tvCount.setTypeface(Typeface.MONOSPACE);
			holder.tvpicTitle.setTypeface(Typeface.MONOSPACE);
			holder.tv_jstv_biaoqian_type.setTypeface(Typeface.MONOSPACE);
			holder.tv_area_type.setTypeface(Typeface.MONOSPACE);
			holder.tvBiaoqianType.setTypeface(Typeface.MONOSPACE);
			holder.tv_date.setTypeface(Typeface.MONOSPACE);
		}
		final ViewHolder holder1 = holder;
		// After the title lays out, the summary is limited by how the title wrapped: 1 line if the
		// title took two or more lines, otherwise 2.
		holder.tvTitle.setOnLayoutListener(new LayoutedTextView.OnLayoutListener() {
			
			@Override
			public void onLayouted(TextView view) {
				if (view.getLineCount() >= 2) {
					holder1.tvContent.setMaxLines(1);
				} else {
					holder1.tvContent.setMaxLines(2);
				}
			}
		});
		String type_name = null;
		if (bean.get("type_name") != null) {
			type_name = bean.get("type_name").toString().trim();
		}
		String datetime = "";
		if (bean.get("datetime") != null) {
			datetime = bean.get("datetime").toString();
		}
		// A non-empty type_name is shown in tv_jstv_biaoqian_type, and tvBiaoqianType gets the
		// same text but stays hidden. "最新" and "最热" are shown only while
		// DateTimeTool.format2(datetime) is at most DateTimeTool.latestTime. A missing or empty
		// type_name hides both labels and sets the title here.
		if (type_name != null && type_name.length() > 0) {
			if (type_name.equals("最新") || type_name.equals("最热")) {
				if (DateTimeTool.format2(datetime) <= DateTimeTool.latestTime) {
					holder.tv_jstv_biaoqian_type.setText(type_name);
					holder.tv_jstv_biaoqian_type.setVisibility(View.VISIBLE);
					holder.tvBiaoqianType.setText(type_name);
					holder.tvBiaoqianType.setVisibility(View.GONE);
					if ("welrefen".equals("capf")) {
						holder.tvTitle.setText("　　"+bean.get("title").toString());
					}
				} else {
					holder.tv_jstv_biaoqian_type.setVisibility(View.GONE);
					holder.tvBiaoqianType.setVisibility(View.GONE);
					if ("welrefen".equals("capf")) {
						holder.tvTitle.setText(bean.get("title").toString());
					}
				}
			}else {
				holder.tv_jstv_biaoqian_type.setText(type_name);
				holder.tv_jstv_biaoqian_type.setVisibility(View.VISIBLE);
				holder.tvBiaoqianType.setText(type_name);
				holder.tvBiaoqianType.setVisibility(View.GONE);
				if ("welrefen".equals("capf")) {
					holder.tvTitle.setText("　　"+bean.get("title").toString());
				}
			}
		} else {
			holder.tv_jstv_biaoqian_type.setVisibility(View.GONE);
			holder.tvBiaoqianType.setVisibility(View.GONE);
			holder.tvTitle.setText(bean.get("title")!=null?bean.get("title").toString():"");
		}
		
		// id_type is parsed as an integer to pick the layout. 1 is news with the news icon, 2 is a
		// picture set, 3 is video with a small centred image, and 4 is the ad image alone. Any
		// other value leaves the views as they were.
		switch (Integer.valueOf(newstype)) {
		case 1:
			holder.ivPreview.setCenterImgShowSmall(false);
			holder.rl_news.setVisibility(View.VISIBLE);
			holder.ivPreviewGuanggao.setVisibility(View.GONE);
			holder.rl_pics.setVisibility(View.GONE);
			holder.tvColumn.setVisibility(View.GONE);
			holder.ivNewsType.setVisibility(View.VISIBLE);
			holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.type_news));
			x.image().bind(holder.ivPreview, bean.get("pic")!=null?bean.get("pic").toString():"", JstvApplcation.mOptionsBig);
			holder.tvContent.setText(bean.get("summary")!=null?bean.get("summary").toString():"");
			if ("welrefen".equals("welrefen")) {
				holder.tvTitle.setText(bean.get("title")!=null?bean.get("title").toString():"");
			}
			holder.tv_date.setText(DateTimeTool.format(bean.get("datetime")!=null?bean.get("datetime").toString():""));

			break;
		case 2:
			holder.ivPreview.setCenterImgShowSmall(false);
			// A picture set with area_type "1" is drawn like a news row with the picture icon. Any
			// other area_type uses the full-width picture block with a count and a title, and
			// prefers bg_image over pic.
			if (areaType != null && areaType.equals("1")) {
				holder.rl_news.setVisibility(View.VISIBLE);
				holder.rl_pics.setVisibility(View.GONE);
				holder.ivPreviewGuanggao.setVisibility(View.GONE);
				holder.ivNewsType.setVisibility(View.VISIBLE);
				holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.type_pic));
				x.image().bind(holder.ivPreview, bean.get("pic")!=null?bean.get("pic").toString():"", JstvApplcation.mOptionsBig);
				holder.tvContent.setText(bean.get("summary")!=null?bean.get("summary").toString():"");
				if ("welrefen".equals("welrefen")) {
					holder.tvTitle.setText(bean.get("title")!=null?bean.get("title").toString():"");
				}
				holder.tv_date.setText(DateTimeTool.format(bean.get("datetime")!=null?bean.get("datetime").toString():""));
			} else {
				holder.rl_news.setVisibility(View.GONE);
				holder.ivPreviewGuanggao.setVisibility(View.GONE);
				holder.rl_pics.setVisibility(View.VISIBLE);
				// The count is cleared when pic_num is absent.
				if (bean.get("pic_num")!= null) {
					holder.tvCount.setText(bean.get("pic_num").toString()); 
				} else {
					holder.tvCount.setText("");
				}
				holder.tvpicTitle.setText(bean.get("title")!=null?bean.get("title").toString():"");
				if (bean.get("bg_image") != null) {
					x.image().bind(holder.ivPreviewBig, bean.get("bg_image")!=null?bean.get("bg_image").toString():"",
				    		JstvApplcation.mOptionsBig);	
				} else {
					x.image().bind(holder.ivPreviewBig, bean.get("pic")!=null?bean.get("pic").toString():"",
				    		JstvApplcation.mOptionsBig);
				}
			}
			break;
		case 3:
			// Only video rows ask CenterImage to show its centre image small; the other cases
			// reset it to false for recycled views.
			holder.ivPreview.setCenterImgShowSmall(true);
			holder.rl_news.setVisibility(View.VISIBLE);
			holder.rl_pics.setVisibility(View.GONE);
			holder.ivPreviewGuanggao.setVisibility(View.GONE);
			holder.ivNewsType.setVisibility(View.VISIBLE);
			holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.type_video));
			x.image().bind(holder.ivPreview, bean.get("pic")!=null?bean.get("pic").toString():"", JstvApplcation.mOptionsBig);
			holder.tvContent.setText(bean.get("summary")!=null?bean.get("summary").toString():"");
			if ("welrefen".equals("welrefen")) {
				holder.tvTitle.setText(bean.get("title")!=null?bean.get("title").toString():"");
			}
			holder.tv_date.setText(DateTimeTool.format(bean.get("datetime")!=null?bean.get("datetime").toString():""));
			break;
		case 4:
			holder.ivPreview.setCenterImgShowSmall(false);
			holder.rl_news.setVisibility(View.GONE);
			holder.rl_pics.setVisibility(View.GONE);
			holder.ivPreviewGuanggao.setVisibility(View.VISIBLE);
			// Restores the XML size, since an earlier area_type "2" row may have swapped in
			// lp_guanggao.
			holder.ivPreviewGuanggao.setLayoutParams(holder.lpGuanggaoDefault);
			x.image().bind(holder.ivPreviewGuanggao, bean.get("pic")!=null?bean.get("pic").toString():"", JstvApplcation.mOptionsBig);
			break;
		default:
			break;
		}
		
		// Runs after the switch, so its visibility changes win: area_type "2" turns a row of any
		// id_type into a bare ad image. tv_date is made visible first because area_type "4" hides
		// it and rows are recycled.
		if (areaType != null && holder.tv_area_type != null) {
			holder.tv_date.setVisibility(View.VISIBLE);
			if (areaType.equals("2")) {
				holder.rl_news.setVisibility(View.GONE);
				holder.rl_pics.setVisibility(View.GONE);
				holder.ivPreviewGuanggao.setVisibility(View.VISIBLE);
				// The ad height follows the picture's ratio: with x_big 1080 and a 640x200
				// picture, the height is 1080*200/640 = 337. A pic_width of "0" falls to the 13:27
				// default instead, avoiding division by zero; for example, 1080*13/27 = 520.
				if (bean.get("pic_width") != null && bean.get("pic_height") != null && !bean.get("pic_width").toString().equals("0")) {
					int w = Integer.valueOf(bean.get("pic_width").toString());
					int h = Integer.valueOf(bean.get("pic_height").toString());
					lp_guanggao = new RelativeLayout.LayoutParams(x_big, x_big * h / w);
					lp_guanggao.setMargins(y, y, y, y);
				} else {
					lp_guanggao = new RelativeLayout.LayoutParams(x_big, x_big * 13 / 27);
					lp_guanggao.setMargins(y, y, y, y);
				}
				holder.ivPreviewGuanggao.setLayoutParams(lp_guanggao);
				x.image().bind(holder.ivPreviewGuanggao, bean.get("pic")!=null?bean.get("pic").toString():"", JstvApplcation.mOptionsBig);
				
			} else if (areaType.equals("1")){
				// Area types "1", "3" and "4" each show a fixed label, and "4" also hides the date
				// while keeping its space.
				holder.tv_area_type.setText("热点");
				holder.tv_area_type.setVisibility(View.VISIBLE);
			}else if (areaType.equals("3")) {
				holder.tv_area_type.setText("推荐");
				holder.tv_area_type.setVisibility(View.VISIBLE);
			}else if (areaType.equals("4")) {
				holder.tv_area_type.setText("置顶");
				holder.tv_area_type.setVisibility(View.VISIBLE);
				holder.tv_date.setVisibility(View.INVISIBLE);
			}else {
				// Any other area type, including the "-1" default, hides the label.
				holder.tv_area_type.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's child views. It is stored as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout rl_news;
		RelativeLayout rl_pics;
		ImageView ivNewsType;
		CenterImage ivPreview;
		ImageView ivPreviewGuanggao;
		ViewGroup.LayoutParams lpGuanggaoDefault;
		ImageView ivPreviewBig;
		LayoutedTextView tvTitle;
		TextView tv_date, tvContent, tvColumn, tvCount, tvpicTitle, tv_jstv_biaoqian_type, tv_area_type, tvBiaoqianType;
	}
}
