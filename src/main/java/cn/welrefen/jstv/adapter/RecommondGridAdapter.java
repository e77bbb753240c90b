/*
 * Fills cells of image and title from maps of string keys to values. Each preview is half the
 * screen width less 20 px and 9/16 as tall, and all cells share one LayoutParams. getView reads
 * id_type and area_type with defaults and recycles cells through a ViewHolder tag. It passes the
 * title to a TagTextView either as plain text or together with the tags list.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.widget.CenterImage;
import cn.welrefen.jstv.widget.TagTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class RecommondGridAdapter extends BaseAdapter{

    private List<HashMap<String,Object>> news;
    private LayoutInflater mInflater;
    private Context mContext;
    private int width;
    private int y;
    private RelativeLayout.LayoutParams lp;

    /**
     * Holds the single label added in the constructor; it is passed with the title for area_type
     * 4.
     */
    List tags;
    public List<HashMap<String, Object>> getNews() {
        return news;
    }

    public void setNews(List<HashMap<String, Object>> news) {
        this.news = news;
    }

    public RecommondGridAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.news = new ArrayList<HashMap<String, Object>>();
        if (CommonUtil.isTablet(mContext)) {
            // A 1080 px screen gives 1080/2-20 = 520 px, and the height below is 520*9/16 = 292
            // px.
            width = CommonUtil.getChildScreenWidth(mContext)/2-20;
        } else {
            width = CommonUtil.getScreenWidth(mContext) / 2 - 20;
        }
        y = CommonUtil.dip2px(mContext, 5.0F);

        lp = new RelativeLayout.LayoutParams(width,width*9/16);
        tags=new ArrayList<>();
        tags.add("置顶");
    }

    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        if (lists != null) {
            news.addAll(lists);
            notifyDataSetChanged();
        }
    }

    public void clearToList() {
        // Clears the list without notifying the view.
        news.clear();
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        // Any exception from the lookup, such as an out-of-range position, yields null instead of
        // propagating.
        HashMap<String, Object> map = null;
        try {
            map = news.get(position);
        }catch (Exception e){}
        return map;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    static class ViewHolder {
        CenterImage ivPreview;
        TagTextView tvTitle;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bean is dereferenced at once, so position must be in range or a NullPointerException
        // follows.
        final HashMap<String, Object> bean = getItem(position);
        // Missing id_type defaults to 1 and missing area_type to -1, so neither is null later.
        String newstype = bean.get("id_type") != null?bean.get("id_type").toString():"1";
        String areaType = bean.get("area_type") != null?bean.get("area_type").toString():"-1";
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // The first comparison of two different literals is false and the second is true, so
            // layout_item_newsgrid is inflated.
            if("welrefen".equals("capf")){
                convertView = mInflater.inflate(R.layout.capf_layout_item_pic, null);
            }else if("welrefen".equals("welrefen")){
                convertView = mInflater.inflate(R.layout.layout_item_newsgrid, null);
            }
            viewHolder.ivPreview = (CenterImage) convertView
                            .findViewById(R.id.ivPreview);
            // Layout params are set only when a cell is created, since every cell shares the same
            // lp.
            viewHolder.ivPreview.setLayoutParams(lp);
            viewHolder.tvTitle = (TagTextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // Monospace is applied on every bind, whether the cell is new or recycled.
        viewHolder.tvTitle.setTypeface(Typeface.MONOSPACE);
        // Only id_type 3 passes true to setCenterImgShowSmall; other values, including the default
        // 1, pass false.
        if (newstype.equals("3")) {
            viewHolder.ivPreview.setCenterImgShowSmall(true);

        } else {
            viewHolder.ivPreview.setCenterImgShowSmall(false);
        }

        x.image().bind(viewHolder.ivPreview,
                 bean.get("pic") != null ?
                bean.get("pic").toString() : "",
                JstvApplcation.mOptionsBig);

        if (areaType!=null ) {

            // area_type 4 hands the title plus tags to setContentAndTag; any other value sets
            // plain text, and title must be present in both cases.
            if (areaType.equals("4")) {
                viewHolder.tvTitle.setContentAndTag(bean.get("title").toString(),tags);
            } else {
                viewHolder.tvTitle.setText(bean.get("title").toString());
            }
        }
        return convertView;
    }
}
