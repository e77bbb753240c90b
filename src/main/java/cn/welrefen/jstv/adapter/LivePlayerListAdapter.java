/*
 * Shows live channels as cards built from item maps that hold the keys "name", "bg_image" and
 * "live_status". The list starts empty. appendToList and clearToList change it in place, and
 * setItemList swaps it for another list. The card image is sized once in the constructor to a 16:9
 * box. getView binds the title, loads the image through xUtils and shows the centre overlay only
 * for live_status "1" or "3".
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.widget.CenterImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class LivePlayerListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<HashMap<String, Object>> itemList;
    /**
     * Card width in pixels. It is the child-screen width on tablets and the full screen width
     * otherwise.
     */
    private int xwidth;
    private RelativeLayout.LayoutParams lp;

    public List<HashMap<String, Object>> getItemList() {
        return itemList;
    }

    public void setItemList(List<HashMap<String, Object>> itemList) {
        this.itemList = itemList;
    }

    public LivePlayerListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        itemList = new ArrayList<HashMap<String, Object>>();
        if (CommonUtil.isTablet(mContext)) {
            xwidth = CommonUtil.getChildScreenWidth(mContext);
        } else {
            xwidth = CommonUtil.getScreenWidth(mContext);
        }
        // Shared by every card, with the height found by integer division. For example, a width of
        // 1080 gives 1080 * 9 / 16 = 607.
        lp = new RelativeLayout.LayoutParams(xwidth, xwidth * 9 / 16);
    }

    /**
     * A null argument is ignored. Callers must call notifyDataSetChanged themselves after
     * appending or clearing.
     */
    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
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

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_live, null);
            mViewHolder = new ViewHolder();

            mViewHolder.ivPreview = (CenterImage) convertView.findViewById(R.id.ivPreview);
            mViewHolder.tvGO = (TextView) convertView.findViewById(R.id.tvDailyTypeAndTime);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (Constant.isUseFonts) {
            mViewHolder.tvTitle.setTypeface(Typeface.MONOSPACE);
        }
        // Each item must hold a non-null "name", because it has no fallback before toString. The
        // text is parsed as HTML, so tags in it become styling.
        mViewHolder.tvTitle.setText(Html.fromHtml(itemList.get(position).get("name").toString()));

        mViewHolder.ivPreview.setLayoutParams(lp);
        // A missing "bg_image" binds an empty URL rather than skipping the load.
        x.image().bind(mViewHolder.ivPreview,itemList.get(position).get("bg_image") != null ? itemList.get(position).get("bg_image").toString() : "",
                JstvApplcation.mOptionsX);

        // The status is compared as text, so an Integer 1 matches through toString.
        if (itemList.get(position).get("live_status") != null
                && (itemList.get(position).get("live_status").toString()
                        .equals("1") || itemList.get(position)
                        .get("live_status").toString().equals("3"))) {
            mViewHolder.ivPreview.setCenterImgShow(true);
        } else {
            mViewHolder.ivPreview.setCenterImgShow(false);
        }
        return convertView;
    }

    static class ViewHolder {

        /**
         * tvGO points at the date/time view but nothing is set on it here.
         */
        TextView tvTitle, tvGO;
        CenterImage ivPreview;
        
    }

}
