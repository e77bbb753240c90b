/*
 * Binds item maps into one row layout that shows either a VR panorama or a news entry, chosen per
 * row by id_type. For id_type "0" it sizes the panorama view, stores the image URL in the view's
 * tag and starts a VRImageLoader. The loader downloads and decodes the image off the main thread
 * and loads it only if the tag still holds that URL. A MyListener on the view opens
 * VrImagesActivity on tap. Other types get a thumbnail through xUtils, a title, a summary, a
 * formatted time and an optional label.
 */
package cn.welrefen.jstv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.VrImagesActivity;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.utils.FileUtils;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public class DynamicAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<HashMap<String, Object>> news;
    /**
     * The last loader started. Each VR bind creates a new one because an AsyncTask can be executed
     * only once.
     */
    private VRImageLoader img;
    /**
     * bitmap, bg_image and title are shared by the whole adapter. Each bound VR row overwrites
     * them, and MyListener copies bg_image and title when it is created.
     */
    private Bitmap bitmap;
    /**
     * One third of the screen width, or of the child screen width on tablets, computed once in the
     * constructor.
     */
    private int width;
    private String bg_image;
    private String title;
    private RelativeLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams lpVr;
    public List<HashMap<String, Object>> getNews() {
        return news;
    }

    public void setNews(List<HashMap<String, Object>> news) {
        this.news = news;
    }

    public DynamicAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        news = new ArrayList<>();
        // For example, on a 1080-pixel phone width is 360, so news thumbnails are 360 by 202
        // (360*9/16 = 202.5, truncated) and panoramas are 1080 by 607.
        if(CommonUtil.isTablet(mContext)) {
            width = (CommonUtil.getChildScreenWidth(mContext))/3;
        }else {
            width = CommonUtil.getScreenWidth(mContext)/3;
        }

        // Both LayoutParams objects are shared by every row that uses them.
        lp = new RelativeLayout.LayoutParams(width, width * 9 / 16);
        lpVr = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(mContext), CommonUtil.getScreenWidth(mContext) * 9 / 16);
    }

    /**
     * Replaces the contents rather than adding to them, then notifies. A null list is ignored and
     * the current items stay.
     */
    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        if (lists != null) {
            news.clear();
            news.addAll(lists);
            this.notifyDataSetChanged();
        }

    }

    /**
     * Does not notify; the caller must refresh the view.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        String type_name = null;
        HashMap<String, Object> bean = getItem(position);
        // id_type must be present on every item; "0" selects the VR layout.
        String newstype = bean.get("id_type").toString();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_dynamic, null);
            mViewHolder = new ViewHolder();
            mViewHolder.rl_vr = (RelativeLayout) convertView.findViewById(R.id.rl_vr);
            mViewHolder.rl_news = (RelativeLayout) convertView.findViewById(R.id.rl_news);
            mViewHolder.ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
            mViewHolder.pano_view = (VrPanoramaView) convertView.findViewById(R.id.pano_view);
            mViewHolder.ivNewsType = (ImageView) convertView.findViewById(R.id.iv_news_type);
            mViewHolder.biaoqianType = (TextView) convertView.findViewById(R.id.tv_biaoqian_type);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            mViewHolder.tvVrTitle = (TextView) convertView.findViewById(R.id.tvVrTitle);
            mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            mViewHolder.tvReview = (TextView) convertView.findViewById(R.id.tvReview);
            mViewHolder.tvDujia = (TextView) convertView.findViewById(R.id.tv_jstv_biaoqian_type);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Each branch hides the other layout, so a recycled row shows only the layout for its
        // current item.
        if (newstype.equals("0")){
            mViewHolder.rl_news.setVisibility(View.GONE);
            mViewHolder.rl_vr.setVisibility(View.VISIBLE);
            mViewHolder.pano_view.setLayoutParams(lpVr);
            mViewHolder.pano_view.setFullscreenButtonEnabled(false);
            mViewHolder.pano_view.setInfoButtonEnabled(false);
            mViewHolder.pano_view.setStereoModeButtonEnabled(false);
            img = new VRImageLoader(mViewHolder.pano_view);
            // pic is preferred. When pic is absent, bg_image must be present.
            if (bean.get("pic") != null) {
                bg_image = bean.get("pic").toString();
            }else{
                bg_image = bean.get("bg_image").toString();
            }

            title = bean.get("title").toString();
            mViewHolder.pano_view.setEventListener(new MyListener());
            // The tag key is the view's own id. VRImageLoader compares this URL with the one it
            // fetched before loading the result.
            mViewHolder.pano_view.setTag(R.id.pano_view, bg_image);

            img.execute(bg_image);
            mViewHolder.tvVrTitle.setText(bean.get("title") != null ? bean.get("title").toString():"");
        }else{
            mViewHolder.rl_vr.setVisibility(View.GONE);
            mViewHolder.rl_news.setVisibility(View.VISIBLE);
            mViewHolder.ivPreview.setLayoutParams(lp);
            if (bean.get("type_name") != null) {
                type_name = bean.get("type_name").toString().trim();
            }

            String datetime  = bean.get("recommend_time") != null ? bean.get("recommend_time").toString():"";

            if (type_name != null && type_name.length() >0){

                // The label is hidden for the two listed type names when DateTimeTool.format2 of
                // recommend_time exceeds DateTimeTool.latestTime. Any other non-empty name is
                // shown.
                if ((type_name.equals("最新") || type_name.equals("最热")) && DateTimeTool.format2(datetime) > DateTimeTool.latestTime){
                    mViewHolder.tvDujia.setVisibility(View.GONE);
                }else{
                    mViewHolder.tvDujia.setText(type_name);
                    mViewHolder.tvDujia.setVisibility(View.VISIBLE);
                }

            }else {
                // Cleared so a recycled row does not keep the label it showed for another item.
                mViewHolder.tvDujia.setText("");
                mViewHolder.tvDujia.setVisibility(View.GONE);
            }

            if (bean.get("pic") != null) {
                x.image().bind(mViewHolder.ivPreview, bean.get("pic") != null ? bean.get("pic").toString() : "",
                        JstvApplcation.mOptionsBig);
            }else{
                x.image().bind(mViewHolder.ivPreview, bean.get("bg_image") != null ? bean.get("bg_image").toString() : "",
                        JstvApplcation.mOptionsBig);
            }
            mViewHolder.tvContent.setText(bean.get("summary") != null ? bean.get("summary").toString():"");
            // datetime must be present on news items.
            mViewHolder.tvReview.setText(DateTimeTool.format(bean.get("datetime").toString()));
            mViewHolder.tvTitle.setText(bean.get("title") !=  null? bean.get("title").toString() : "");
        }


        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rl_vr;
        RelativeLayout rl_news;
        ImageView ivPreview;
        VrPanoramaView pano_view;
        ImageView ivNewsType;
        TextView biaoqianType;
        TextView tvTitle;
        TextView tvVrTitle;
        TextView tvContent;
        TextView tvReview;
        TextView tvDujia;
    }

    private class MyListener extends VrPanoramaEventListener {
        private final String vr = bg_image;
        private final String vrTitle = title;

        @Override
        public void onLoadSuccess() {
            super.onLoadSuccess();
        }

        @Override
        public void onLoadError(String errorMessage) {
            super.onLoadError(errorMessage);
        }

        /**
         * Passes the bg_image and title copied when this listener was set, so VrImagesActivity
         * gets the values of the row's own item.
         */
        @Override
        public void onClick() {
            super.onClick();
            Intent mIntent = new Intent(mContext, VrImagesActivity.class);
            mIntent.putExtra("vr", vr);
            mIntent.putExtra("title", vrTitle);
            mContext.startActivity(mIntent);
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            super.onDisplayModeChanged(newDisplayMode);
        }
    }

    /**
     * Fetches one panorama URL with HttpURLConnection in the background and hands the decoded
     * Bitmap to the view it was created for.
     */
    private class VRImageLoader extends AsyncTask<String, String, Bitmap> {
        VrPanoramaView pano_view;
        String url;
        public VRImageLoader(VrPanoramaView pano_view){
            this.pano_view = pano_view;
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap result;
            // Kept for the stale-result check in onPostExecute.
            url = params[0];
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                URL imageurl = new URL(params[0]);
                conn = (HttpURLConnection)imageurl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                // The decoded image is also stored in the adapter's shared bitmap field.
                bitmap = BitmapFactory.decodeStream(is);
                result = bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException, null is passed on to onPostExecute.
                result = null;
            } finally {
                // The stream and the connection are released on both success and failure.
                FileUtils.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Drops results for a view that has been rebound. For example, if a row moves from URL
            // A to URL B and A finishes last, the tag holds B and A's image is skipped.
            if (!url.equals(pano_view.getTag(R.id.pano_view))) {
                return;
            }
            VrPanoramaView.Options options = new VrPanoramaView.Options();
            // Treats the image as a single mono panorama rather than a stereo pair.
            options.inputType = VrPanoramaView.Options.TYPE_MONO;
            pano_view.loadImageFromBitmap(bitmap, options);
            super.onPostExecute(bitmap);
        }
    }
}
