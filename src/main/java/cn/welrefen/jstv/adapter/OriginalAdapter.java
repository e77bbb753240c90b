/*
 * Supplies cells of a preview image plus title from maps of string keys to values, sizing every
 * preview from the screen width in the constructor. Rows are recycled through a ViewHolder stored
 * in each view's tag. getView reads entries straight from itemList, choosing a type icon from
 * id_type. setTag can switch the icon off with the value 8.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class OriginalAdapter extends BaseAdapter {
    private List<HashMap<String, Object>> itemList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts as an empty string rather than null, so the equals check in getView does not throw
     * before setTag is called.
     */
    private String tag="";
    public OriginalAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.itemList = new ArrayList<HashMap<String, Object>>();
        if (CommonUtil.isTablet(context)) {
            // Tablets use half the child screen width less 4 px, e.g. 1200 gives 596; phones use
            // 46 percent, e.g. 1080*46/100 = 496.
            width = (CommonUtil.getChildScreenWidth(mContext)) / 2 - 4;
        } else {
            width = CommonUtil.getScreenWidth(mContext) * 46 / 100;
        }

        // Height is 9/16 of the width, truncated: 496 gives 4464/16 = 279.
        lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
    }

    public List<HashMap<String, Object>> getItemList() {
        return itemList;
    }

    public void setItemList(List<HashMap<String, Object>> itemList) {
        this.itemList = itemList;
    }

    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        // Adds rows without calling notifyDataSetChanged, so the caller must trigger the refresh.
        if (lists != null) {
            itemList.addAll(lists);
        }
    }

    public void clearToList() {
        itemList.clear();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * getView reads itemList directly and does not go through this method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        RelativeLayout rl_news_first;
        RelativeLayout rl_news;
        ImageView ivPreview;
        ImageView ivPreview_first;
        TextView tvTitle;
        TextView tv_title_first;
        ImageView ivNewsType;
    }

    private int width;

    private RelativeLayout.LayoutParams lp;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_original, null);
            holder = new ViewHolder();
            holder.ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
            holder.ivNewsType = (ImageView) convertView.findViewById(R.id.iv_news_type);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ivPreview.setLayoutParams(lp);

        // A missing id_type defaults to 3, so such items show the video icon.
        String type = "3";
        if(itemList.get(position).get("id_type")!=null){
             type = itemList.get(position).get("id_type").toString();
        }

        switch (Integer.valueOf(type)) {
            case 1:
                holder.ivNewsType.setVisibility(View.VISIBLE);
                holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.type_news));
                break;
            case 2:
                holder.ivNewsType.setVisibility(View.VISIBLE);
                holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.type_pic));
                break;
            case 3:
                holder.ivNewsType.setVisibility(View.VISIBLE);
                holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.type_video));
                break;

        }
        // Runs after the switch, so the tag value 8 hides the icon whatever type was chosen.
        if(tag.equals("8")){
            holder.ivNewsType.setVisibility(View.GONE);
        }

        // Uses mOptionsX rather than the mOptionsBig of the other adapters; an absent pic becomes
        // an empty string.
        x.image().bind(holder.ivPreview, itemList.get(position).get("pic") != null ?
                itemList.get(position).get("pic").toString() : "", JstvApplcation.mOptionsX);
        // title has no null check and must be present.
        holder.tvTitle.setText(itemList.get(position).get("title").toString());
        return convertView;
    }
    /**
     * Passing null here would make the equals call in getView throw NullPointerException.
     */
    public void setTag(String tag)
    {
        this.tag=tag;
    }
}
