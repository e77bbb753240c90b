/*
 * Binds a list of live-post maps to rows that show text, a time, a divider and an image grid,
 * reusing row views through a ViewHolder kept in the view's tag. Each map is read by key ("words",
 * "date", "img"). The image URLs feed a new DirectSeedingPicsGridAdapter for each row. Tapping an
 * image opens ShowPicTextLiveImageActivity with the tapped index and the row's whole URL list. The
 * list must be supplied, by the two-argument constructor or by setList, before the view asks for
 * its count.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.ShowPicTextLiveImageActivity;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.widget.DirectSeedingListView;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectSeedingListAdapter extends BaseAdapter {
    /**
     * Stays null after the one-argument constructor, and getCount, getItem and getView all
     * dereference it, so setList must supply a list before the adapter is attached.
     */
    private ArrayList<HashMap<String, Object>> list = null;

    private Context mContext;

    protected LayoutInflater mInflater;

    public DirectSeedingListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public DirectSeedingListAdapter(
            Context context,
            ArrayList<HashMap<String, Object>> list
    ) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    public ArrayList<HashMap<String, Object>> getList() {
        return list;
    }

    public void setList(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    public long getItemId(int arg0) {
        // Ids are plain positions, so an id names whatever item sits at that index after the list
        // changes.
        return arg0;
    }

    /**
     * Holds the row's child views so that a reused row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView text;
        View line;
        TextView msg_time;
        DirectSeedingListView imageGridView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommonUtil.getScreenWidth(mContext);
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.directseeding_listitem, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_content);
            holder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
            /*分隔线*/
            holder.line = convertView.findViewById(R.id.v_line);
            /*显示图片的GridView*/
            holder.imageGridView = (DirectSeedingListView) convertView.findViewById(R.id.gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /*让分隔线与内容区域上下对齐*/
        RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
        // The rules are added again on every bind, including on reused rows whose params already
        // carry them; addRule sets the anchor for the same verb rather than stacking it.
        lineParam.addRule(RelativeLayout.ALIGN_TOP,R.id.content_layout);
        lineParam.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.content_layout);
        holder.line.setLayoutParams(lineParam);

        holder.text.setText(list.get(position).get("words") != null ? list.get(position).get("words").toString() : "");

        // With no "date" the reused row's msg_time keeps the text it last showed.
        if(list.get(position).get("date")!=null){
            holder.msg_time.setText(list.get(position).get("date").toString());
        }


        /*处理图片*/
        ArrayList<String> urls = (ArrayList<String>) list.get(position).get("img");
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        DirectSeedingPicsGridAdapter imgsAdapter =
                new DirectSeedingPicsGridAdapter(mContext, urls);
        holder.imageGridView.setAdapter(imgsAdapter);
        // The URLs are copied into a final local so the anonymous listener can capture them; each
        // bind installs a new adapter and listener, replacing the ones left from the row's
        // previous position.
        final ArrayList<String> finalUrls = urls;
        holder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent it = new Intent();
                it.setClass(mContext, ShowPicTextLiveImageActivity.class);
                // pos is the tapped grid cell, passed with "pics" so the activity can tell which
                // of the row's images was chosen.
                it.putExtra("picIndex", pos);
                it.putStringArrayListExtra("pics", finalUrls);
                mContext.startActivity(it);

            }
        });

        return convertView;
    }
}
