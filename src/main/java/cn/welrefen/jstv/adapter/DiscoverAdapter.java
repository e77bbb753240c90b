/*
 * Feeds a news discovery list whose rows are maps, and getView picks one of three looks inside a
 * single inflated item layout. Position 0 always shows the large header picture and title. Later
 * rows switch on "id_type" (1 picture-and-text, 2 picture set, 3 video), toggling rl_news and
 * rl_pics. Picture sizes are worked out once in the constructor from the screen or child-screen
 * width and shared by all rows. appendToList adds rows and refreshes, while clearToList only
 * empties the list. The label from "type_name" goes to two text views, and the "最新"/"最热" labels
 * also depend on DateTimeTool.latestTime.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.DateTimeTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class DiscoverAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty ArrayList. setNews swaps in another list without notifying the view, and
     * a null list would make getCount throw.
     */
    private List<HashMap<String, Object>> news;

    /**
     * These sizes are in pixels and are set only in the constructor, so they are not recomputed
     * for later width changes.
     */
    private int width;
    private int screenWidth;
    /**
     * Each of lp, picParams and picLp is one object shared by every row that uses it.
     */
    private RelativeLayout.LayoutParams lp;
    private LinearLayout.LayoutParams picParams;
    private RelativeLayout.LayoutParams picLp;
    private int margin;
    private int picWidth;

    public List<HashMap<String, Object>> getNews() {
        return news;
    }

    public void setNews(List<HashMap<String, Object>> news) {
        this.news = news;
    }

    public DiscoverAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        news = new ArrayList<HashMap<String, Object>>();
        // Tablets measure from getChildScreenWidth and phones from the full screen width; the two
        // blocks below repeat the same choice for the other sizes.
        if (CommonUtil.isTablet(mContext)) {
            width = CommonUtil.getChildScreenWidth(mContext) / 3;
        } else {
            width = CommonUtil.getScreenWidth(mContext) / 3;
        }
        if (CommonUtil.isTablet(mContext)) {
            picWidth = CommonUtil.getChildScreenWidth(mContext) * 3 / 10;
        } else {
            picWidth = CommonUtil.getScreenWidth(mContext) * 3 / 10;
        }

        if (CommonUtil.isTablet(mContext)) {
            screenWidth = CommonUtil.getChildScreenWidth(mContext);
        } else {
            screenWidth = CommonUtil.getScreenWidth(mContext);
        }

        // 5dp converted to pixels, used as the top, right and bottom margin of the thumbnails.
        margin = CommonUtil.dip2px(mContext, 5);
        // This is a 16:9 thumbnail one third of the width. On a 1080 px phone that gives a width
        // of 360 and a height of 360*9/16 = 202 after integer division.
        lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        lp.setMargins(0, margin, margin, margin);

        // Each picture-set cell is 3/10 of the width at a 4:3 ratio with weight 1. At 1080 px that
        // gives 324 by 243.
        picParams = new LinearLayout.LayoutParams(picWidth, picWidth * 3 / 4, 1);
        picParams.setMargins(0, margin, margin, margin);

        // The header picture is full width and half as tall, for example 1080 by 540 at 1080 px.
        picLp = new RelativeLayout.LayoutParams(screenWidth, screenWidth / 2);
    }

    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        // A null batch is ignored and no refresh happens.
        if (lists == null)
            return;
        news.addAll(lists);
        notifyDataSetChanged();
    }

    public void clearToList() {
        // There is no notifyDataSetChanged here, so the list view keeps its old rows until a later
        // notify, such as the one in appendToList.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, Object> bean = getItem(position);
        // toString runs for every row, position 0 included, so "id_type" must be present
        // everywhere; for later rows it must also be an integer string, because Integer.valueOf
        // parses it below.
        String type = bean.get("id_type").toString();
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // One layout holds all three looks, and each bind hides the ones it does not use.
            convertView = mInflater.inflate(R.layout.layout_item_pic_old, null);
            /* 首页大图 */
            holder.rl_news_first = (RelativeLayout) convertView
                    .findViewById(R.id.rl_news_first);
            holder.ivPreview_first = (ImageView) convertView
                    .findViewById(R.id.ivPreview_first);
            holder.tv_title_first = (TextView) convertView
                    .findViewById(R.id.tv_title_first);
            holder.ivType = (ImageView) convertView
                    .findViewById(R.id.iv_news_type);
            holder.rl_news = (RelativeLayout) convertView
                    .findViewById(R.id.rl_news);
            holder.rl_pics = (RelativeLayout) convertView
                    .findViewById(R.id.rl_pics);
            holder.ivPreview = (ImageView) convertView
                    .findViewById(R.id.ivPreview);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tvContent);
            holder.ivPreview.setLayoutParams(lp);
            /* 组图 */
            holder.ivPreview1 = (ImageView) convertView
                    .findViewById(R.id.ivPreview1);
            holder.ivPreview2 = (ImageView) convertView
                    .findViewById(R.id.ivPreview2);
            holder.ivPreview3 = (ImageView) convertView
                    .findViewById(R.id.ivPreview3);
            // All three cells share picParams, so they get equal size and weight in their row.
            holder.ivPreview1.setLayoutParams(picParams);
            holder.ivPreview2.setLayoutParams(picParams);
            holder.ivPreview3.setLayoutParams(picParams);
            holder.tvColumn = (TextView) convertView
                    .findViewById(R.id.tvcolumn);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvReview = (TextView) convertView
                    .findViewById(R.id.tvReview);

            holder.tvpicTitle = (TextView) convertView
                    .findViewById(R.id.tvpicTitle);
            holder.tvDujia = (TextView) convertView
                    .findViewById(R.id.tv_jstv_biaoqian_type);
            holder.tvDujia2 = (TextView) convertView.findViewById(R.id.tvDujia2);
            holder.tvpicTime = (TextView) convertView
                    .findViewById(R.id.tvpicTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String type_name = null;
        if (bean.get("type_name") != null) {
            // The label is trimmed, so a label of only spaces counts as no label.
            type_name = bean.get("type_name").toString().trim();
        }
        String datetime = "";
        if (bean.get("datetime") != null) {
            datetime = bean.get("datetime").toString();
        }
        // Both label views always get the same text and visibility, and a missing or blank label
        // hides both; labels other than the two dated ones are always shown.
        if (type_name != null && type_name.length() > 0) {
            // "最新"/"最热" labels are hidden once the item is newer than latestTime
            if (type_name.equals("最新") || type_name.equals("最热")) {
                if (DateTimeTool.format2(datetime) > DateTimeTool.latestTime) {
                    holder.tvDujia.setVisibility(View.GONE);
                    holder.tvDujia2.setVisibility(View.GONE);

                } else {
                    holder.tvDujia.setText(type_name);
                    holder.tvDujia.setVisibility(View.VISIBLE);
                    holder.tvDujia2.setText(type_name);
                    holder.tvDujia2.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvDujia.setText(type_name);
                holder.tvDujia.setVisibility(View.VISIBLE);
                holder.tvDujia2.setText(type_name);
                holder.tvDujia2.setVisibility(View.VISIBLE);

            }
        } else {
            holder.tvDujia.setVisibility(View.GONE);
            holder.tvDujia2.setVisibility(View.GONE);
        }

        // lp is applied again on every bind so a reused row gets the shared thumbnail size.
        holder.ivPreview.setLayoutParams(lp);

        holder.ivPreview_first.setLayoutParams(picLp);
        // The first row ignores id_type and always uses the header view. A missing "pic" becomes
        // an empty URL, but "title" must be present.
        if (position == 0) {
            holder.rl_news.setVisibility(View.GONE);
            holder.rl_pics.setVisibility(View.GONE);
            holder.rl_news_first.setVisibility(View.VISIBLE);
            String URl= bean.get("pic") != null ? bean.get("pic").toString() : "";
            // The xUtils image loader binds the URL into the view using the application's shared
            // mOptionsBig options.
            x.image().bind(holder.ivPreview_first, URl,
                    JstvApplcation.mOptionsBig);
            holder.tv_title_first.setText(bean.get("title").toString());
        } else {
            holder.rl_news_first.setVisibility(View.GONE);
            // id_type values other than 1, 2 or 3 match no case, so rl_news and rl_pics keep
            // whatever visibility the reused row last had.
            switch (Integer.valueOf(type)) {
                case 1:// 图文
                    holder.rl_news.setVisibility(View.VISIBLE);
                    holder.rl_pics.setVisibility(View.GONE);
                    // Picture-and-text rows hide the type badge and column label; only the video
                    // case shows ivType.
                    holder.ivType.setVisibility(View.GONE);
                    holder.tvColumn.setVisibility(View.GONE);
                    String url = bean.get("pic") != null ? bean.get("pic")
                            .toString() : "";

                    x.image().bind(holder.ivPreview, url,
                            JstvApplcation.mOptionsBig);

                    holder.tvContent.setText(bean.get("title").toString());

                    holder.tvTitle.setText(bean.get("title").toString());
                    // Unlike the null-checked read of "datetime" above, this read needs the key to
                    // be present; DateTimeTool.format turns the raw value into the shown time
                    // text.
                    holder.tvReview.setText(DateTimeTool.format(bean.get("datetime")
                            .toString()));

                    break;

                case 2:// 组图

                    holder.rl_news.setVisibility(View.GONE);
                    holder.rl_pics.setVisibility(View.VISIBLE);
                    // "pic_ex" must be a list of maps holding a "url" key. A null or empty list
                    // binds nothing here, so the three cells keep the images from the reused row.
                    ArrayList<HashMap<String, String>> pics = (ArrayList<HashMap<String, String>>) bean
                            .get("pic_ex");

                    if (pics != null && pics.size() > 0) {
                        // The three cells always get a URL. One picture repeats in all three. Two
                        // pictures fill cells 1 and 2 and reuse the first in cell 3. Three or more
                        // use the first three, so a list of 5 shows pics 0, 1 and 2.
                        switch (pics.size()) {
                            case 1:
                                x.image().bind(
                                        holder.ivPreview1,
                                        pics.get(0).get("url") != null ? pics.get(0)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                x.image().bind(
                                        holder.ivPreview2,
                                        pics.get(0).get("url") != null ? pics.get(0)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                x.image().bind(
                                        holder.ivPreview3,
                                        pics.get(0).get("url") != null ? pics.get(0)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                break;
                            case 2:
                                x.image().bind(
                                        holder.ivPreview1,
                                        pics.get(0).get("url") != null ? pics.get(0)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);

                                x.image().bind(
                                        holder.ivPreview2,
                                        pics.get(1).get("url") != null ? pics.get(1)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                x.image().bind(
                                        holder.ivPreview3,
                                        pics.get(0).get("url") != null ? pics.get(0)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                break;
                            case 3:
                                x.image().bind(
                                        holder.ivPreview1,
                                        pics.get(0).get("url") != null ? pics.get(0)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                x.image().bind(
                                        holder.ivPreview2,
                                        pics.get(1).get("url") != null ? pics.get(1)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                x.image().bind(
                                        holder.ivPreview3,
                                        pics.get(2).get("url") != null ? pics.get(2)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                break;
                            default:
                                x.image().bind(
                                        holder.ivPreview1,
                                        pics.get(0).get("url") != null ? pics.get(0)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);

                                x.image().bind(
                                        holder.ivPreview2,
                                        pics.get(1).get("url") != null ? pics.get(1)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);

                                x.image().bind(
                                        holder.ivPreview3,
                                        pics.get(2).get("url") != null ? pics.get(2)
                                                .get("url").toString() : "",
                                        JstvApplcation.mOptionsBig);
                                break;
                        }
                    }

                    holder.tvpicTitle.setText(bean.get("title").toString());
                    holder.tvpicTime.setText(DateTimeTool.format(bean.get("datetime")
                            .toString()));
                    break;
                case 3:// 视频
                    // A video row reuses the picture-and-text view and adds the video badge on
                    // ivType, which the picture-and-text case hides again on later binds.
                    holder.rl_news.setVisibility(View.VISIBLE);
                    holder.rl_pics.setVisibility(View.GONE);
                    holder.ivType.setVisibility(View.VISIBLE);
                    holder.ivType.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.type_video));
                    String url2 = bean.get("pic") != null ? bean.get("pic").toString()
                            : "";

                    x.image().bind(holder.ivPreview, url2,
                            JstvApplcation.mOptionsBig);

                    holder.tvContent.setText(bean.get("title").toString());

                    holder.tvTitle.setText(bean.get("title").toString());
                    holder.tvReview.setText(DateTimeTool.format(bean.get("datetime")
                            .toString()));
                    break;

            }
        }

        return convertView;
    }

    /**
     * Fields are the child views looked up once for each inflated row and reused through the
     * view's tag.
     */
    static class ViewHolder {// ListItem中的内容
        RelativeLayout rl_news;
        RelativeLayout rl_news_first;
        RelativeLayout rl_pics;

        ImageView ivPreview;
        ImageView ivPreview1;
        ImageView ivPreview2;
        ImageView ivPreview3;

        ImageView ivPreview_first;
        ImageView ivType;

        TextView tvContent;
        TextView tvTitle;
        TextView tv_title_first;

        TextView tvDujia;
        TextView tvDujia2;

        TextView tvReview;

        TextView tvpicTitle;
        TextView tvpicTime;
        TextView tvColumn;
    }
}
