/*
 * Feeds a list view with news rows built from maps of string keys to values. The constructor sizes
 * a preview box from the screen width. appendToList and setNews fill the backing list, and getView
 * reuses inflated rows through a ViewHolder kept in each view's tag. For each row, getView reads
 * type_name, datetime, id_type, pic and title from the map to set the label, type icon, preview
 * image and text. The preview layout parameters are computed once and shared by every row.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class NewListAdapter extends BaseAdapter {
    private List<HashMap<String, Object>> news;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Preview width in pixels: one third of the screen width, or of the child screen width on
     * tablets.
     */
    private int width;
    private RelativeLayout.LayoutParams lp;
    private Boolean isSearch=false;

    public Boolean getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(Boolean isSearch) {
        this.isSearch = isSearch;
    }

    public List<HashMap<String, Object>> getNews() {
        return news;
    }

    /**
     * Replaces the list by reference without notifying the view, so later appendToList calls add
     * to the caller's own list.
     */
    public void setNews(List<HashMap<String, Object>> news) {
        this.news = news;
    }
    public NewListAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.news = new ArrayList<HashMap<String, Object>>();
        if (CommonUtil.isTablet(mContext)) {
            // Multiplying by 1 before dividing keeps integer maths: a 1080 px screen gives
            // 1080*1/3 = 360.
            width=CommonUtil.getChildScreenWidth(mContext)*1/3;
        } else {
            width=CommonUtil.getScreenWidth(mContext)*1/3;
        }
        // Height is 9/16 of the width, truncated: a width of 360 gives 3240/16 = 202.
        lp = new RelativeLayout.LayoutParams(width,
                width * 9 / 16);
    }
    /**
     * 添加
     */
    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        // A null list is ignored; otherwise the rows go after the existing ones and the view is
        // told to redraw.
        if (lists != null) {
            news.addAll(lists);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifying the view, so the refresh comes from a later call such as
     * appendToList.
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
        return position;
    }

    /**
     * Caches the child views of one inflated row so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout rl_news;
        CenterImage ivPreview;
        TextView tvTitle;
        TextView tvReview;
        TextView tvContent;
        ImageView ivNewsType;
        TextView tv_jstv_biaoqian_type;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // type_name stays null and datetime stays empty when the map lacks those keys.
        String type_name=null;
        String datetime="";
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder stored as the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_news, null);
            holder = new ViewHolder();
            holder.rl_news = (RelativeLayout) convertView
                    .findViewById(R.id.rl_news);
            holder.ivPreview = (CenterImage) convertView
                    .findViewById(R.id.ivPreview);
            holder.ivNewsType = (ImageView) convertView
                    .findViewById(R.id.iv_news_type);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tv_jstv_biaoqian_type = (TextView) convertView.findViewById(R.id.tv_jstv_biaoqian_type);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);
            holder.tvReview = (TextView) convertView.findViewById(R.id.tvReview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, Object> bean = getItem(position);
        // Trimming means a type_name of only spaces counts as empty below and hides the label.
        if (bean.get("type_name") != null) {
            type_name = bean.get("type_name").toString().trim();
        }
        if (bean.get("datetime") != null) {
            datetime = bean.get("datetime").toString();
        }
        // Every branch sets both text and visibility, so a recycled row does not keep the label of
        // an earlier item.
        if(type_name!=null&&type_name.length()>0){
            //如果他的名字是最新或者最热，判断一下时间，符合条件的才显示
            if(type_name.equals("最新")||type_name.equals("最热")){
                // The two labels checked here show only when DateTimeTool.format2 of the item's
                // datetime is at most DateTimeTool.latestTime; any other label shows regardless of
                // time.
                if(DateTimeTool.format2(datetime)<=DateTimeTool.latestTime){
                    holder.tv_jstv_biaoqian_type.setText(type_name);
                    holder.tv_jstv_biaoqian_type.setVisibility(View.VISIBLE);
                }
                else {
                    holder.tv_jstv_biaoqian_type.setText("");
                    holder.tv_jstv_biaoqian_type.setVisibility(View.GONE);
                }
            }else {
                holder.tv_jstv_biaoqian_type.setText(type_name);
                holder.tv_jstv_biaoqian_type.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tv_jstv_biaoqian_type.setText("");
            holder.tv_jstv_biaoqian_type.setVisibility(View.GONE);
        }
        // Every row gets the same lp instance built in the constructor.
        holder.ivPreview.setLayoutParams(lp);

        // id_type must be present and numeric: a missing key throws NullPointerException and
        // non-numeric text throws NumberFormatException.
        String type = bean.get("id_type").toString();
        switch (Integer.valueOf(type)) {
            case 1:
                holder.ivPreview.setCenterImgShowSmall(false);
                holder.ivNewsType.setVisibility(View.VISIBLE);
                holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.type_news));
                break;
            case 2:
                holder.ivPreview.setCenterImgShowSmall(false);
                holder.ivNewsType.setVisibility(View.VISIBLE);
                holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.type_pic));
                break;
            // Only type 3 passes true to setCenterImgShowSmall; types 1 and 2 pass false.
            case 3:
                holder.ivPreview.setCenterImgShowSmall(true);
                holder.ivNewsType.setVisibility(View.VISIBLE);
                holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.type_video));
                break;
        }

        // An absent pic is passed as an empty string, so the address argument is never null.
        x.image().bind(holder.ivPreview, bean.get("pic") != null ?
                bean.get("pic").toString() : "", JstvApplcation.mOptionsBig);
        // tvTitle renders the title as HTML while tvContent gets the raw text; title and datetime
        // have no null check and must be present.
        holder.tvTitle.setText(Html.fromHtml(bean.get("title").toString()));
        holder.tvContent.setText(bean.get("title").toString());
        holder.tvReview.setText(DateTimeTool.format(bean.get("datetime").toString()));
        return convertView;
    }
}
