/*
 * Runs the bottom action bar used by the news, video and picture-gallery screens. It inflates the
 * comment, collection, praise, share, close and download buttons, shows or hides them by the type
 * of the hosting Activity, and routes their clicks. Collection and praise toggles send signed
 * requests through GetMessageForWebAsyncTask and store the per-item result in the "user"
 * SharedPreferences. They then post a message to mHandler, which updates icons and badges on the
 * UI thread and notifies the static delegate. Callers must supply the item id and page data
 * (setId, setDataMap, the setData*Map methods, setDownLoad, setPager), because most click paths
 * return early while dataMap is null or empty; video downloads go through a background Polyv
 * lookup, a bitrate dialog and the Polyv downloader.
 */
package cn.welrefen.jstv.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.AlbumDetailsActivity;
import cn.welrefen.jstv.activity.ChannelPlayListActivity;
import cn.welrefen.jstv.activity.DirectSeedingActivity;
import cn.welrefen.jstv.activity.DiscussActivity;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.MilitaryActivity;
import cn.welrefen.jstv.activity.MyCollectionActivity;
import cn.welrefen.jstv.activity.MyCommentActivity;
import cn.welrefen.jstv.activity.MyMessageActivity;
import cn.welrefen.jstv.activity.MyRecordActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.bean.PolyvDownloadInfo;
import cn.welrefen.jstv.callback.CollectionCallBack;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.db.PolyvDownloadSQLiteHelper;
import cn.welrefen.jstv.fragment.VideoCommentFragment;
import cn.welrefen.jstv.http.NetWorkHelper;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.GTVSDKInterface;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.Constant.User;
import cn.welrefen.jstv.utils.ImageUtil;
import cn.welrefen.jstv.utils.PolyvErrorMessageUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 
 * @ClassName: BottomCommentView
 * @Description: (新闻界面,播放界面,组图 评论/收藏/分享等界面)
 */
@SuppressLint("HandlerLeak")
public class BottomCommentView extends LinearLayout implements View.OnClickListener,
		GTVSDKInterface {
	/**
	 * Static, so all instances share the helper fetched by the most recent constructor; the static
	 * MyDownloadListener also reads it when a download finishes.
	 */
	private static PolyvDownloadSQLiteHelper downloadSQLiteHelper;// 下载工具数据库
	/**
	 * Static, so setDelegate on any instance replaces the callback for every instance; each
	 * collection or praise result reports position and idData through it.
	 */
	public static CollectionCallBack delegate;// 回调监听,作用于,新闻列表中的界面.
	private Context context;
	/**
	 * Message codes handled by mHandler. Network callbacks and the picture-saving thread post
	 * these codes instead of touching views directly.
	 */
	protected static final int COLLECTION_SUCESS = 0;// 收藏成功
	protected static final int DEL_COLLECTION_SUCESS = 1;// 取消收藏
	protected static final int TO_COMMENT = 2;// 跳转评论界面
	protected static final int SAVE_SUCESS = 3;// 保存图片成功
	protected static final int PRAISE_SUCESS = 4;// 赞 成功
	protected static final int DEL_PRAISE_SUCESS = 5;// 取消赞成功
	private TextView iv_discuss;// 评论编辑框
	private RelativeLayout mBottomView;// 底部操作总布局
	private ImageView mCollection, mPraise, mShare, mComment, iv_close,
			mDown,mKuTuDown;// 收藏,赞,分享,评论,关闭,视频下载,图片下载按钮
	/** 是否   收藏   标记 */
	private boolean hasCollection = false;
	/** 是否赞 (点赞)标记 */
	private boolean hasPraised = false;
	/**
	 * When true, the comment button opens DiscussActivity instead of showing the inline input
	 * popup.
	 */
	private Boolean toComment = false;// 是否跳转评论界面.(主要针对跳到详情界面,专为显示键盘而用.)
	/** 收藏 id */
	private String id, coll_type = "1";
	/**
	 * Handed back unchanged through delegate.onStatusChange so that a list can find the row to
	 * refresh.
	 */
	private int position;// BottomCommemtView 的position /用于回调 更新album条目,收藏状态.
	private int comment_all;// 评论数
	private int praise_all;// 赞数

	/**
	 * Written by the save thread in saveFileRunnable, then passed to ImageUtil.saveFile.
	 */
	private Bitmap bitmap;// 存储图片bitmap
	private String filePath;// 文件路径
	private String fileName;// 文件名称
	private ImageView imageCodeProject;// 保存成功小图
	private GetMessageForWebAsyncTask mTask;
	private ViewPager mPager;// 组图
	private BadgeView badgeComment;// 评论数
	private BadgeView badgePraise;// 赞数
	private Map<String, Object> dataMap;// 获取到的页面数据
	private Map<String, Object> dataMapPraise;// 赞相关数据
	/**
	 * Comment input popup, created in initView with the context cast to Activity, so the host of
	 * this view must be an Activity.
	 */
	private EditPopupWindow my;
	private SharedPreferences sp;
	/**
	 * Last collection or praise value read from or written to SharedPreferences for the current
	 * user. It is set to the empty string after a removal.
	 */
	private String idData = "";
	protected Toast toast;
	/**
	 * Set by the save thread before it posts SAVE_SUCESS, and shown by the handler.
	 */
	protected String message;
	private GTVSDK mGTVSDK;
	/**
	 * Filled by setDownLoad; download() does nothing while polyv_vid is null or empty.
	 */
	private String name, videoId, img, polyv_vid;// PlayerActivity 下载视频参数;

	public BottomCommentView(Context context) {
		this(context, null);

	}

	/**
	 * The order matters here. The theme is applied to the context before inflation so the layout
	 * resolves its attributes against the day or night style. initView must run before
	 * initListener because the listeners are attached to the views that initView looks up.
	 */
	public BottomCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// 获取主题GTVtheme
		if (SharePrefsUtil.getIsNight(context)) {
			context.setTheme(R.style.Theme_setting_night);
		} else {
			context.setTheme(R.style.Theme_setting_day);
		}

		// Inflated with attachToRoot true, so the layout is added as a child of this LinearLayout
		// and the returned view is this view itself.
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_bottom_comment, this, true);
		mGTVSDK = GTVSDK.initGTVSDK(context);
		// Per-item collection and praise state lives in this private preferences file, as one
		// Base64 entry per item id.
		sp = context.getSharedPreferences("user", Activity.MODE_PRIVATE); // 收藏
		downloadSQLiteHelper = PolyvDownloadSQLiteHelper.getInstance(context);
		initView();
		initListener();

	}

	/**
	 * 
	 * @Title: setId
	 * @Description: (EditPopupWindow评论用 收藏id)
	 * @param id
	 * @return void 返回类型
	 * @throws
	 */
	public void setId(String id) {
		this.id = id;

	}

	public void setToComment(Boolean toComment) {
		this.toComment = toComment;
	}

	/**
	 * Passes h on to the comment popup. This relies on initView having created my, which both
	 * constructors ensure.
	 */
	public void setEditPop(Handler h) {
		my.setmHandler(h);
	}

	public String getIdData() {
		return idData;
	}

	public void setIdData(String idData) {
		this.idData = idData;
	}

	private void initListener() {
		// 回复,收藏,分享,关闭 点击事件.
		iv_discuss.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mPraise.setOnClickListener(this);
		mShare.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		mDown.setOnClickListener(this);
		mKuTuDown.setOnClickListener(this);

		// 评论点击事件 弹出评论输入框.
		mComment.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Nothing happens until page data has been supplied through setDataMap.
				if (dataMap != null && !dataMap.isEmpty()) {
					// 如果是组图界面,触发弹出输入框.
					if (context instanceof ImagePagerActivity) {
						((ImagePagerActivity) context).isFocus = true;
					}
					if (toComment) {
						toComment();
					} else {
						// With a pager present, a tap first moves to the page at index 2. Only a
						// tap made while already on that page, or with no pager set, goes on to
						// the login check and the popup.
						if (mPager != null && mPager.getCurrentItem() != 2) {
							mPager.setCurrentItem(2);
						} else {
							if (!mGTVSDK.isLoggedIn()) {
								Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
										.show();
								// While logged out the popup is closed and dismissed, so no
								// comment input is taken.
								mGTVSDK.logIn(null);
								my.closeInput();// 关闭输入框
								my.dismiss();// 关闭自身界面
							} else {
								// The popup is anchored on the button's grandparent view.
								my.ShowPopupWindows((View) v.getParent()
										.getParent());
							}
						}
					}

				}
			}
		});

	}

	/**
	 * 
	 * @Title: initView
	 * @Description: (初始化控件)
	 * @return void 返回类型
	 * @throws
	 */
	private void initView() {
		imageCodeProject = new ImageView(context);
		imageCodeProject.setImageResource(R.drawable.collection_success);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		mBottomView = (RelativeLayout) mView
				.findViewById(R.id.rl_edit_hide_discuss);
		iv_discuss = (TextView) mView.findViewById(R.id.iv_discuss);
		mCollection = (ImageView) mView.findViewById(R.id.iv_collection);
		mPraise = (ImageView) mView.findViewById(R.id.iv_praise);
		mComment = (ImageView) mView.findViewById(R.id.iv_comment);
		mShare = (ImageView) mView.findViewById(R.id.iv_share);
		iv_close = (ImageView) mView.findViewById(R.id.iv_close);
		mDown = (ImageView) mView.findViewById(R.id.iv_down);
		mKuTuDown = (ImageView) mView.findViewById(R.id.iv_kutu_down);
		// The badges are attached to the comment and praise icons. The setters and the handler
		// show them only for a count above zero.
		badgeComment = new BadgeView(context, mComment);
		badgeComment.setGravity(Gravity.CENTER);
		badgePraise = new BadgeView(context, mPraise);
		badgePraise.setGravity(Gravity.CENTER);

		// The video download button is hidden in PlayerActivity; there the share popup receives
		// the download data instead (see showPopupWindow).
		if (context instanceof PlayerActivity) {
			mDown.setVisibility(View.GONE);
		}

		// 专题,军事,个人空间(其余界面)
		if (context instanceof AlbumDetailsActivity
				|| context instanceof MilitaryActivity
				|| context instanceof MyCollectionActivity
				|| context instanceof MyCommentActivity
				|| context instanceof MyMessageActivity
				|| context instanceof MyRecordActivity
				|| context instanceof ChannelPlayListActivity) {
			// 隐藏评论/收藏/赞/分享按钮
			mComment.setVisibility(View.GONE);
			mCollection.setVisibility(View.GONE);
			mPraise.setVisibility(View.GONE);
			mShare.setVisibility(View.GONE);

		}

		// 专题 显示分享按钮
		if (context instanceof SpecialActivity) {
			// Runs after the hiding block above, so special-topic screens keep the share button
			// visible.
			mShare.setVisibility(View.VISIBLE);

		}

		// 按应用标识显示分享按钮
		if ("welrefen".equals("capf")) {
			mShare.setVisibility(View.VISIBLE);
		}
		// Created before the DiscussActivity check below, which needs the popup.
		my = new EditPopupWindow((Activity) context);
		// 夜间模式
		if (context instanceof ImagePagerActivity) {
			// In the gallery the picture download button is hidden, and the bar switches to night
			// colours whatever theme the constructor chose.
			mKuTuDown.setVisibility(View.GONE);
			iv_discuss.setBackgroundResource(R.drawable.comment_night);
			mBottomView.setBackgroundColor(getResources().getColor(
					R.color.bg_night));
		}

		if (context instanceof DiscussActivity)// 以弹框形式显示键盘
		{
			// In DiscussActivity the input popup opens straight away, through the delayed variant.
			my.ShowPopupWindowsDelay((View) mComment.getParent().getParent());
		}

		if (context instanceof DirectSeedingActivity)
		{
		}

	}

	// 收藏/赞 回调handler
	private Handler mHandler = new Handler() {
		// The handler is bound to the looper of the thread that built the view, so the results of
		// network callbacks and the save thread change views on that thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLLECTION_SUCESS:
				toast.setText("收藏成功");
				toast.show();

				// The selected drawable is the same on every screen; only the unselected one
				// differs for the gallery.
				mCollection.setBackgroundResource(R.drawable.action_collection_select);
				hasCollection = true;
				if (delegate != null) {
					delegate.onStatusChange(position, idData);
				}
				break;
			case DEL_COLLECTION_SUCESS:
				Toast.makeText(context, "取消收藏", 1000).show();
				// The gallery uses its own unselected collection drawable.
				if (context instanceof ImagePagerActivity)// 图片界面收藏按钮特殊处理
				{
					mCollection
							.setBackgroundResource(R.drawable.pics_collection_unselect);
				} else {
					mCollection
							.setBackgroundResource(R.drawable.action_collection_unselect);
				}
				hasCollection = false;
				if (delegate != null) {
					delegate.onStatusChange(position, idData);

				}
				break;
			case TO_COMMENT:
				toComment();
				break;
			case SAVE_SUCESS:
				toast.setText(message);
				toast.show();
				break;

			case PRAISE_SUCESS:// 赞 成功
				hasPraised = true;// 赞 标志为true.
				
				// The count is raised inside dataMapPraise itself, which is the same map object
				// given to setDataPraiseMap, so later reads see the new value. For example, a
				// like_num of 5 becomes 6 and the badge shows "6". With no praise data the badge
				// simply shows "1".
				if (dataMapPraise != null && dataMapPraise.get("like_num")!= null ) {
					dataMapPraise.put("like_num", Integer.valueOf(dataMapPraise.get("like_num").toString())+1);
					praise_all = Integer.valueOf(dataMapPraise.get("like_num").toString());
					//更新赞UI
					if (praise_all > 0) {
						badgePraise
						.setText(new StringBuilder(String.valueOf(praise_all))
								.toString());
					badgePraise.show();
					} else {
						badgePraise.hide();
					}
				}else {
					badgePraise.setText("1");
					badgePraise.show();
				}
				
				// All three branches set the same selected icon.
				if (context instanceof ImagePagerActivity) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day_s);
					mPraise.setImageResource(R.drawable.praise_comment_small_day_s);

				} else if (context instanceof IjkVideoPlaySpecialActicity) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day_s);
					mPraise.setImageResource(R.drawable.praise_comment_small_day_s);

				} else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day_s);
					mPraise.setImageResource(R.drawable.praise_comment_small_day_s);

				}
				if (delegate != null) {
					delegate.onStatusChange(position, idData);

				}
				break;

			case DEL_PRAISE_SUCESS://取消赞
				hasPraised = false;// 未赞
			
				// For example, a like_num of 1 becomes 0, so the badge is hidden. It is also
				// hidden when there is no praise data.
				if (dataMapPraise != null && dataMapPraise.get("like_num")!= null ) {
					dataMapPraise.put("like_num", Integer.valueOf(dataMapPraise.get("like_num").toString())-1);
					praise_all = Integer.valueOf(dataMapPraise.get("like_num").toString());
					//更新赞UI
					if (praise_all > 0) {
						badgePraise
						.setText(new StringBuilder(String.valueOf(praise_all))
								.toString());
					badgePraise.show();
					} else {
						badgePraise.hide();
						
					}
				}else {
					badgePraise.hide();
						
				}
				
				if (context instanceof ImagePagerActivity) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day);
					mPraise.setImageResource(R.drawable.praise_comment_small_day);

				} else if (context instanceof IjkVideoPlaySpecialActicity) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day);
					mPraise.setImageResource(R.drawable.praise_comment_small_day);

				} else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day);
					mPraise.setImageResource(R.drawable.praise_comment_small_day);

				}
				 
				if (delegate != null) {
					delegate.onStatusChange(position, idData);

				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			if (context instanceof ImagePagerActivity) {
				((ImagePagerActivity) context).isFocus = true;
			} // 控制 软键盘 隐藏
			if (context instanceof PlayerActivity) {
				((PlayerActivity) context).finish();// 结束播放界面
				((PlayerActivity) context).overridePendingTransition(0, 0);
			} else if (context instanceof NewsDetailsActivity) {
				((NewsDetailsActivity) context).finish();// 结束新闻详情界面
				((NewsDetailsActivity) context).overridePendingTransition(0, 0);
			} else if (context instanceof IjkVideoPlaySpecialActicity) {
				((IjkVideoPlaySpecialActicity) context).finish(); // 结束播放界面
				((IjkVideoPlaySpecialActicity) context)
						.overridePendingTransition(0, 0);
			}

			else {
				// Any other host is cast to SwipeBackSherlockActivity. Left-edge tracking is
				// enabled, and the activity is closed with its swipe-out animation.
				SwipeBackLayout mSwipeBackLayout = ((SwipeBackSherlockActivity) context)
						.getSwipeBackLayout();
				((SwipeBackSherlockActivity) context).getSwipeBackLayout();
				// 设置向右滑动关闭
				mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
				((SwipeBackSherlockActivity) context)
						.scrollToFinishActivity();
			}

			break;
		case R.id.iv_share:
			// 判断data是否有值
			if (dataMap != null && !dataMap.isEmpty()) {
				if (context instanceof ImagePagerActivity) {
					((ImagePagerActivity) context).isFocus = true;
				} // 控制 软键盘 隐藏

				showPopupWindow();
			}

			break;
		case R.id.iv_collection:
			// 判断data是否有值
			if (dataMap != null && !dataMap.isEmpty()) {
				if (context instanceof ImagePagerActivity) {
					((ImagePagerActivity) context).isFocus = true;
				} // 控制 软键盘 隐藏

				// When not logged in, the click does not toggle anything. The login callback
				// reloads the item through initData, which sets hasCollection from the server's
				// status.
				if (!mGTVSDK.isLoggedIn()) {
					mGTVSDK.logIn(new GTVSDKInterface() {

						@Override
						public void GTVSDKrequestDidFailWithError(GTVSDK sdk,
								String error) {

						}

						@Override
						public void GTVDidRegister(GTVSDK sdk) {
							initData();

						}

						@Override
						public void GTVDidLogIn(GTVSDK sdk) {
							initData();

						}
					});

				} else {
					// The stored value is read first. hasCollection then chooses op "2" to remove
					// or op "1" to add.
					idData = readFromByteArray(id);
					if (hasCollection) {
						operateCollection("2");
					} else {
						operateCollection("1");
					}

				}
			}
			break;
		case R.id.iv_close:
			((Activity) context).finish();
			break;
		case R.id.iv_praise:
			if (dataMap != null && !dataMap.isEmpty()) {
				if (context instanceof ImagePagerActivity) {
					((ImagePagerActivity) context).isFocus = true;
				} // 控制 软键盘 隐藏
				// Praise toggles with no login check. hasPraised chooses op "2" to remove or op
				// "1" to add.
				idData = readFromByteArray(id);
				if (hasPraised) {
					operatePraise("2");
				} else {
					operatePraise("1");
				}
			}
			break;
		case R.id.iv_discuss:
			if (!mGTVSDK.isLoggedIn()) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				mGTVSDK.logIn(null);
				my.closeInput();// 关闭输入框
				my.dismiss();// 关闭自身界面
			} else {
				my.ShowPopupWindows((View) v.getParent().getParent());
			}

			break;
		case R.id.iv_down:
			Log.e("", "dbg---iv_down--");
			// On API 23 and above, storage permission is requested first when it is missing. The
			// index passed to requestPermission2 picks the follow-up action.
			if (Build.VERSION.SDK_INT >= 23) { // android 6.0动态申请权限
				if (!AndPermission.hasPermissions(context, Permission.Group.STORAGE)) {
					requestPermission2(1, context, Permission.Group.STORAGE);
				} else {
					download_video();
				}
			}else {
				download_video();
			}

			break;
		case R.id.iv_kutu_down:
			if (Build.VERSION.SDK_INT >= 23) { // android 6.0动态申请权限
				if (!AndPermission.hasPermissions(context, Permission.Group.STORAGE)) {
					requestPermission2(2, context, Permission.Group.STORAGE);
				} else {
					savePic();
				}
			}else {
				savePic();
			}
		break;

		default:
			break;
		}
	}
	/**
	 * An index of 1 selects download_video; any other value selects savePic.
	 */
	private void requestPermission2(final int index, Context context, String... permissions) {
		AndPermission.with(context)
				.runtime()
				.permission(permissions)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {

						if (index==1) {
							//下载
							download_video();
						}else {
							//保存图片
							savePic();
						}
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(@NonNull List<String> permissions) {
						if (index==1) {
							//下载
							download_video();
						}else {
							//保存图片
							savePic();
						}
					}
				})
				.start();
	}

	/**
	 * Assumes an ImagePagerActivity host, a pager set through setPager, and a dataMap that holds
	 * title. filePath is taken from the pic_ex list at the current page; if pic_ex is missing, the
	 * previous path is kept. For example, the title "Sunset" on page 3 gives the fileName
	 * "Sunset_3.jpg". The fetch and save then run on a new thread.
	 */
	public void savePic() {
		((ImagePagerActivity) context).isFocus = true;
		// 保存图片
		if (dataMap.get("pic_ex") != null) {
			ArrayList<HashMap<String, String>> pics = (ArrayList<HashMap<String, String>>) dataMap
					.get("pic_ex");
			filePath = pics.get(mPager.getCurrentItem()).get("url").toString();

		}
		fileName = new StringBuilder(dataMap.get("title").toString())
				.append("_").append(mPager.getCurrentItem()).append(".jpg")
				.toString();

		new Thread(saveFileRunnable).start();

	}

	/**
	 * 跳转评论界面
	 */
	private void toComment() {
		// Special screens send id_comment (defaulting to "0"), use name as the title when present,
		// send empty media, datetime and author values, and set the action "special". Other
		// screens read title, media, author and datetime from dataMap, which must contain them.
		// Both branches start DiscussActivity for a result with request code 10.
		if (context instanceof SpecialActivity
				|| context instanceof IjkVideoPlaySpecialActicity) {
			Intent intent = new Intent(context, DiscussActivity.class);
			intent.putExtra("id", dataMap.get("id").toString());
			intent.putExtra("id_comment", dataMap.get("id_comment") != null ? dataMap.get("id_comment").toString() : "0");
			intent.putExtra("hasCollection", hasCollection);
			intent.putExtra("title",dataMap.get("name") != null ? dataMap.get("name").toString() : dataMap.get("title").toString());
			intent.putExtra("media", "");
			intent.putExtra("datetime", "");
			intent.putExtra("author", "");
			intent.putExtra("itemList", (Serializable) dataMap);
			intent.putExtra("comment_all", comment_all);
			intent.setAction("special");
			((Activity) context).startActivityForResult(intent, 10);
			((Activity) context).overridePendingTransition(
					R.anim.push_forward_in, R.anim.push_forward_out);
			
		}else {

			Intent intent = new Intent(context, DiscussActivity.class);
			intent.putExtra("id", dataMap.get("id").toString());
			intent.putExtra("hasCollection", hasCollection);
			intent.putExtra("title", dataMap.get("title").toString());
			intent.putExtra("media", dataMap.get("media").toString());
			intent.putExtra("author", dataMap.get("author").toString());
			intent.putExtra("datetime", dataMap.get("datetime").toString());
			intent.putExtra("itemList", (Serializable) dataMap);
			intent.putExtra("comment_all", comment_all);
			((Activity) context).startActivityForResult(intent, 10);
			((Activity) context).overridePendingTransition(
					R.anim.push_forward_in, R.anim.push_forward_out);
		}

	}
	
	public boolean isHasPraised() {
		return hasPraised;
	}

	/**
	 * Updates the flag and the icon together. The gallery branch also sets the unselected drawable
	 * as the background.
	 */
	public void setHasPraised(boolean hasPraised) {
		this.hasPraised = hasPraised;
		if (hasPraised) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.praise_comment_small_day_s);
			mPraise.setImageResource(R.drawable.praise_comment_small_day_s);

		} else
			if (context instanceof ImagePagerActivity) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.praise_comment_small_day);
				mPraise.setBackground(drawable);
				mPraise.setImageResource(R.drawable.praise_comment_small_day);

			}  else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.praise_comment_small_day);
				mPraise.setImageResource(R.drawable.praise_comment_small_day);

			}
	}

	/**
	 * Keeps the flag and the collection icon in step, using the gallery's own unselected drawable.
	 */
	public void setHasCollection(boolean hasCollection) {
		this.hasCollection = hasCollection;
		if (hasCollection) {
			mCollection
					.setBackgroundResource(R.drawable.action_collection_select);
		} else {
			if (context instanceof ImagePagerActivity) {
				mCollection
						.setBackgroundResource(R.drawable.pics_collection_unselect);
			} else {
				mCollection
						.setBackgroundResource(R.drawable.action_collection_unselect);
			}
		}
	}

	public boolean isHasCollection() {
		return hasCollection;
	}

	/**
	 * 
	 * @Title: download_video
	 * @Description: (下载视频)
	 * @return void 返回类型
	 * @throws
	 */
	private void download_video() {
		// With no network a toast is shown. On Wi-Fi the download starts at once; on mobile data
		// it starts only when Constant.IS3G allows it, and otherwise a refusal toast is shown.
		if (! NetWorkHelper.checkNetState(context)) {
			Toast.makeText(context,context.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}else {
			//判断网络连接方式：wifi,3g
            if (NetWorkHelper.checkwifi(context)) {
				// wifi 直接下载：
            	download();
			}else {
				if (Constant.IS3G) {
                	// 不拒绝：直接下载
                	download();
				}else {
					//拒绝：提示
                    Toast.makeText(context,context.getResources().getString(R.string.refuse_3g_down),Toast.LENGTH_SHORT).show();
				}
                    
			}
            
        } 
		
	}

	/**
	 * 
	 * @Title: download
	 * @Description: (调取download 方法)
	 * @return void 返回类型
	 * @throws
	 */
	private void download() {
		// Does nothing until setDownLoad has supplied a non-empty polyv_vid.
		if (polyv_vid != null && polyv_vid.length() > 0) {
			download(polyv_vid, name, img, videoId);
		}
	}

	/**
	 * 
	 * @Title: download
	 * @Description: (下载)
	 * @param vid
	 * @param title
	 * @param img
	 * @param videoId
	 * @return void 返回类型
	 * @throws
	 */
	public void download(final String vid, final String title, final String img,
			final String videoId) {
		// The video info is loaded off the UI thread. onloaded runs on the UI thread when the task
		// ends, and builds the dialog there.
		LoadVideoInfoTask loadVideoInfoTask = new LoadVideoInfoTask(
				new ILoadVideoInfoListener() {

					@Override
					public void onloaded(final PolyvVideoVO video) {
						// A null result means the lookup threw an exception or returned nothing.
						if (null == video) {
							Toast.makeText(
									context,
									"获取下载信息失败，请重试",
									Toast.LENGTH_SHORT).show();
							return;
						}

						// One dialog entry per definition the video offers; the first entry is
						// preselected.
						String[] items = PolyvBitRate
								.getBitRateNameArray(video.getDfNum());
						AlertDialog.Builder selectDialog = new AlertDialog.Builder(
								BottomCommentView.this.context)
								.setTitle("请选择下载码率")
								.setSingleChoiceItems(
										items,
										0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 码率从1开始
												int bitrate = which + 1;

												// Dialog positions start at 0 while bitrates start
												// at 1, so picking the second entry (which = 1)
												// downloads bitrate 2. The record carries file type
												// 0, the cover image and the app's video id.
												final PolyvDownloadInfo downloadInfo = new PolyvDownloadInfo(
														vid, video.getDuration(),
														video.getFileSizeMatchVideoType(
																bitrate, 0),
														bitrate, title);
												downloadInfo.setFileType(0);
												downloadInfo.setPic(img);
												downloadInfo
														.setVideoId(videoId);

												Log.i("videoAdapter",
														downloadInfo
																.toString());
												// 已经添加下载任务
												if (null == downloadSQLiteHelper
														|| downloadSQLiteHelper
																.isAdd(downloadInfo)) {
													// A null helper, or an existing record for this
													// download, only shows the "queued" toast, and no
													// second downloader is started.
													Toast.makeText(
															BottomCommentView.this.context,
															"下载任务已经增加到队列",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															BottomCommentView.this.context,
															"后台下载中...",
															Toast.LENGTH_SHORT)
															.show();
													// The record is inserted before the downloader
													// starts; MyDownloadListener later updates this same
													// record when the download succeeds.
													downloadSQLiteHelper
															.insert(downloadInfo);
													PolyvDownloader polyvDownloader = PolyvDownloaderManager
															.getPolyvDownloader(
																	vid,
																	bitrate,
																	downloadInfo
																			.getFileType());
													polyvDownloader
															.setPolyvDownloadProressListener2(new MyDownloadListener(
																	BottomCommentView.this.context,
																	downloadInfo));
													polyvDownloader
															.start(BottomCommentView.this.context);
												}

												// The dialog is dismissed after any choice, whether
												// or not a task was started.
												dialog.dismiss();
											}
										});
						selectDialog.show().setCanceledOnTouchOutside(true);

					}

				});

		loadVideoInfoTask.execute(vid);
	}

	/**
	 * 收藏 取消收藏
	 * 
	 * @param op
	 */
	private void operateCollection(final String op) {
		// coll_type is an instance field, so this also changes the value that later requests read.
		if (context instanceof SpecialActivity
				|| context instanceof IjkVideoPlaySpecialActicity) {
			coll_type = "2";
		} else {
			coll_type = "1";
		}
		// The same time string goes into both the signature and the request parameters.
		String time = String.valueOf(new Constant().TIME);

		// The signed "key=value" strings carry the same values as the key/value pairs passed to
		// executeOnExecutor below, plus version and api.
		String newSign = BuildConfig.getSign("version=20",

		"api=operate_collection", "aid=" + User.AID,
				"sid=" + User.SID,
				"token=" + mGTVSDK.getToken(),
				"tokenkey=" + mGTVSDK.getTokenkey(),
				"facility_id=" + User.FACILITY_ID,
				"facility_type=" + User.FACILITY_TYPE, "ip=" + User.IP,
				"time=" + time, "coll_type=" + coll_type, "op=" + op, 
				"id_data=" + id);
		
		// Runs without a visible progress bar.
		mTask = new GetMessageForWebAsyncTask((Activity) context, false, true);
		mTask.HideProgressBar();
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData data) {
				// On removal, the stored value for this user is cleared; on add, the data returned
				// by the server is stored. The UI change is posted 20 ms later through mHandler.
				if (op.equals("2")) {
					idData = "";
					writeToByteArray(id, idData);

					mHandler.sendEmptyMessageDelayed(DEL_COLLECTION_SUCESS, 20);
				} else {

					idData = data.getData();
					writeToByteArray(id, idData);

					mHandler.sendEmptyMessageDelayed(COLLECTION_SUCESS, 20);
				}
			}

			// Failures are ignored here, so the button stays as it was.
			@Override
			public void onFail(BaseResponseData data) {
			}

			@Override
			public void noUpdate(BaseResponseData data) {
			}

			@Override
			public void noNetwork() {
			}

		});
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,

		"operate_collection", "aid", User.AID, "sid",
				User.SID,
				"facility_id", User.FACILITY_ID, "facility_type", User.FACILITY_TYPE, "token",
				mGTVSDK.getToken(),

				"tokenkey", mGTVSDK.getTokenkey(),

				"sign", newSign, "id_data", id, "coll_type", coll_type, "op",
				op, "ip", User.IP, "time", time);

	}

	/**
	 * 
	 * @Title: operatePraise
	 * @Description: (赞操作)
	 * @param op
	 * @return void 返回类型
	 * @throws
	 */
	private void operatePraise(final String op) {
		// Works like operateCollection, but the like request carries no token or tokenkey and
		// sends the item as id rather than id_data.
		if (context instanceof SpecialActivity
				|| context instanceof IjkVideoPlaySpecialActicity) {
			coll_type = "2";
		} else {
			coll_type = "1";
		}
		String time = String.valueOf(new Constant().TIME);

		String newSign = BuildConfig.getSign("version=20",

		"api=do_like_data", "aid=" + User.AID,
				"sid=" + User.SID,
				"facility_id=" + User.FACILITY_ID,
				"facility_type=" + User.FACILITY_TYPE,"ip=" + User.IP,
				"time=" + time, "coll_type=" + coll_type, "op=" + op, "id=" + id);
		
		mTask = new GetMessageForWebAsyncTask((Activity) context, false, true);
		mTask.HideProgressBar();
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData data) {
				if (op.equals("2")) {
					idData = "";
					writeToByteArray(id, idData);

					mHandler.sendEmptyMessageDelayed(DEL_PRAISE_SUCESS, 20);
				} else {

					idData = data.getData();
					writeToByteArray(id, idData);

					mHandler.sendEmptyMessageDelayed(PRAISE_SUCESS, 20);
				}
			}

			// Unlike collection, praise failures, refusals and network errors are reported with
			// toasts.
			@Override
			public void onFail(BaseResponseData data) {
				Toast.makeText(context, "出错了", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noUpdate(BaseResponseData data) {
				Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noNetwork() {
				Toast.makeText(context, "网络请求异常", Toast.LENGTH_SHORT).show();
			}

		});
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,

		"do_like_data", "aid", User.AID, "sid",
				User.SID,
				"facility_id", User.FACILITY_ID , "facility_type", User.FACILITY_TYPE, 
				"sign", newSign, "id", id, "coll_type", coll_type, "op",
				op, "ip", User.IP, "time", time);

	}

	/***
	 * @description 以map形式保存
	 * @param id
	 * @param data
	 *            属于该id的收藏状态
	 */
	private void writeToByteArray(String id, String data) {
		// Stores, under the key id, a Base64 string of a serialized HashMap with one entry mapping
		// the current user id to data. Each write replaces the whole entry, so values stored for
		// other users of the same item are dropped. commit writes synchronously.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put(mGTVSDK.getUserID(), data);
			ByteArrayOutputStream baos;
			baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(map);
			sp.edit()
					.putString(id,
							new String(Base64
									.encode(baos.toByteArray(), Base64.DEFAULT)))
					.commit();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @description 根据id 读取 收藏状态字符串
	 * @param id
	 * @return 返回id 当前登录用户收藏状态
	 */
	@SuppressWarnings("unchecked")
	private String readFromByteArray(String id) {
		// Reverses writeToByteArray. Any decoding or deserialization error is caught and leaves
		// the result as the empty string. When the map has no entry for the current user id, the
		// result is null.
		String temp = "";
		try {
			String uid = sp.getString(id, "0");

			byte[] mobileBytes = Base64.decode(uid.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
			ObjectInputStream ois;

			ois = new ObjectInputStream(bais);

			HashMap<String, String> userInfo = (HashMap<String, String>) ois
					.readObject();
			temp = userInfo.get(mGTVSDK.getUserID());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;

	}
	

	/**
	 * 
	 * @Title: setDataMap
	 * @Description: (设置页面数据)
	 * @param dataMap
	 * @return void 返回类型
	 * @throws
	 */
	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;

	}

	/**
	 * 
	 * @Title: setDataCollectionMap
	 * @Description: (设置收藏页面数据)
	 * @param dataMap
	 * @return void 返回类型
	 * @throws
	 */
	public void setDataCollectionMap(Map<String, Object> dataMap) {
		// The map's contents are not read. The method only stores the item's own id as its value,
		// binds the popup to the id and refreshes the icons.
		if (dataMap != null) {
			writeToByteArray(id, id);
			my.setItemId(id);
			checkState();
		}

	}

	/**
	 * 
	 * @Title: setDataCommentMap
	 * @Description: (设置评论数据)
	 * @param dataMap
	 * @return void 返回类型
	 * @throws
	 */
	public void setDataCommentMap(Map<String, Object> dataMap) {
		Log.e("", "dbg---id---"+id);
		my.setItemId(id);
		// A null map or a missing num leaves the count and badge unchanged. For example, num "12"
		// shows 12, while "0" hides the badge.
		if (dataMap != null && dataMap.get("num") != null) {
			comment_all = Integer.valueOf(dataMap.get("num").toString());
			if (comment_all > 0) {
				badgeComment
						.setText(new StringBuilder(String.valueOf(comment_all))
								.toString());
				badgeComment.show();
			} else {
				badgeComment.hide();
			}
		}
	}

	/**
	 * 
	 * @Title: setDataPraiseMap
	 * @Description: (设置赞数据)
	 * @param dataMap
	 * @return void 返回类型
	 * @throws
	 */
	public void setDataPraiseMap(Map<String, Object> dataMap) {
		// The reference is kept so the handler can later change like_num in place.
		this.dataMapPraise = dataMap;
		my.setItemId(id);
		
		if (dataMap != null) {
			if (dataMap.get("like_num")!= null ) {
				praise_all =Integer.valueOf(dataMap.get("like_num").toString());
				//更新赞UI
				if (praise_all > 0) {
					badgePraise
					.setText(new StringBuilder(String.valueOf(praise_all))
							.toString());
				badgePraise.show();
				} else {
					badgePraise.hide();
					
				}
			}
			
			// is_liked "1" marks the item as praised; any other value, or a missing one, resets it
			// to not praised.
			if (dataMap.get("is_liked") != null && dataMap.get("is_liked").toString().equals("1")) {
				hasPraised = true;
				Drawable drawable = getResources().getDrawable(
								R.drawable.praise_comment_small_day_s);
				
				mPraise.setImageResource(R.drawable.praise_comment_small_day_s);
			} else {
				hasPraised = false;
				if (context instanceof ImagePagerActivity) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day);
					mPraise.setImageResource(R.drawable.praise_comment_small_day);

				}  else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day);
					mPraise.setImageResource(R.drawable.praise_comment_small_day);

				}
			}
		}

	}

	/**
	 * 
	 * @Title:setSpecialDataCommentMap
	 * @Description : (设置专题评论数据)
	 * @param dataMap
	 * @return void
	 * @throws
	 */
	public void setSpecialDataCommentMap(Map<String, Object> dataMap) {
		// Unlike setDataCommentMap, a missing num still refreshes the badge, using the previous
		// count.
		if (dataMap != null) {
			my.setItemId(id);
			if (dataMap.get("num") != null) {
				comment_all = Integer.valueOf(dataMap.get("num").toString());
			}
			if (comment_all > 0) {
				badgeComment
						.setText(new StringBuilder(String.valueOf(comment_all))
								.toString());
				badgeComment.show();
			} else {
				badgeComment.hide();
			}

		}

	}

	/**
	 * 
	 * @Title: checkState
	 * @Description: (检查当前登录用户 收藏/赞状态)
	 * @return void 返回类型
	 * @throws
	 */
	private void checkState() {
		
		// Runs only for a logged-in user; otherwise the icons are left as they are.
		if (mGTVSDK.isLoggedIn()) {
			if (hasCollection) {
				mCollection
						.setBackgroundResource(R.drawable.action_collection_select);
			} else {
				if (context instanceof ImagePagerActivity) {
					mCollection
							.setBackgroundResource(R.drawable.pics_collection_unselect);
				} else {
					mCollection
							.setBackgroundResource(R.drawable.action_collection_unselect);
				}
			}
			

			if (hasPraised) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.praise_comment_small_day_s);
				mPraise.setImageResource(R.drawable.praise_comment_small_day_s);
			} else {
				if (context instanceof ImagePagerActivity) {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day);
					mPraise.setImageResource(R.drawable.praise_comment_small_day);

				}  else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.praise_comment_small_day);
					mPraise.setImageResource(R.drawable.praise_comment_small_day);

				}
			}

			
		}

	}

	/**
	 * Reloads the item after a login or registration, and derives hasCollection from status == 1.
	 */
	private void initData() {
		mTask = new GetMessageForWebAsyncTask((Activity) context, true, false);
		mTask.setUpdate(true);
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, "get_info",
				"id", id);
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData data) {
				dataMap = data.getDataMap();
				if (dataMap.get("status") != null) {
					hasCollection = Integer.parseInt(dataMap.get("status")
							.toString()) == 1;
					// Stores the item's own id as its value, as setDataCollectionMap does, before
					// the icons are refreshed.
					writeToByteArray(id, id);//收藏标志
					checkState();//初始化收藏
				}
			}

			@Override
			public void onFail(BaseResponseData data) {
			}

			@Override
			public void noUpdate(BaseResponseData data) {
			}

			@Override
			public void noNetwork() {
			}

		});
	}

	/**
	 * 
	 * @Title: setDownLoad
	 * @Description: (设置下载数据)
	 * @param name
	 * @param img
	 * @param polyv_vid
	 * @param id
	 * @return void 返回类型
	 * @throws
	 */
	public void setDownLoad(String name, String img, String polyv_vid,
			String id) {
		// Kept for download() and for the share popup in PlayerActivity; the id parameter becomes
		// videoId.
		this.name = name;
		this.img = img;
		this.polyv_vid = polyv_vid;
		this.videoId = id;
	}

	/**
	 * 
	 * @description 展示分享浮层
	 */
	private void showPopupWindow() {
		// The last constructor argument selects the popup mode by host: 1 for the gallery (which
		// also gets the pager), 2 for the player (which also gets the download data), and 0
		// otherwise.
		if (context instanceof ImagePagerActivity) {
			SharePopupwindow mPopupwindow = new SharePopupwindow(this.context,
					dataMap, true, hasCollection, 1);
			mPopupwindow.setmPager(mPager);
			mPopupwindow.showActionWindow(((Activity) this.context).getWindow()
					.getDecorView());
		} else if (context instanceof PlayerActivity) {
			SharePopupwindow mPopupwindow = new SharePopupwindow(this.context,
					dataMap, true, hasCollection, 2);
			mPopupwindow.setDownLoad(name, img, polyv_vid, videoId);
			mPopupwindow.showActionWindow(((Activity) this.context).getWindow()
					.getDecorView());
		} else {
			SharePopupwindow mPopupwindow = new SharePopupwindow(this.context,
					dataMap, true, hasCollection, 0);
			mPopupwindow.showActionWindow(((Activity) this.context).getWindow()
					.getDecorView());
		}
	}


	/**
	 * GTVSDKInterface 回调方法
	 */

	@Override
	public void GTVDidLogIn(GTVSDK gtvsdk) {
		// Both SDK callbacks post the collection-success message, which shows the toast, the
		// selected icon and the delegate notification.
		mHandler.sendEmptyMessageDelayed(COLLECTION_SUCESS, 20);
	}

	@Override
	public void GTVDidRegister(GTVSDK gtvsdk) {
		mHandler.sendEmptyMessageDelayed(COLLECTION_SUCESS, 20);

	}

	@Override
	public void GTVSDKrequestDidFailWithError(GTVSDK sdk, String error) {

	}

	/**
	 * 
	 * @Title: setCommentAll
	 * @Description: (评论数)
	 * @param comment_all
	 * @return void 返回类型
	 * @throws
	 */
	public void setCommentAll(int comment_all) {
		this.comment_all = comment_all;
		// A count of zero or below hides the badge.
		if (comment_all > 0) {
			badgeComment
					.setText(new StringBuilder(String.valueOf(comment_all))
							.toString());
			badgeComment.show();
		} else {
			badgeComment.hide();
		}
	}

	/**
	 * 
	 * @Title: setPager
	 * @Description: (组图回复,设置图片当前position)
	 * @param mPager
	 * @return void 返回类型
	 * @throws
	 */
	public void setPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	/**
	 * 
	 * @Title: setPosition
	 * @Description: (设置BottomCommentView position,回调时需要改状态.)
	 * @param position
	 * @return void 返回类型
	 * @throws
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 
	 * @Title: setDelegate
	 * @Description: (设置回调监听,作用于,更新json数据源的 即时性(更新当前item的收藏状态))
	 * @param delegate
	 * @return void 返回类型
	 * @throws
	 */
	public void setDelegate(CollectionCallBack delegate) {
		// Writes the static field, so the change affects every instance.
		BottomCommentView.delegate = delegate;
	}

	/**
	 * 
	 * @Title: getComment
	 * @Description: (获取评论数量等)
	 * @param context
	 * @param itemId
	 * @param videoCommentFragment
	 * @return void 返回类型
	 * @throws
	 */
	@SuppressWarnings("unused")
	public void getComment(Context context, String itemId,
			final  VideoCommentFragment videoCommentFragment) {
		// Replaces the item id used by later requests before the comment request is sent.
		this.id = itemId;
		String time = String.valueOf(new Constant().TIME);
		// 评论相关
		GetMessageForWebAsyncTask myDiscussTask = new GetMessageForWebAsyncTask(
				context, true, true);
		myDiscussTask.setUpdate(true);
		myDiscussTask.HideProgressBar();
		myDiscussTask.setDataLoader(new DataLoader<BaseResponseData>() {

			@Override
			public void updateView(BaseResponseData data) {
				Log.e("", "dbg---getComment----");
				setId(id);
				setDataCommentMap(data.getDataMap());
				// For a non-empty result, the fragment receives the comment count, so num must
				// then be present. A nested like map is passed to setDataPraiseMap.
				if (!data.getDataMap().isEmpty()) {
					if (videoCommentFragment != null) {
						videoCommentFragment.setItemList(Integer
								.valueOf(data.getDataMap().get("num")
										.toString()));
					}

					if (data.getDataMap().get("like")!=null) {
					// 赞相关
					Map<String, Object> dataLikeMap = (Map<String, Object>) data
							.getDataMap().get("like");
					setDataPraiseMap(dataLikeMap);
				}

				}

			}

			@Override
			public void onFail(BaseResponseData data) {
			}

			@Override
			public void noUpdate(BaseResponseData data) {
			}

			@Override
			public void noNetwork() {
			}

		});

		// Without both a token and a tokenkey, the request and its signature are built without
		// them; otherwise both include them.
		if (mGTVSDK.getToken() == null || mGTVSDK.getToken().length() == 0
				|| mGTVSDK.getTokenkey() == null
				|| mGTVSDK.getTokenkey().length() == 0) {

			String newSign = BuildConfig.getSign("version=20",
			
			"api=get_comment", "aid=" + User.AID,
					"sid=" + User.SID,
					"facility_id=" + User.FACILITY_ID,
					"facility_type=" + User.FACILITY_TYPE, "id=" + itemId,
					"ip=" + User.IP, "time=" + time, "page=1");
			myDiscussTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
			"get_comment", "aid", User.AID,
					"sid", User.SID, 
					"sign", newSign,
					"facility_id",
					User.FACILITY_ID , "facility_type",
					User.FACILITY_TYPE, 
					"id",
					itemId, "page", "1", "ip", User.IP, "time", time);

		} else {

			String newSign = BuildConfig.getSign("version=20",
			
			"api=get_comment", "aid=" + User.AID,
					"sid=" + User.SID,
					"facility_id=" + User.FACILITY_ID,
					"facility_type=" + User.FACILITY_TYPE,
					"token=" + mGTVSDK.getToken(),
					
					"tokenkey=" + mGTVSDK.getTokenkey(), "id=" + itemId,
					"ip=" + User.IP, "time=" + time, "page=1");
			myDiscussTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
			"get_comment", "aid", User.AID,
					"sid",
					User.SID,
					"token",
					mGTVSDK.getToken(),
					"tokenkey",
					mGTVSDK.getTokenkey(),
					"sign", newSign,
					"facility_id",
					User.FACILITY_ID, "facility_type",
					User.FACILITY_TYPE, "id", itemId, "page", "1", "ip",
					User.IP, "time", time);

		}

	}

	/**
	 * 
	 * @Title: getUserCollection
	 * @Description: (获取当前用户收藏状态)
	 * @param context
	 * @param itemId
	 * @return void 返回类型
	 * @throws
	 */
	public void getUserCollection(Context context, String itemId) {
		// Runs only when logged in. It sends op "3" to operate_collection, in place of the "1" and
		// "2" used to add and remove.
		Log.e("", "dbg---getUserCollection--");
		if (context instanceof SpecialActivity
				|| context instanceof IjkVideoPlaySpecialActicity) {
			coll_type = "2";
		} else {
			coll_type = "1";
		}
		String time = String.valueOf(new Constant().TIME);

		if (mGTVSDK.isLoggedIn()) {
			String newSign = BuildConfig.getSign("version=20",
			
			"api=operate_collection", "aid=" + User.AID,
					"sid=" + User.SID,
					"token=" + mGTVSDK.getToken(),
					"tokenkey=" + mGTVSDK.getTokenkey(), "ip=" + User.IP,
					"time=" + time, "facility_id=" + User.FACILITY_ID,
					"facility_type=" + User.FACILITY_TYPE, "id_data=" + itemId,
					"op=" + "3", "coll_type=" + coll_type);
			final GetMessageForWebAsyncTask getCollectionTask = new GetMessageForWebAsyncTask(
					context, true, true);
			getCollectionTask.setDataLoader(new DataLoader<BaseResponseData>() {

				@Override
				public void updateView(BaseResponseData data) {
					if (!data.getDataMap().isEmpty()
							&& data.getDataMap().get("status") != null) {
						// Expects status as an Integer. 0 and 1 set the flag; any other value
						// keeps the current flag before the icon is refreshed.
						switch ((Integer) data.getDataMap().get("status")) {
						case 0:
							hasCollection = false;
							break;
						case 1:
							hasCollection = true;
							break;
						default:
							break;
						}
						setHasCollection(hasCollection);
						setId(itemId);
						setDataCollectionMap(data.getDataMap());
					}

				}

				@Override
				public void onFail(BaseResponseData data) {
					// Failures and refusals are shown as toasts with the server's message.
					Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();

				}

				@Override
				public void noUpdate(BaseResponseData data) {
					Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void noNetwork() {
					Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();

				}

			});
			getCollectionTask.setUpdate(true);
			getCollectionTask.HideProgressBar();
			getCollectionTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
			"operate_collection", "aid", User.AID, "sid",
					User.SID,
					"facility_id", User.FACILITY_ID,
					"facility_type", User.FACILITY_TYPE, "token",
					mGTVSDK.getToken()
					, "tokenkey", mGTVSDK.getTokenkey()
					, "coll_type",coll_type, "id_data",
					itemId, "op", "3", "sign", newSign, "ip", User.IP, "time",
					time);

		}
	}

	/**
	 * Runs on a plain Thread and always ends by posting SAVE_SUCESS. message is set to success, to
	 * already saved when the exception message contains "图片已保存", or to failure. A null download
	 * result counts as a failure.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = SAVE_SUCESS;
			try {
				byte[] data = ImageUtil.getImage(filePath);
				if (data != null) {
					bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
				} else {
					throw new IOException();
				}
				ImageUtil.saveFile(context, bitmap, fileName);
				ImageUtil.scanPhoto(context, fileName);
				message = "图片保存成功！";
			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("图片已保存")) {
					message = "图片已保存！";

				} else {
					message = "图片保存失败！";
				}
				e.printStackTrace();

			}

			mHandler.sendMessage(msg);
		}
	};

	/**
	 * The inflated layout, assigned in the constructor.
	 */
	private View mView;// 本类加载的布局 view

	/**
	 * Static, so the task itself holds no reference to the view; the listener it carries still
	 * does.
	 */
	private static class LoadVideoInfoTask extends
			AsyncTask<String, Void, PolyvVideoVO> {

		private final ILoadVideoInfoListener listener;

		LoadVideoInfoTask(ILoadVideoInfoListener listener) {
			this.listener = listener;
		}

		@Override
		protected PolyvVideoVO doInBackground(String... params) {
			Video video;
			try {
				// Any exception from the Polyv lookup becomes null, which the listener reports as
				// a failure.
				video = PolyvSDKUtil.loadVideoJSON2Video(params[0]);
			} catch (Exception e) {
				video = null;
			}
			return video;
		}

		@Override
		protected void onPostExecute(PolyvVideoVO v) {
			super.onPostExecute(v);
			listener.onloaded(v);
		}

	}

	private interface ILoadVideoInfoListener {
		void onloaded(PolyvVideoVO video);
	}

	/**
	 * Static, with only a weak reference to the Context, so a running download does not keep the
	 * screen reachable.
	 */
	private static class MyDownloadListener implements
			IPolyvDownloaderProgressListener2 {
		private PolyvDownloadInfo downloadInfo;
		/**
		 * The last total reported by onDownload; it stays 0 if no progress arrived.
		 */
		private long total;
		private WeakReference<Context> contextWeakReference;

		MyDownloadListener(Context context, PolyvDownloadInfo downloadInfo) {
			super();
			this.contextWeakReference = new WeakReference<Context>(context);
			this.downloadInfo = downloadInfo;
		}

		@Override
		public void onDownloadSuccess(int bitrate) {
			Log.e("", "dbg---bitrate-"+bitrate);
			// A zero total becomes 1, so the record is written as complete, with current equal to
			// total. For example, after onDownload(..., 2048) the record is updated as 2048 of
			// 2048.
			if (total == 0)
				total = 1;
			downloadInfo.setBitrate(bitrate);
			downloadSQLiteHelper.update(downloadInfo, total, total);
		}

		@Override
		public void onDownloadFail(@NonNull PolyvDownloaderErrorReason errorReason) {
			String errorMsg = PolyvErrorMessageUtils
					.getDownloaderErrorMessage(errorReason.getType(),
							downloadInfo.getFileType());
			// The error code is appended so the toast and log show both the text and the code.
			errorMsg += "(error code " + errorReason.getType().getCode() + ")";
			Log.e("", "dbg--error--"+errorMsg);
			// The toast is shown only while the context can still be reached.
			if (contextWeakReference.get() != null){
				Toast.makeText(contextWeakReference.get(), errorMsg,
						Toast.LENGTH_LONG).show();

			}
		}

		@Override
		public void onDownload(long current, long total) {
			Log.e("", "dbg---current-"+current);
			Log.e("", "dbg---total-"+total);
			this.total = total;
		}

	}

}
