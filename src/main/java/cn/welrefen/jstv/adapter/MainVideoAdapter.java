/*
 * Feeds a video list of cards with a preview image, title, time, comment count and praise count.
 * appendToList replaces the data and seeds three maps keyed by list position: praise state, praise
 * count and comment count. getView reads those maps before the item's own fields. A praise tap
 * calls toPraise, which sends a signed do_like_data request through GetMessageForWebAsyncTask. On
 * success it updates the map, a SharedPreferences entry keyed by item id, the icon and, after a
 * delay, the count. A comment tap opens DiscussActivity for result code 10. The adapter also
 * registers as ImagePagerActivity's collection delegate and redraws on its callbacks.
 */
package cn.welrefen.jstv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.DiscussActivity;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.CollectionCallBack;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.DateTimeTool;
import cn.welrefen.jstv.utils.HLog;
import cn.welrefen.jstv.utils.SharePrefsUtil;
import cn.welrefen.jstv.utils.SharedPreferencesUtil;
import cn.welrefen.jstv.widget.CenterImage;
import cn.welrefen.jstv.widget.NoDoubleClickListener;
import cn.welrefen.jstv.widget.SharePopupwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

@SuppressLint("ShowToast")
public class MainVideoAdapter extends BaseAdapter implements CollectionCallBack {

	HLog log = new HLog(getClass().getSimpleName());//log日志打印类
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> itemList;
	/**
	 * Keyed by list position, not item id. Only appendToList fills these maps, and clearToList
	 * leaves them as they are.
	 */
	Map<Integer, Boolean> selectedMap;
	Map<Integer, Integer> praiseNumMap;
	Map<Integer, Integer> commoentNumMap;
	private int picWidth;
	private Boolean select = false;
	private RelativeLayout.LayoutParams lp;
	protected static final int COLLECTION_SUCESS = 5;//收藏
	protected static final int DEL_COLLECTION_SUCESS = 6;
	protected static final int LOGIN_SUCESS = 7;
	private Handler mHandler;
	/**
	 * Holds the most recent praise request. Each tap replaces it.
	 */
	protected GetMessageForWebAsyncTask mTask;

    private Animation animation;
    private Drawable praiseDrawable;
    private Drawable unPraiseDrawable;

	public List<HashMap<String, Object>> getItemList() {
		return itemList;
	}

	public void setItemList(List<HashMap<String, Object>> itemList) {
		this.itemList = itemList;
	}

	public MainVideoAdapter(Context context) {
        
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		itemList = new ArrayList<HashMap<String, Object>>();
		if (CommonUtil.isTablet(mContext)) {
			picWidth = CommonUtil.getChildScreenWidth(mContext);
		} else {
			picWidth = CommonUtil.getScreenWidth(mContext);
		}
		
		
		// Preview box shared by every card, 16:9 from the width. For example, 720 gives 720 * 9 /
		// 16 = 405.
		lp = new RelativeLayout.LayoutParams(picWidth, picWidth * 9
				/ 16);
		// 委托回调收藏接口
		ImagePagerActivity.delegate = this;
        // The maps are created after the delegate is assigned, so a callback arriving in between
        // only calls notifyDataSetChanged.
        selectedMap = new HashMap<Integer, Boolean>();
        praiseNumMap = new HashMap<Integer, Integer>();
		commoentNumMap = new HashMap<Integer, Integer>();
		
        animation= AnimationUtils.loadAnimation(context, R.anim.nn);
        
        praiseDrawable = mContext.getResources().getDrawable(R.drawable.kutu_praised);
        // Bounds are required because getView uses setCompoundDrawables, which draws nothing for a
        // drawable without bounds.
        praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
        
        unPraiseDrawable = mContext.getResources().getDrawable(R.drawable.kutu_praise);
        unPraiseDrawable.setBounds(0, 0, unPraiseDrawable.getMinimumWidth(), unPraiseDrawable.getMinimumHeight());
	}

	// 替换列表数据，并记录点赞状态和数量
	public void appendToList(ArrayList<HashMap<String, Object>> lists) {
		// A null list empties the items but keeps the old map entries.
		if (lists == null) {
			itemList.clear();
		} else {
			itemList.clear();
			itemList.addAll(lists);
			for (int i = 0; i < itemList.size(); i++) {
                // praise_status 0 is recorded as praised, and any other value or a missing one as
                // not. The value must be integer text.
                if (itemList.get(i).get("praise_status") != null&&Integer.valueOf(itemList.get(i).get("praise_status").toString())==0) {
                    selectedMap.put(i, true);
                } else {
                    selectedMap.put(i, false);
                }
				 // Missing counts become 0, so toPraise's later arithmetic on the map never
				 // unboxes null for these positions.
				 praiseNumMap.put(i,Integer.valueOf((itemList.get(i).get("like_num") != null ?itemList.get(i).get("like_num").toString() : "0")));
				 commoentNumMap.put(i, Integer.valueOf((itemList.get(i).get("comment_num")!=null?itemList.get(i).get("comment_num").toString():"0")));
			}
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_video_new, null);
			mViewHolder = new ViewHolder();
			mViewHolder.ivPreview = (CenterImage) convertView
					.findViewById(R.id.ivPreview);
			mViewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			mViewHolder.biaoqianType = (TextView) convertView
					.findViewById(R.id.tv_biaoqian_type);
			mViewHolder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			mViewHolder.tvPraize = (TextView) convertView
					.findViewById(R.id.tv_praize);
			
			mViewHolder.tvShare = (TextView) convertView
					.findViewById(R.id.tv_share);
			mViewHolder.tvDailyTypeAndTime = (TextView) convertView
					.findViewById(R.id.tvDailyTypeAndTime);
			mViewHolder.rlTitle = (RelativeLayout) convertView.findViewById(R.id.rl_title);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The night background and padding are set only when night mode is on.
		if(SharePrefsUtil.getIsNight(mContext)){
			mViewHolder.tvComment.setBackgroundResource(R.drawable.shape_night);
			mViewHolder.tvComment.setPadding(10,4,10,4);
			mViewHolder.tvShare.setBackgroundResource(R.drawable.shape_night);
			mViewHolder.tvShare.setPadding(10,4,10,4);

		}

		if(Constant.isUseFonts){
			mViewHolder.tvTitle.setTypeface(Typeface.MONOSPACE);
		}
        final HashMap<String, Object> item = itemList.get(position);
		mViewHolder.tvTitle.setText(item.get("title") != null ? Html.fromHtml(item.get("title").toString()) : "");
		mViewHolder.tvDailyTypeAndTime
				.setText(item.get("datetime") != null ? DateTimeTool
						.format(item.get("datetime").toString()) : "");
	
		
		
		mViewHolder.ivPreview.setLayoutParams(lp);
		
		// The centre overlay is shown on every video card.
		mViewHolder.ivPreview.setCenterImgShow(true);
		// "bg_image" is preferred and "pic" is the fallback. When both are missing, no image is
		// bound.
		if(item.get("bg_image") != null){
			x.image().bind(mViewHolder.ivPreview,
					item.get("bg_image") != null ? item.get("bg_image")
							.toString() : "",JstvApplcation.mOptionsX);	
		}else if(item.get("pic") != null){
			x.image().bind(mViewHolder.ivPreview,
					item.get("pic") != null ? item.get("pic").toString() : "",JstvApplcation.mOptionsX);	
		}
        // The map value wins, and the item's own count is shown only when the map lacks the position.
        mViewHolder.tvComment.setText(commoentNumMap.get(position) != null ? commoentNumMap.get(position).toString() : (item.get("comment_num") != null ? item.get("comment_num").toString() : "0"));
        mViewHolder.tvPraize.setText(praiseNumMap.get(position) != null ? praiseNumMap.get(position).toString() : (item.get("like_num") != null ? item.get("like_num").toString() : "0"));
        // The position must have an entry from appendToList, or unboxing the map value throws.
        if (selectedMap.get(position)) {
            mViewHolder.tvPraize.setCompoundDrawables(praiseDrawable, null, null, null);
        }else{
            //用点赞接口时需要判断原来是否点赞过
            if (SharedPreferencesUtil.getStringValue(mContext, item.get("id").toString())!=null) {
                mViewHolder.tvPraize.setCompoundDrawables(praiseDrawable, null, null, null);
            }else{
                mViewHolder.tvPraize.setCompoundDrawables(unPraiseDrawable, null, null, null);
            }
        }
		
		// A new listener per bind captures this row's item, position and holder.
		onMyClick onMyClick = new onMyClick(item, position, mViewHolder);
		mViewHolder.tvPraize.setOnClickListener(onMyClick);
		mViewHolder.tvShare.setOnClickListener(onMyClick);
		// The tag lets the delayed count update in toPraise check that the holder still shows this
		// position.
		mViewHolder.tvPraize.setTag(position);

		mViewHolder.tvComment.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				Intent intent = new Intent(mContext,DiscussActivity.class);
				// "id", "title" and "datetime" must all be present, since each is read with
				// toString and has no fallback.
				intent.putExtra("id", item.get("id").toString());
				intent.putExtra("hasCollection", "");
				intent.putExtra("title", item.get("title").toString());
				intent.putExtra("datetime", item.get("datetime").toString());
				intent.putExtra("itemList", item);		
				((Activity) mContext).startActivityForResult(intent, 10);
				
				// When the activity is nested in a parent, the transition is applied on the parent
				// instead.
				if(((Activity) mContext).getParent()!=null){
						((Activity) mContext)
						.getParent()
						.overridePendingTransition(
								R.anim.push_forward_in,
								R.anim.push_forward_out);
				}else{
					 ((Activity) mContext).overridePendingTransition(
							R.anim.push_forward_in,
							R.anim.push_forward_out);
				}
			}
		});

		return convertView;
	}

	class onMyClick implements View.OnClickListener {
		private Map<String, Object> item;
		private int position;
		private ViewHolder holder;

		public onMyClick(Map<String, Object> itemList, int position,
				ViewHolder holder) {
			super();
			this.item = itemList;
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_share: //分享
				SharePopupwindow sharePopupwindow = new SharePopupwindow(mContext, item, false,false,0);
				sharePopupwindow.showActionWindow(((Activity) mContext).getWindow().getDecorView());
				break;
			case R.id.tv_praize: //赞
			    // Type "1" praises and is sent only when neither the map nor the stored preference
			    // shows a praise. Otherwise type "2" cancels the praise.
			    if (!selectedMap.get(position) && SharedPreferencesUtil.getStringValue(mContext, item.get("id").toString()) == null) {
                    toPraise(holder,"1",position);
                }else{
                    toPraise(holder,"2",position);
                }
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onStatusChange(int position,String idData) {
		notifyDataSetChanged();
	}

	static class ViewHolder {
		RelativeLayout rlTitle;
		CenterImage ivPreview;
		TextView tvTitle, biaoqianType, tvComment, tvPraize, tvShare,tvDailyTypeAndTime;
	}
	
	/* 添加到点赞 */
	private void toPraise(final ViewHolder mViewHolder,final String type,final int position) {
	    // Sends the praise or cancel request for the item at this position. The holder and type
	    // are captured for the success callback.
	    HashMap<String, Object> bean=itemList.get(position);
        String time = String.valueOf(new Constant().TIME);
        // The signature covers the same aid, sid, facility, ip, time, id and type values sent
        // below. A value changed in one place must change in the other.
        String newSign = BuildConfig.getSign("version=20",
                "api=do_like_data",
                "aid="+Constant.User.AID,
                "sid="+Constant.User.SID,
                "facility_id="+Constant.User.FACILITY_ID,
                "facility_type="+ Constant.User.FACILITY_TYPE,
                "ip="+ Constant.User.IP,
                "time="+ time,
                "id="+bean.get("id").toString(),
                "type="+type

        );
         // The item id is both the key and the stored value that marks the praise.
         final String praiseId = bean.get("id").toString();
        
        
        mTask = new GetMessageForWebAsyncTask((Activity) mContext, false,
				true);
		// The request runs with no progress indicator.
		mTask.HideProgressBar();
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {

					@Override
					public void updateView(BaseResponseData data) {
					    // Praising sets the map entry true, and cancelling sets it false. The icon
					    // follows at once in the branches below.
					    selectedMap.put(position, type.equals("1"));
					    
					    if (type.equals("1")) {
					        SharedPreferencesUtil.setValue(mContext, praiseId, praiseId);
	                        mViewHolder.tvPraize.setCompoundDrawables(praiseDrawable, null, null, null);
	                        // The icon changes at once, and the count changes by one 400 ms later.
	                        // The text goes to the holder captured at click time while it still shows this position.
	                        new Handler().postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {

                                    // A count of 12 becomes 13. The row text changes only if the
                                    // holder's tag still equals this position.
                                    praiseNumMap.put(position, praiseNumMap.get(position)+1);
                                    if (Integer.valueOf(position).equals(mViewHolder.tvPraize.getTag())) {
                                        mViewHolder.tvPraize.setText(praiseNumMap.get(position).toString());
                                    }
                                }
                            }, 400);
	                        
                        }else if(type.equals("2")){
                            // Writes null under the id, undoing the entry stored on praise.
                            SharedPreferencesUtil.setValue(mContext, praiseId, null);
                            mViewHolder.tvPraize.setCompoundDrawables(unPraiseDrawable, null, null, null);
                            new Handler().postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    // Reverses the praise step, so a count of 13 becomes 12.
                                    praiseNumMap.put(position, praiseNumMap.get(position)-1);
                                    if (Integer.valueOf(position).equals(mViewHolder.tvPraize.getTag())) {
                                        mViewHolder.tvPraize.setText(praiseNumMap.get(position).toString());
                                    }
                                }
                            }, 400);
                        }
					}

					@Override
					public void onFail(BaseResponseData data) {
						Toast.makeText(mContext, "出错了", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void noUpdate(BaseResponseData data) {
						// Shows the message the server returned.
						Toast.makeText(mContext, data.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void noNetwork() {
						Toast.makeText(mContext, "网络请求异常",
								Toast.LENGTH_SHORT).show();
					}

				});

		// The first element is the api name, followed by alternating key and value strings. A
		// missing "id" is sent as an empty string.
		mTask.executeOnExecutor(
				Constant.LIMITED_TASK_EXECUTOR,
				new String[] {
						"do_like_data",
						"aid",
						Constant.User.AID,
						"sid",
						Constant.User.SID,
						"sign",
						newSign,
						"facility_id",
						Constant.User.FACILITY_ID,
						"facility_type",
						Constant.User.FACILITY_TYPE,
						"ip",
						Constant.User.IP,
						"id",
						bean.get("id") != null ? bean.get("id")
								.toString() : "",   //news id
						"type",
						type,
						"time",
						time });
	}
	
	
	
}
