/*
 * Builds recommendation rows from maps of string keys to values. Each preview is one third of the
 * screen width, 9/16 as tall, and inset by a 5 dp margin on all sides. appendToList and
 * clearToList change the backing list and notify the view. getView reuses rows through a
 * ViewHolder in each view's tag. For each row it sets the type icon from id_type, shows a label
 * from type_name gated by recommend_time, loads pic, and writes the HTML title and formatted
 * datetime.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.widget.CenterImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class RecommedAdapter extends BaseAdapter {

    private List<HashMap<String, Object>> news;
    private LayoutInflater mInflater;
    private Context mContext;
    private int width;
    /**
     * Margin in pixels converted from 5 dp, applied to all four sides of the preview.
     */
    private int y;

    public RecommedAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.news = new ArrayList<HashMap<String, Object>>();
        if (CommonUtil.isTablet(mContext)) {
            // Integer division: a 1080 px screen gives 360.
            width = CommonUtil.getChildScreenWidth(mContext) / 3;
        } else {
            width = CommonUtil.getScreenWidth(mContext) / 3;
        }
        y = CommonUtil.dip2px(mContext, 5.0F);
    }

    public List<HashMap<String, Object>> getNews() {
        return news;
    }

    public void setNews(List<HashMap<String, Object>> news) {
        // Keeps the caller's list by reference and does not notify the view.
        this.news = news;
    }

    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        if (lists != null) {
            news.addAll(lists);
            notifyDataSetChanged();
        }
    }

    public void clearToList() {
        // The null check covers a null list passed to setNews; the view is notified either way.
        if (news != null) {
            news.clear();
        }
        notifyDataSetChanged();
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
     * Holds the child views of one row; tvDujia is bound to the tv_jstv_biaoqian_type view.
     */
    static class ViewHolder {
        CenterImage ivPreview;
        TextView tvTitle;
        TextView tvReview;
        TextView tvContent;
        ImageView ivNewsType;
        TextView tvDujia;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String type_name=null;
        String datetime="";
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_recommed, null);
            holder = new ViewHolder();
            holder.ivPreview = (CenterImage) convertView
                    .findViewById(R.id.ivPreview);
            holder.ivNewsType = (ImageView) convertView
                    .findViewById(R.id.iv_news_type);
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tvTitle);

            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);

            holder.tvReview = (TextView) convertView.findViewById(R.id.tvReview);
            holder.tvDujia = (TextView) convertView.findViewById(R.id.tv_jstv_biaoqian_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only switches to monospace; nothing here resets the typeface when the flag is off.
        if(Constant.isUseFonts){
            holder.tvTitle.setTypeface(Typeface.MONOSPACE);
        }

        final HashMap<String, Object> bean = getItem(position);
        // A fresh LayoutParams per row carries the y margins; a 360 px width gives 360*9/16 = 202
        // px height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                width * 9 / 16);
        lp.setMargins(y, y, y, y);
        holder.ivPreview.setLayoutParams(lp);

        // id_type must be present and numeric, or the lookup throws NullPointerException or
        // NumberFormatException.
        String newsType = bean.get("id_type").toString();
        switch (Integer.valueOf(newsType)) {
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
            case 3:
                holder.ivPreview.setCenterImgShowSmall(true);
                holder.ivNewsType.setVisibility(View.VISIBLE);
                holder.ivNewsType.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.type_video));
                break;
        }

        if (bean.get("type_name") != null) {
            type_name = bean.get("type_name").toString().trim();
        }
        // The label's time test uses recommend_time, while the time shown in tvReview comes from
        // datetime.
        if (bean.get("recommend_time") != null) {
            datetime = bean.get("recommend_time").toString();
        }
        if(type_name!=null&&type_name.length()>0){
            //如果他的名字是最新或者最热，判断一下时间，符合条件的才显示
            if(type_name.equals("最新")||type_name.equals("最热")){
                // The two labels checked here show only if DateTimeTool.format2 of recommend_time
                // is at most latestTime; a missing recommend_time passes an empty string.
                if(DateTimeTool.format2(datetime)<=DateTimeTool.latestTime){
                    holder.tvDujia.setText(type_name);
                    holder.tvDujia.setVisibility(View.VISIBLE);
                }
                else {
                    // Hides the label without clearing its text; every branch that shows it sets
                    // the text again first.
                    holder.tvDujia.setVisibility(View.GONE);
                }
            }else {
                holder.tvDujia.setText(type_name);
                holder.tvDujia.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tvDujia.setText("");
            holder.tvDujia.setVisibility(View.GONE);
        }

        // An absent pic becomes an empty string.
        x.image().bind(holder.ivPreview,
                bean.get("pic") != null ?
                        bean.get("pic").toString() : "",
                JstvApplcation.mOptionsBig);
        // title and datetime are read without null checks and must be present.
        holder.tvTitle.setText(Html.fromHtml(bean.get("title").toString()));
        holder.tvReview.setText(DateTimeTool.format(bean.get("datetime").toString()));
        return convertView;
    }
}
