/*
 * Fills a horizontal RecyclerView with wide 16:9 image cards, each with a title beneath, built
 * from maps in the item list. The card width is computed once in the constructor. It is reused
 * both for the image params and for the title's width, so the title wraps at the image's edge.
 * Items whose "id_type" is "3" get the CenterImage overlay switched on. setItemList must be called
 * before the adapter is attached.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.widget.CenterImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.x;

public class GalleryBigAdapter extends RecyclerView.Adapter<GalleryBigAdapter.ViewHolder> {

	private Context mContext;
	private ArrayList<HashMap<String, Object>> itemList;
	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
	private LinearLayout.LayoutParams lp;
	private int width;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public GalleryBigAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// On a 1080-pixel phone screen the card is 1080 - 164 = 916 wide and 916 * 9 / 16 = 515
		// high.
		if (CommonUtil.isTablet(context)) {
            width = CommonUtil.getChildScreenWidth(context) - 200;
        } else {
            width = CommonUtil.getScreenWidth(mContext) - 164;
        }

        lp = new LinearLayout.LayoutParams(width, width * 9 / 16);
	}

	public void setItemList(ArrayList<HashMap<String, Object>> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getItemCount() {
		return itemList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.horizontal_list_item2,
                viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.ivPreview = (CenterImage) view.findViewById(R.id.img_list_item);
		viewHolder.mTitle = (TextView) view.findViewById(R.id.text_list_item);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		String newstype;
		// A missing "id_type" counts as "1", so only an explicit "3" turns the overlay on.
		if (itemList.get(position).get("id_type") != null) {
			newstype = itemList.get(position).get("id_type").toString();
		} else {
			newstype = "1";
		}

		viewHolder.ivPreview.setLayoutParams(lp);
        viewHolder.ivPreview.setPadding(0, 0, 25, 0);
        // Both branches set the flag because holders are recycled. Without the else branch, a card
        // reused from a "3" item would keep its overlay.
        if (newstype.equals("3")) {
            viewHolder.ivPreview.setCenterImgShow(true);
        } else {
            viewHolder.ivPreview.setCenterImgShow(false);
        }

        x.image().bind(viewHolder.ivPreview, itemList.get(position).get("pic") !=null ? itemList.get(position).get("pic").toString() :"", JstvApplcation.mOptionsBig);

        // The title gets new params on each bind, fixed to the card width with wrapping height.
        viewHolder.mTitle.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // "title" has no null check, so each map must contain it.
        viewHolder.mTitle.setText(itemList.get(position).get("title").toString());
        if (Constant.isUseFonts)
            viewHolder.mTitle.setTypeface(Typeface.MONOSPACE);


		// Only a listener present at bind time is attached, and the click reports the position
		// captured when the card was bound.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView,
							position);
				}
			});
		}

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private CenterImage ivPreview;
		private TextView mTitle;

		public ViewHolder(View arg0) {
			super(arg0);
		}

	}

}
