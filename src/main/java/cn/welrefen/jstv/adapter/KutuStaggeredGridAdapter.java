/*
 * Feeds a RecyclerView staggered grid with picture cards, sizing each image to half the available
 * width and to its own aspect ratio from pic_width and pic_height, with an HTML title and a
 * picture count beneath it. appendToList and clearToList change the backing list without
 * notifying, so callers must refresh the view themselves. onBindViewHolder computes the image size
 * for each item and attaches an onMyClick that passes the item's id_type, id, special_template and
 * url to CommonUtil.goTo. Because getItemViewType returns the position, each position has its own
 * view type and a holder is only reused for the position it was made for.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class KutuStaggeredGridAdapter extends RecyclerView.Adapter<KutuStaggeredGridAdapter.LinearViewHolder> {
    private Context mContext;
    private int width;
    private List<HashMap<String, Object>> itemList;
    private RelativeLayout.LayoutParams lp;
    /**
     * Margin in pixels applied to every side of each image.
     */
    private int margin=8;
    /**
     * w and h are fields, but onBindViewHolder resets both to 1 on every bind, so no value carries
     * over from one item to the next.
     */
    int w = 1;
    int h = 1;
    public KutuStaggeredGridAdapter(Context context){
        this.mContext = context;
        if (CommonUtil.isTablet(mContext)) {
            width = CommonUtil.getChildScreenWidth(mContext) / 2;
        } else {
            // On a phone the card width is half the screen minus 10 pixels, e.g. 1080 / 2 - 10 =
            // 530; on a tablet it is half of CommonUtil's child-screen width.
            width = CommonUtil.getScreenWidth(mContext) / 2-10;
        }
        itemList = new ArrayList<>();
    }
    /**
     * 追加到列表
     *
     * @param lists
     */
    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        if (lists == null) {
            return;
        }
        itemList.addAll(lists);
    }

    /**
     * 清空列表
     */
    public void clearToList() {
        itemList.clear();
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_staggere_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final LinearViewHolder holder, int position) {

        if (Constant.isUseFonts) {
            holder.tvTitle.setTypeface(Typeface.MONOSPACE);
        }
        HashMap<String,Object> item = itemList.get(position);
        holder.tvTitle.setText(item.get("title") != null ? Html.fromHtml(item.get("title").toString()) : "");
        // A missing pic_num shows "0" instead of hiding the count.
        holder.tvCount.setText(item.get("pic_num") != null ? item.get("pic_num").toString() : "0");
        w = 1;
        h = 1;
        // When pic_width is present, pic_height must be present too and both must be integer
        // strings with a nonzero width, or parsing or the division throws; without pic_width the
        // 1:1 default gives a square image.
        if (item.get("pic_width") != null) {
            w = Integer.valueOf(item.get("pic_width").toString());
            h = Integer.valueOf(item.get("pic_height").toString());
        }
        // Height is width * h / w in integer math, e.g. width 530 and a 600x900 picture give 530 *
        // 900 / 600 = 795; fresh params are needed on each bind because every card has its own
        // height.
        lp = new RelativeLayout.LayoutParams(width, width * h /w);
        lp.setMargins(margin, margin, margin, margin);
        holder.mImageView.setLayoutParams(lp);
        // bg_image is preferred over pic whenever it is present.
        if (item.get("bg_image") != null) {
            x.image().bind(
                    holder.mImageView,
                    item.get("bg_image") != null ? item.get("bg_image")
                            .toString() : "", JstvApplcation.mOptionsX);
        }else {
            x.image().bind(
                    holder.mImageView,
                    item.get("pic") != null ? item.get("pic")
                            .toString() : "", JstvApplcation.mOptionsX);
        }
        onMyClick onMyClick = new onMyClick(item,position);
        holder.mImageView.setOnClickListener(onMyClick);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * 每个位置使用各自的视图类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView tvTitle, tvCount;
        public LinearViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.ivPreview);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
    /**
     * 自定义监听点击
     */
    class onMyClick implements View.OnClickListener {
        private Map<String, Object> item;

		public onMyClick(Map<String, Object> itemList, int position) {
            item = itemList;
        }

        @Override
        public void onClick(View v) {
            // id_type and id must be present in the map, otherwise toString throws;
            // special_template and url fall back to empty strings.
            String id_type = item.get("id_type").toString();
            String id_data = item.get("id").toString();
            String special_template = "";
            if(item.get("special_template")!=null)
            {
            	special_template = item.get("special_template").toString();
            }
                String url = item.get("url") != null ? item.get("url")
                    .toString() : "";
                CommonUtil.goTo(mContext, id_type, id_data,special_template,url );
            }
        }
}
