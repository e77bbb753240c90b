/*
 * Feeds a ListView with picture-gallery rows kept as string-keyed maps, each showing an HTML
 * title, a picture count, a formatted time and a 16:9 preview loaded through xUtils. Callers fill
 * the backing list with appendToList or setItemList and must then call notifyDataSetChanged
 * themselves, because neither method refreshes the list. getView recycles rows through ViewHolder
 * and gives each row a fresh onMyClick bound to that row's map, so the comment and share buttons
 * open DiscussActivity or a SharePopupwindow for the right item. The constructor registers the
 * adapter as ImagePagerActivity's static delegate, and a status change reported through
 * onStatusChange redraws the whole list.
 */
package cn.welrefen.jstv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import cn.welrefen.jstv.activity.DiscussActivity;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.callback.CollectionCallBack;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.widget.SharePopupwindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

@SuppressLint("ShowToast")
public class KuTuAdapter extends BaseAdapter implements CollectionCallBack {
    HLog log = new HLog(this.getClass().getSimpleName());
    private Context mContext;
    private List<HashMap<String, Object>> itemList;
    private LayoutInflater mInflater;
    private int width;
    protected static final int COLLECTION_SUCESS = 0x00005;
    protected static final int DEL_COLLECTION_SUCESS = 0x00006;
    protected static final int LOGIN_SUCESS = 0x00007;
    /**
     * A single LayoutParams instance built in the constructor and shared by every preview image,
     * so all previews get the same full-width 16:9 size.
     */
    private RelativeLayout.LayoutParams lp;
    private Handler mHandler;
    private Boolean select = false;
    /**
     * The context must be an Activity, because the click handler casts it to start activities and
     * to reach the window that the share popup anchors to.
     */
    public KuTuAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        itemList = new ArrayList<HashMap<String, Object>>();
        if (CommonUtil.isTablet(mContext)) {
            width = CommonUtil.getChildScreenWidth(mContext);
        } else {
            width = CommonUtil.getScreenWidth(mContext);
        }
        // Height is width * 9 / 16 in integer math; for example a width of 1080 gives 9720 / 16 =
        // 607.
        lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        // The delegate is a static field, so the most recently constructed adapter replaces any
        // earlier one.
        ImagePagerActivity.delegate = this;
    }

    public List<HashMap<String, Object>> getItemList() {
        return itemList;
    }

    /**
     * Keeps the caller's list object itself rather than copying it, so later changes to that list
     * show up here after notifyDataSetChanged.
     */
    public void setItemList(List<HashMap<String, Object>> itemList) {
        this.itemList = itemList;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    /**
     * 追加到列表
     *
     * @param lists
     */
    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        // A null batch is ignored; added rows only appear once the caller calls
        // notifyDataSetChanged.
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
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_kutu, null);
            holder = new ViewHolder();
            holder.ivPreview = (ImageView) convertView
                    .findViewById(R.id.ivPreview);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.tvDailyTypeAndTime);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.biaoqianType = (TextView) convertView.findViewById(R.id.tv_biaoqian_type);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
            holder.rlTitle = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // In night mode both buttons get the night background and a padding of 10 and 4 pixels.
        if(SharePrefsUtil.getIsNight(mContext)) {
            holder.tvComment.setBackgroundResource(R.drawable.shape_night);
            holder.tvComment.setPadding(10, 4, 10, 4);
            holder.tvShare.setBackgroundResource(R.drawable.shape_night);
            holder.tvShare.setPadding(10, 4, 10, 4);
        }
        HashMap<String, Object> item = itemList.get(position);
        // The title is parsed as HTML so its markup renders; a missing title shows empty text.
        holder.tvTitle.setText(item.get("title") != null ? Html.fromHtml(item.get("title").toString()) : "");
        // The count must be made visible again here, since a recycled row may have hidden it for
        // an item without pic_num.
        if (item.get("pic_num") != null) {
            holder.tvCount.setText(item.get("pic_num").toString());
            holder.tvCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvCount.setVisibility(View.GONE);
        }
        if (item.get("datetime") != null) {
            holder.tvTime.setText(DateTimeTool.format(item.get("datetime").toString()));
        } else {
            holder.tvTime.setText("");
        }
        holder.ivPreview.setLayoutParams(lp);
        // A missing pic binds an empty URL, using the image options held by the application class.
        x.image().bind(
                holder.ivPreview,
                item.get("pic") != null ? item.get("pic").toString()
                        : "", JstvApplcation.mOptionsX);
        // A new listener on every bind makes a click act on the current row's map, not on the item
        // the recycled view was first built for.
        onMyClick onMyClick = new onMyClick(item, position);
        holder.tvComment.setOnClickListener(onMyClick);
        holder.tvShare.setOnClickListener(onMyClick);
        return convertView;
    }

    static class ViewHolder {
        TextView biaoqianType;
        ImageView ivPreview;
        TextView tvTitle;
        TextView tvTime;
        RelativeLayout rlTitle;
        TextView tvCount,tvComment,tvShare;
    }

    /**
     * Ignores the position and id and redraws every row.
     */
    @Override
    public void onStatusChange(int position, String idData) {
        notifyDataSetChanged();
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
            Intent intent;
            switch (v.getId()) {
                // This case requires id, title, media, author and datetime in the map; any missing
                // key makes toString throw NullPointerException.
                case R.id.tv_comment:
                    intent = new Intent(mContext, DiscussActivity.class);
                    intent.putExtra("id", item.get("id").toString());
                    intent.putExtra("hasCollection", "");
                    intent.putExtra("title", item.get("title").toString());
                    intent.putExtra("media", item.get("media").toString());
                    intent.putExtra("author", item.get("author").toString());
                    intent.putExtra("datetime", item.get("datetime").toString());
                    // The whole map goes into the intent as a Serializable extra, so every value
                    // in it must be serializable too; request code 10 lets the calling activity
                    // recognise the result.
                    intent.putExtra("itemList",(Serializable) item);
                    ((Activity) mContext).startActivityForResult(intent, 10);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_forward_in,
                            R.anim.push_forward_out);
                    break;
                case R.id.tv_share:
                    // The share popup receives the same map and is shown over the Activity's decor
                    // view.
                    new SharePopupwindow(mContext, item, false, false,0).showActionWindow(
                            ((Activity) mContext).getWindow().getDecorView());
                    break;
            }
        }
    }


}
