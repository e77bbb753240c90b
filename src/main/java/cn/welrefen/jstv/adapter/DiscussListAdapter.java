/*
 * Shows a list of comments, each row with an avatar, a name, text with any quoted comment, an
 * optional official reply, a time, a delete button and a praise counter. appendToList copies the
 * item maps and builds selectedMap and praiseNumMap, keyed by list position, and getView reads
 * both maps to draw each row's praise icon and count. A tap on delete or praise builds a signed
 * request and runs it on a GetMessageForWebAsyncTask. A successful delete is reported to the owner
 * through mHandler. A successful praise or unpraise updates both maps, and also the row's views if
 * the row still shows that position.
 */
package cn.welrefen.jstv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.GTVSDKInterface;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.widget.DelDialog;
import cn.welrefen.jstv.widget.VerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class DiscussListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Positions in this list are the keys of selectedMap and praiseNumMap, so those maps match
     * only the list set by the most recent appendToList.
     */
    private ArrayList<HashMap<String, Object>> itemList;
    private Activity mContext;
    /**
     * Scratch value for the row being bound; each getView call overwrites it.
     */
    private String content;
    private GTVSDK mGTVSDK;
    /**
     * The `what` of the empty message sent to mHandler once the server confirms a delete; the
     * owner's Handler reacts to it.
     */
    private static final int DEL_COMMENT_SUCCESS = 7;
    private Handler mHandler;

    /**
     * Position to whether the current user has praised that comment; filled from praise_status and
     * flipped by praise responses.
     */
    Map<Integer, Boolean> selectedMap;
    /**
     * Position to the praise count shown; each confirmed praise or unpraise changes it by one, 400
     * ms after the response.
     */
    Map<Integer, Integer> praiseNumMap;
    /**
     * One shared instance, started on the tv_one label of whichever row gets a praise response.
     */
    private Animation animation;

    /**
     * Bounds are set once in the constructor because setCompoundDrawables draws a drawable only
     * within bounds already set on it.
     */
    private Drawable praiseDrawable, unPraiseDrawable;

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Must be called before any delete can succeed, since the delete callback sends to mHandler
     * without checking it.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * The argument is ignored.
     */
    public void setId(String id) {
    }

    public DiscussListAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemList = new ArrayList<>();
        mGTVSDK = GTVSDK.initGTVSDK(context);
        selectedMap = new HashMap<>();
        praiseNumMap = new HashMap<>();

        animation = (Animation) AnimationUtils.loadAnimation(context, R.anim.nn);

        praiseDrawable = mContext.getResources().getDrawable(R.drawable.dianzan1);
        praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());

        unPraiseDrawable = mContext.getResources().getDrawable(R.drawable.dianzan);
        unPraiseDrawable.setBounds(0, 0, unPraiseDrawable.getMinimumWidth(), unPraiseDrawable.getMinimumHeight());
    }

    /**
     * Replaces the contents rather than adding to them, and a null list only clears. It does not
     * call notifyDataSetChanged, so callers refresh the view themselves. For example,
     * praise_status "0" with num_ding "12" gives false and 12, and praise_status "1" with no
     * num_ding gives true and 0.
     */
    public void appendToList(ArrayList<HashMap<String, Object>> lists) {
        if (lists == null) {
            itemList.clear();
        } else {

            itemList.clear();
            itemList.addAll(lists);

            for (int i = 0; i < itemList.size(); i++) {
                // praise_status must be present and numeric on every item. Any value other than 0
                // counts as praised.
                if(Integer.valueOf(itemList.get(i).get("praise_status").toString()) == 0){
                    selectedMap.put(i, false);
                }else{
                    selectedMap.put(i, true);
                }

                praiseNumMap.put(i, Integer.valueOf(itemList.get(i).get("num_ding") != null
                        ? itemList.get(i).get("num_ding").toString() : "0"));
            }

        }
    }

    /**
     * Only the items are cleared; selectedMap and praiseNumMap keep their entries.
     */
    public void clearToList() {
        itemList.clear();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position records the item this row was last bound to, so async callbacks can tell whether
     * the row has since been recycled for another item.
     */
    static class ViewHolder {

        private ImageView ic_image;
        private ImageView iv_delete;
        private TextView name_textView;
        private TextView content_textView;
        private TextView time_textView;
        private TextView tv_praise;
        private TextView tv_one;
        private TextView tvReplyTime;
        private TextView tvReplyContent;
        private RelativeLayout rlReply;
        private int position;

    }
    protected GetMessageForWebAsyncTask mTask;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_discuss, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.ic_image = (ImageView) convertView.findViewById(R.id.iv_icon);
            mViewHolder.name_textView = (TextView) convertView.findViewById(R.id.iv_name);
            mViewHolder.content_textView = (TextView) convertView.findViewById(R.id.iv_content);
            mViewHolder.time_textView = (TextView) convertView.findViewById(R.id.iv_time);

            mViewHolder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            mViewHolder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);

            mViewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            mViewHolder.tvReplyTime = (TextView) convertView.findViewById(R.id.tv_reply_time);
            mViewHolder.tvReplyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
            mViewHolder.rlReply = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Updated on every bind, so a recycled row always reports its newest position to callbacks
        // made for earlier ones.
        mViewHolder.position = position;

        final HashMap<String, Object> bean = getItem(position);
        // Binds only when "img" is present. Otherwise the layout's default avatar is restored, so a
        // recycled row does not keep the one it last showed.
        if(bean.get("img") != null) {
            x.image().bind(mViewHolder.ic_image, getItem(position).get("img") != null ? getItem(position).get("img").toString() : "",
                    JstvApplcation.mOptionsRoundUserX);
        } else {
            mViewHolder.ic_image.setImageResource(R.drawable.head_default_bg);
        }

        // An empty username leaves the name view as it is. username must be present on every item.
        if (!bean.get("username").equals("")) {
            mViewHolder.name_textView.setText(bean.get("username").toString());
        }

        // username_re must be present. For example, content "Nice", username_re "Ann" and
        // content_re "Hi" give "Nice//@Ann:Hi".
        if (!bean.get("username_re").equals("")) {
            content = bean.get("content") + "//@" + bean.get("username_re") + ":" + bean.get("content_re");
        } else {
            content = bean.get("content") != null ? bean.get("content").toString() : "";
        }

        mViewHolder.content_textView.setText(content);

        if (bean.get("reply_comment") != null && bean.get("reply_comment").toString().length() > 0) {
            mViewHolder.rlReply.setVisibility(View.VISIBLE);

            String strC = "官方：回复" + bean.get("username") + ":" + bean.get("reply_comment");

            // The leading space holds index 0 for the reply logo image span set below.
            SpannableString spannableString = new SpannableString(" " + strC);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#0099EE"));

            // Index 0 is the space, indexes 1 to 5 are the fixed five-character prefix, and the
            // username starts at 6. With username "Tom", the first blue span covers 0 to 3, the
            // second covers 6 to 9 ("Tom:"), and bold covers 0 to 9. Indexes 4 and 5 are therefore
            // bold but not blue.
            spannableString.setSpan(colorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan2, 6, bean.get("username").toString().length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan_B = new StyleSpan(Typeface.BOLD);

            spannableString.setSpan(styleSpan_B, 0,  bean.get("username").toString().length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.replylogo);

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            VerticalImageSpan span = new VerticalImageSpan(drawable);

            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mViewHolder.tvReplyContent.setText(spannableString);

            // reply_datetime must be present whenever reply_comment is non-empty.
            mViewHolder.tvReplyTime.setText(bean.get("reply_datetime").toString());
        } else {
            mViewHolder.rlReply.setVisibility(View.GONE);
        }


        if(bean.get("datetime") != null) {
            mViewHolder.time_textView.setText(bean.get("datetime").toString());
        }

        // The delete button shows only when a user is logged in, the comment's id_member equals
        // that user's id, and DateTimeTool.getDuration returns true for the comment's datetime.
        if (mGTVSDK.isLoggedIn() && bean.get("id_member") != null
                && bean.get("datetime") != null
                && bean.get("id_member").equals(mGTVSDK.getUserID())
                && DateTimeTool.getDuration(bean.get("datetime").toString())) {
            mViewHolder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.iv_delete.setVisibility(View.GONE);
        }

        // praiseNumMap must hold this position, which appendToList ensures for every item it
        // copies.
        mViewHolder.tv_praise.setText(praiseNumMap.get(position).toString());

        // While logged out, the praise icon is not set here and keeps whatever drawable the row
        // already has.
        if(mGTVSDK.isLoggedIn()) {
            if (selectedMap.get(position)) {
                mViewHolder.tv_praise.setCompoundDrawables(praiseDrawable, null, null, null);
            } else {
                mViewHolder.tv_praise.setCompoundDrawables(unPraiseDrawable, null, null, null);
            }
        }

        // The listener is replaced on every bind and captures bean, so a tap deletes the item the
        // row shows now.
        mViewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DelDialog(mContext, new DelDialog.CallBack() {

                    @Override
                    public void onDelete() {
                        delComment();
                    }

                    private void delComment() {
                        // Computed once so the signature and the request carry the same time.
                        String time = String.valueOf(new Constant().TIME);

                        // The signature covers version and api as well, which are not among the
                        // request parameters below, so the list here and the array passed to the
                        // task have to change together.
                        String newSign = BuildConfig.getSign(
                                "version=20", "api=del_comment",
                                "aid=" + Constant.User.AID, "sid=" + Constant.User.SID,
                                "token=" + mGTVSDK.getToken(),
                                "tokenkey=" + mGTVSDK.getTokenkey(),
                                "facility_id=" + Constant.User.FACILITY_ID,
                                "facility_type=" + Constant.User.FACILITY_TYPE,
                                "ip=" + Constant.User.IP, "time=" + time,
                                "id=" + bean.get("id").toString() );

                        GetMessageForWebAsyncTask delTask = new GetMessageForWebAsyncTask(mContext, false, true);

                        delTask.HideProgressBar();
                        delTask.setDataLoader(new DataLoader<BaseResponseData>() {

                            @Override
                            public void updateView(BaseResponseData data) {
                                // Only result "T" counts as a delete. The list is not changed
                                // here; the owner does that on DEL_COMMENT_SUCCESS. The failure,
                                // no-update and no-network callbacks do nothing.
                                if (data.getResult().equals("T")) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.del_comment_success), Toast.LENGTH_LONG).show();
                                    mHandler.sendEmptyMessage(DEL_COMMENT_SUCCESS);
                                }
                            }

                            @Override
                            public void onFail(BaseResponseData responseMsg) {

                            }

                            @Override
                            public void noUpdate(BaseResponseData responseMsg) {
                            }

                            @Override
                            public void noNetwork() {

                            }

                        });
                        // The first element names the API, and the rest are alternating parameter
                        // names and values.
                        delTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[]{"del_comment", "aid",

                                Constant.User.AID, "sid", Constant.User.SID, "token", mGTVSDK.getToken(), "tokenkey",

                                mGTVSDK.getTokenkey(), "sign", newSign, "facility_id", Constant.User.FACILITY_ID,
                                "facility_type", Constant.User.FACILITY_TYPE, "id", bean.get("id").toString(),
                                "ip", Constant.User.IP, "time", time
                        });
                    }

                }

                ).showCustomMessage();
            }
        });

        // The async callbacks write into this holder only while it still shows this position.
        final ViewHolder holder = mViewHolder;

        mViewHolder.tv_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if(mGTVSDK.isLoggedIn()){

                    // The type is chosen from selectedMap at tap time: "1" to praise, "2" to
                    // withdraw. Two quick taps before a response both send the same type, and the
                    // check in updateView drops the second response.
                    if(! selectedMap.get(position)){
                        toPraise("1");
                    }else{
                        toPraise("2");
                    }

                }else{
                    // 直接登录
                    mGTVSDK.logIn(new GTVSDKInterface() {

                        @Override
                        public void GTVSDKrequestDidFailWithError(GTVSDK sdk, String error) {

                        }

                        @Override
                        public void GTVDidRegister(GTVSDK sdk) {

                        }

                        @Override
                        public void GTVDidLogIn(GTVSDK sdk) {

                        }
                    });
                }
            }


            // type is "1" to praise or "2" to withdraw. The request goes out signed with the same
            // time, id and type it sends.
            private void toPraise(final String type) {

                String time = String.valueOf(new Constant().TIME);

                String newSign = BuildConfig.getSign(
                        "version=20", "api=ding_comment",
                        "aid=" + Constant.User.AID, "sid=" + Constant.User.SID,
                        "facility_id=" + Constant.User.FACILITY_ID,
                        "facility_type=" + Constant.User.FACILITY_TYPE,
                        "token=" + mGTVSDK.getToken(),
                        "tokenkey=" + mGTVSDK.getTokenkey(),
                        "ip=" + Constant.User.IP, "time=" + time,
                        "id=" + bean.get("id").toString(),
                        "type=" + type);

                // Holds the most recent praise task of any row; each praise tap replaces it.
                mTask = new GetMessageForWebAsyncTask(mContext, false, true);

                mTask.HideProgressBar();

                mTask.setDataLoader(new DataLoader<BaseResponseData>() {

                    @Override
                    public void updateView(BaseResponseData data) {
                        // Sets the state from type before updating the icon, so the next click
                        // sends the opposite type. A response for a state already reached is ignored.
                        boolean praised = type.equals("1");
                        if (selectedMap.get(position) == praised) {
                            return;
                        }
                        selectedMap.put(position, praised);

                        if (type.equals("1")) {

                            if (holder.position == position) {
                                holder.tv_praise.setCompoundDrawables(praiseDrawable, null, null, null);

                                holder.tv_one.setVisibility(View.VISIBLE);

                                holder.tv_one.setText("+1");

                                holder.tv_one.startAnimation(animation);
                            }


                            // The count changes 400 ms after the "+1" label starts animating. For
                            // example, 12 becomes 13.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    // The map changes even if the row now shows another item, so
                                    // the new count appears when this position is next bound.
                                    praiseNumMap.put(position, praiseNumMap.get(position) + 1);

                                    if (holder.position == position) {
                                        holder.tv_praise.setText(praiseNumMap.get(position).toString());
                                    }

                                    // tv_one is hidden without the position check, on whatever
                                    // item the holder shows by then.
                                    holder.tv_one.setVisibility(View.GONE);
                                }
                            }, 400);

                        } else if (type.equals("2")) {
                            if (holder.position == position) {
                                holder.tv_praise.setCompoundDrawables(unPraiseDrawable, null, null, null);

                                holder.tv_one.setVisibility(View.VISIBLE);

                                holder.tv_one.setText("-1");

                                holder.tv_one.startAnimation(animation);
                            }


                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    // Mirrors the praise branch. For example, 13 becomes 12 after
                                    // 400 ms.
                                    praiseNumMap.put(position, praiseNumMap.get(position) - 1);

                                    if (holder.position == position) {
                                        holder.tv_praise.setText(praiseNumMap.get(position).toString());
                                    }

                                    holder.tv_one.setVisibility(View.GONE);
                                }
                            }, 400);
                        }
                    }

                    @Override
                    public void onFail(BaseResponseData responseMsg) {

                    }

                    @Override
                    public void noUpdate(BaseResponseData responseMsg) {
                    }

                    @Override
                    public void noNetwork() {

                    }

                });
                // id falls back to "" here, while the signature above calls toString on it
                // directly.
                mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[]{"ding_comment", "aid",

                        Constant.User.AID, "sid", Constant.User.SID, "token", mGTVSDK.getToken(),
                        "tokenkey", mGTVSDK.getTokenkey(), "sign", newSign, "facility_id",
                        Constant.User.FACILITY_ID, "facility_type", Constant.User.FACILITY_TYPE,
                        "ip", Constant.User.IP, "id", bean.get("id") != null ? bean.get("id").toString() : "", "type", type,
                        "time", time
                });
            }


        });

        return convertView;
    }
}
