/*
 * Builds a bottom share sheet for one content item and handles each of its buttons. The
 * constructors copy fields out of the item map, InitPopView inflates the themed layout and wires
 * the buttons to onClick, and showActionWindow shows it full screen while dimming the host window.
 * onClick routes each tap: the share buttons hand a titled web link with a thumbnail to the share
 * SDK, the copy button puts the H5 link on the clipboard, the collection button adds or removes a
 * favourite through the server, and the download button saves the current pager image or queues a
 * video download. Image saving and collection results come back through mHandler, which updates
 * the toast and the collection icon. Collection data per item and user is stored in the "user"
 * shared preferences as a serialized map.
 */
package cn.welrefen.jstv.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.bean.PolyvDownloadInfo;
import cn.welrefen.jstv.callback.CollectionCallBack;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.db.PolyvDownloadSQLiteHelper;
import cn.welrefen.jstv.http.NetWorkHelper;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.loginsdk.GTVSDKInterface;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context must be an Activity, because darkenBackground, the share actions and the server
 * tasks all cast it to Activity.
 */
public class SharePopupwindow implements View.OnClickListener {
	private PopupWindow popupWindow;
	private LinearLayout share_qzone, share_qq, share_sina, share_wxpyq, share_weixin, share_copy_link, ll_bg,
			llCollection, ll_download;

	/**
	 * Result text of the last image save, written by saveFileRunnable on its worker thread and
	 * shown by mHandler on SAVE_SUCESS.
	 */
	protected String message;

	private ImageView iv_collection;

	private TextView tv_collection;

	private Context context;

	private Button share_cancel;

	/**
	 * Field map of the shown item, read by the map constructors and savePic; initData replaces it
	 * with the server's data map after a login.
	 */
	private Map<String, Object> itemList;

	private View layout;

	protected static final String TAG = "PopupwindowCom";

	/**
	 * Holds the most recent server request; initData and operateCollection each create a new one.
	 */
	private GetMessageForWebAsyncTask mTask;

	protected static final int COLLECTION_SUCESS = 0;
	protected static final int DEL_COLLECTION_SUCESS = 1;
	protected static final int SAVE_SUCESS = 3;

	private String content, summary;

	private String img;

	private String url;
	private String url_h5;

	private String title, id;

	private String name, videoId;

	/**
	 * Video id for the downloader, set only by the four-argument setDownLoad; download() does
	 * nothing while it is null or empty.
	 */
	private String polyv_vid;

	private Bitmap bitmap;

	/**
	 * Set by savePic just before saveFileRunnable starts, and read by that runnable on its worker
	 * thread.
	 */
	private String filePath, fileName;

	/**
	 * 1 makes the download button save the current image, 2 makes it download the video; any other
	 * value hides the button.
	 */
	private int showDownLoadIcon;

	/**
	 * Sent as coll_type; operateCollection switches it to "2" on the special-topic screens and no
	 * shown code sets it back.
	 */
	private String coll_type = "1";
	private String idData = "";
	/**
	 * hasCollection decides the next collection tap: true sends op "2" (remove), false sends op
	 * "1" (add).
	 */
	private boolean hasCollection = false, isShowMore;

	/**
	 * Only the map constructors set sp and mGTVSDK; with the five-argument constructor itemList is
	 * also null, and the collection tap returns before it would use them.
	 */
	private SharedPreferences sp;

	/**
	 * Must be set through setmPager before savePic runs, since the current page index picks the
	 * image and the file name.
	 */
	private ViewPager mPager;
	private GTVSDK mGTVSDK;

	protected Toast toast;
	/**
	 * Created while the object is constructed, so it is bound to the Looper of the thread that
	 * builds the popup; background work posts here to touch the views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SAVE_SUCESS:
				toast.setText(message);
				toast.show();
				break;
			case COLLECTION_SUCESS:
				// Marking the item as collected makes the next tap on the button send a removal.
				hasCollection = true;
				toast.setText("收藏成功");
				toast.show();
				iv_collection.setBackgroundResource(R.drawable.tab_collect_day_s);
				tv_collection.setText("已收藏");
				break;
			case DEL_COLLECTION_SUCESS:
				hasCollection = false;
				toast.setText("取消收藏");
				toast.show();

				// The landscape layout uses its own unselected icon, so the un-collect case checks
				// the layout mode.
				if (isLandShare) {
					iv_collection.setBackgroundResource(R.drawable.land_share_msg_icon);
				} else {
					iv_collection.setBackgroundResource(R.drawable.tab_collect_day_thin);
				}
				tv_collection.setText("收藏");
				break;
			default:
				break;
			}
		}
	};

	// 分享的监听
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// These toasts are made fresh for each share event instead of reusing the shared toast
			// field.
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(context, "分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
		}
	};
	public static CollectionCallBack delegate;

	/**
	 * Share-only constructor: itemList, sp and mGTVSDK stay null, isShowMore is false and
	 * showDownLoadIcon is 0, so both the collection and the download buttons are hidden.
	 */
	public SharePopupwindow(Context context, String content, String img, String url, String title) {
		this.context = context;
		this.content = content;
		this.img = img;
		this.url = url;
		this.title = title;
		InitPopView();
	}

	/**
	 * Missing keys fall back to "" except content, which falls back to the literal "content"; an
	 * empty title takes title_short, so {"title":"", "title_short":"News"} gives "News".
	 * isLandShare stays false, so the portrait layout is used.
	 */
	public SharePopupwindow(Context context, final Map<String, Object> itemList, boolean isShowMore,
			boolean hasCollection, final int showDownLoadIcon) {
		this.isShowMore = isShowMore;
		this.hasCollection = hasCollection;
		this.context = context;
		this.itemList = itemList;
		this.showDownLoadIcon = showDownLoadIcon;
		sp = context.getSharedPreferences("user", context.MODE_PRIVATE);

		content = itemList.get("content") != null ? itemList.get("content").toString() : "content";
		img = itemList.get("pic") != null ? itemList.get("pic").toString() : "";
		url = itemList.get("video") != null ? itemList.get("video").toString() : "";
		title = itemList.get("title") != null ? itemList.get("title").toString() : "";
		if (title.length() == 0)
			title = itemList.get("title_short") != null ? itemList.get("title_short").toString() : "";
		url_h5 = itemList.get("url_h5") != null ? itemList.get("url_h5").toString() : "";
		summary = itemList.get("summary") != null ? itemList.get("summary").toString() : "";
		id = itemList.get("id") != null ? itemList.get("id").toString() : "";
		mGTVSDK = GTVSDK.initGTVSDK(context);
		InitPopView();
	}

	public SharePopupwindow(Context context, final Map<String, Object> itemList, boolean isShowMore,
			boolean hasCollection, final int showDownLoadIcon, boolean isLandShare) {
		// Assigned before InitPopView because that method picks the portrait or landscape layout
		// from this flag.
		this.isLandShare = isLandShare;
		this.isShowMore = isShowMore;
		this.hasCollection = hasCollection;
		this.context = context;
		this.itemList = itemList;
		this.showDownLoadIcon = showDownLoadIcon;
		sp = context.getSharedPreferences("user", context.MODE_PRIVATE);
		content = itemList.get("content") != null ? itemList.get("content").toString() : "content";
		img = itemList.get("pic") != null ? itemList.get("pic").toString() : "";
		url = itemList.get("video") != null ? itemList.get("video").toString() : "";
		title = itemList.get("title") != null ? itemList.get("title").toString() : "";
		if (title.length() == 0)
			title = itemList.get("title_short") != null ? itemList.get("title_short").toString() : "";
		url_h5 = itemList.get("url_h5") != null ? itemList.get("url_h5").toString() : "";
		summary = itemList.get("summary") != null ? itemList.get("summary").toString() : "";
		id = itemList.get("id") != null ? itemList.get("id").toString() : "";
		mGTVSDK = GTVSDK.initGTVSDK(context);
		InitPopView();
	}

	/**
	 * Changing this after construction does not re-inflate the layout; it only changes the icon
	 * chosen when a favourite is removed.
	 */
	boolean isLandShare;

	public boolean isLandShare() {
		return isLandShare;
	}

	public void setLandShare(boolean isLandShare) {
		this.isLandShare = isLandShare;
	}

	public boolean isHasCollection() {
		return hasCollection;
	}

	/**
	 * Only a true value updates the views; passing false changes the flag but leaves the icon and
	 * text as they are.
	 */
	public void setHasCollection(boolean hasCollection) {
		this.hasCollection = hasCollection;
		if (hasCollection && iv_collection != null) {
			iv_collection.setBackgroundResource(R.drawable.tab_collect_day_s);
			tv_collection.setText("已收藏");
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgcolor
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	private void darkenBackground(Float bgcolor, Context context) {
		// Dimming is done by lowering the host window's alpha: showActionWindow passes 0.5 and the
		// dismiss listener passes 1 to restore it.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgcolor;
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		((Activity) context).getWindow().setAttributes(lp);

	}

	public void showActionWindow(View parent) {

		// A new popup is created on each show; it fills the screen so that taps on ll_bg outside
		// the sheet can dismiss it.
		popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);

		darkenBackground(0.5f, context);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int winWith = windowManager.getDefaultDisplay().getWidth();
		final int winHeight = winWith / 2;
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.anim.slide_in_from_bottom);
		// Restores the host window to full opacity whenever the sheet closes, whichever button
		// closed it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				darkenBackground(1f, context);
			}

		});
	}

	/**
	 * Static so the static MyDownloadListener can update download rows; every InitPopView call
	 * reassigns it for all instances.
	 */
	private static PolyvDownloadSQLiteHelper downloadSQLiteHelper;

	private void InitPopView() {
		downloadSQLiteHelper = PolyvDownloadSQLiteHelper.getInstance(context);
		// The theme is applied to the host context before inflation so the layout resolves night
		// or day attributes.
		if (SharePrefsUtil.getIsNight(context)) {
			context.setTheme(R.style.Theme_setting_night);
		} else {
			context.setTheme(R.style.Theme_setting_day);
		}

		// One toast is reused for handler messages, so a new result replaces the text of the
		// previous one.
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		if (isLandShare) {
			layout = inflater.inflate(R.layout.sharepopupwindow_layout_land, null);
		} else {
			layout = inflater.inflate(R.layout.sharepopupwindow_layout, null);
		}

		share_cancel = (Button) layout.findViewById(R.id.share_cancel);

		ll_bg = (LinearLayout) layout.findViewById(R.id.ll_bg);

		share_copy_link = (LinearLayout) layout.findViewById(R.id.share_copy_link);
		share_qq = (LinearLayout) layout.findViewById(R.id.share_qq);
		share_qzone = (LinearLayout) layout.findViewById(R.id.share_qzone);
		share_sina = (LinearLayout) layout.findViewById(R.id.share_sina);
		share_wxpyq = (LinearLayout) layout.findViewById(R.id.share_wxpyq);
		llCollection = (LinearLayout) layout.findViewById(R.id.ll_collection);
		ll_download = (LinearLayout) layout.findViewById(R.id.ll_download);
		share_weixin = (LinearLayout) layout.findViewById(R.id.share_weixin);
		iv_collection = (ImageView) layout.findViewById(R.id.iv_collection);
		tv_collection = (TextView) layout.findViewById(R.id.tv_collection);

		// Only the icon is set here; the text label keeps the layout's default until the handler
		// or setHasCollection changes it.
		if (hasCollection) {
			iv_collection.setBackgroundResource(R.drawable.tab_collect_day_s);
		}
		/**
		 * 根据isShowMore显示收藏和下载
		 */
		if (isShowMore) {
			llCollection.setVisibility(View.VISIBLE);
			ll_download.setVisibility(View.VISIBLE);
		} else {
			llCollection.setVisibility(View.INVISIBLE);
			ll_download.setVisibility(View.INVISIBLE);
		}
		// This check runs after the isShowMore branch and overrides it for the download button:
		// isShowMore true with showDownLoadIcon 0 hides it, isShowMore false with 2 shows it.
		if (showDownLoadIcon == 1 || showDownLoadIcon == 2) {
			ll_download.setVisibility(View.VISIBLE);
		} else {
			ll_download.setVisibility(View.INVISIBLE);
		}

		share_cancel.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_wxpyq.setOnClickListener(this);
		llCollection.setOnClickListener(this);
		ll_download.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_copy_link.setOnClickListener(this);
		ll_bg.setOnClickListener(this);

	}

	// 请求权限
	private void requestPermission2(final int showDownLoadIcon, Context context, String... permissions) {
		// The granted and the denied callbacks run the same save or download, so the action is
		// attempted once the request finishes either way.
		AndPermission.with(context).runtime().permission(permissions).onGranted(new Action<List<String>>() {
			@Override
			public void onAction(List<String> permissions) {
				if (showDownLoadIcon == 1) {
					savePic();
				} else if (showDownLoadIcon == 2) {
					download_video();
				}

			}

		}).onDenied(new Action<List<String>>() {
			@Override
			public void onAction(@NonNull List<String> permissions) {
				if (showDownLoadIcon == 1) {
					savePic();
				} else if (showDownLoadIcon == 2) {
					download_video();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		UMImage image;
		// Thumbnail comes from the item's image URL when one is set, otherwise from a bundled
		// drawable.
		if (img != null && img.trim().length() > 0) {
			image = new UMImage(context, img);// 图片
		} else {
			if ("welrefen".equals("welrefen")) {
				image = new UMImage(context, R.drawable.icon);// 图片
			} else {
				image = new UMImage(context, R.drawable.icon_capf);
			}
		}
		// The shared link is always url_h5; it is built on every click, even for buttons that do
		// not share.
		UMWeb web = new UMWeb(url_h5);
		switch (v.getId()) {
		case R.id.ll_bg:
			if (popupWindow != null)
				popupWindow.dismiss();
			break;
		case R.id.ll_download:
			Log.e("", "fyk--ll_download---");
			// Runtime storage permission only exists from Android 6.0 (M); on older versions the
			// action runs directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!AndPermission.hasPermissions(context, Permission.Group.STORAGE)) {
					Toast.makeText(context, "请赋予存储权限", Toast.LENGTH_SHORT).show();
					// In this branch the save or download starts from the permission callback
					// instead of here.
					requestPermission2(showDownLoadIcon, context, Permission.Group.STORAGE);
				} else {
					if (showDownLoadIcon == 1) {
						savePic();
					} else if (showDownLoadIcon == 2) {
						Log.e("", "fyk--ll_download2---");
						download_video();
					}
				}
			} else {
				if (showDownLoadIcon == 1) {
					savePic();
				} else if (showDownLoadIcon == 2) {
					download_video();
				}
			}
			break;
		case R.id.share_weixin:
			/***
			 * 微信
			 */
			if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
				web.setTitle(title);// 标题
				web.setThumb(image); // 缩略图
				web.setDescription(summary);// 描述
				new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
						.withMedia(web).share();

			} else {
				Toast.makeText(context, "请先安装客户端", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.share_wxpyq:
			/***
			 * 朋友圈
			 */
			if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
				web.setTitle(title);// 标题
				web.setThumb(image); // 缩略图
				web.setDescription(summary);// 描述
				new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
						.withMedia(web).share();

			} else {
				Toast.makeText(context, "请先安装客户端", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.share_cancel:
			// Unlike the ll_bg case this has no null check, so it relies on showActionWindow
			// having created popupWindow.
			popupWindow.dismiss();
			break;
		case R.id.share_sina:
			/***
			 * 新浪
			 */
			if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.SINA)) {
				web.setTitle(title);// 标题
				web.setThumb(image); // 缩略图
				web.setDescription(summary);// 描述
				new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
						.withMedia(web).share();

			} else {
				Toast.makeText(context, "请先安装客户端", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.share_qzone:
			// QZone sharing is allowed when either the QQ or the QZone client is installed.
			if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.QQ)
					|| UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.QZONE)) {
				web.setTitle(title);// 标题
				web.setThumb(image); // 缩略图
				web.setDescription(summary);// 描述
				new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
						.withMedia(web).share();
			} else {
				Toast.makeText(context, "请先安装客户端", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_qq:
			if (UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.QQ)) {
				web.setTitle(title);// 标题
				web.setThumb(image); // 缩略图
				web.setDescription(summary);// 描述
				new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
						.withMedia(web).share();
			} else {
				Toast.makeText(context, "请先安装客户端", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_copy_link:
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			cm.setText(url_h5);
			Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_collection:
			// Without an item map there is no id to collect, so the tap is ignored.
			if (itemList == null || itemList.isEmpty())
				return;

			if (context instanceof ImagePagerActivity) {
				((ImagePagerActivity) context).isFocus = true;
			}
			// When not logged in the tap only starts login; after login or registration initData
			// refreshes the collected state, and the user has to tap again to add or remove.
			if (!mGTVSDK.isLoggedIn()) {
				mGTVSDK.logIn(new GTVSDKInterface() {
					@Override
					public void GTVSDKrequestDidFailWithError(GTVSDK tvSDK, String errorMessage) {
					}

					@Override
					public void GTVDidRegister(GTVSDK tvSDK) {
						initData();

					}

					@Override
					public void GTVDidLogIn(GTVSDK tvSDK) {
						initData();

					}
				});
				return;
			}

			// Loads this user's stored value for the item id from shared preferences before
			// sending the request.
			idData = readFromByteArray(id);
			if (hasCollection) {
				operateCollection("2");
			} else {
				operateCollection("1");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for "get_info" on the item id, replaces itemList with the returned map and,
	 * when it has a status, sets hasCollection from it (1 means collected), stores the id for the
	 * current user and refreshes the icon.
	 */
	private void initData() {
		mTask = new GetMessageForWebAsyncTask((Activity) context, true, false);
		mTask.setUpdate(true);
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] { "get_info", "id", id });
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {
			@Override
			public void updateView(BaseResponseData data) {
				itemList = data.getDataMap();

				if (itemList.get("status") != null) {
					hasCollection = Integer.parseInt(itemList.get("status").toString()) == 1 ? true : false;
					writeToByteArray(id, id);
					checkState();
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
	 * Adds (op "1") or removes (op "2") the item id as a favourite; on success it updates the
	 * stored per-user value and posts the matching handler message.
	 */
	private void operateCollection(final String op) {
		if (context instanceof SpecialActivity || context instanceof IjkVideoPlaySpecialActicity) {
			coll_type = "2";
		}
		// One timestamp is used for both the signature and the request, so the two match.
		String time = String.valueOf(new Constant().TIME);
		// The signature covers the same key/value pairs the request sends; adding, removing or
		// changing a request parameter needs the same change here.
		String newSign = BuildConfig.getSign("version=20", "api=operate_collection", "aid=" + Constant.User.AID,
				"sid=" + Constant.User.SID, "token=" + mGTVSDK.getToken(), "tokenkey=" + mGTVSDK.getTokenkey(),
				"facility_id=" + Constant.User.FACILITY_ID, "facility_type=" + Constant.User.FACILITY_TYPE,
				"ip=" + Constant.User.IP, "time=" + time, "coll_type=" + coll_type, "op=" + op, "id_data=" + id);

		mTask = new GetMessageForWebAsyncTask((Activity) context, false, true);
		mTask.HideProgressBar();
		mTask.setDataLoader(new DataLoader<BaseResponseData>() {
			@Override
			public void updateView(BaseResponseData data) {
				// A removal clears the stored value; an addition stores whatever data the server
				// returned.
				if (op.equals("2")) {
					idData = "";
					writeToByteArray(id, idData);
					// The view update goes through mHandler after 20 ms instead of touching the
					// views inside this callback.
					mHandler.sendEmptyMessageDelayed(DEL_COLLECTION_SUCESS, 20);

				} else {
					idData = data.getData();
					writeToByteArray(id, idData);
					mHandler.sendEmptyMessageDelayed(COLLECTION_SUCESS, 20);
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
		// The first array element names the API; the rest are key/value pairs in order.
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR, new String[] { "operate_collection", "aid",
				Constant.User.AID, "sid", Constant.User.SID, "facility_id", Constant.User.FACILITY_ID, "facility_type",
				Constant.User.FACILITY_TYPE, "token", mGTVSDK.getToken(), "tokenkey", mGTVSDK.getTokenkey(), "sign",
				newSign, "id_data", id, "coll_type", coll_type, "op", op, "ip", Constant.User.IP, "time", time });

	}

	/**
	 * Refreshes the icon only while logged in; the unselected icon differs for the image pager
	 * screen.
	 */
	private void checkState() {
		if (mGTVSDK.isLoggedIn()) {
			if (hasCollection) {
				iv_collection.setBackgroundResource(R.drawable.tab_collect_day_s);
			} else {
				if (context instanceof ImagePagerActivity) {
					iv_collection.setBackgroundResource(R.drawable.pics_collection_unselect);
				} else {
					iv_collection.setBackgroundResource(R.drawable.action_collection_unselect);
				}

			}
		}
	}

	/**
	 * Stores a one-entry map {userID: filmIDData}, Java-serialized and Base64-encoded, under the
	 * key filmID in the "user" preferences; for user "u1", id "42" and data "x", key "42" holds
	 * the encoding of {"u1":"x"}. Writing for another user replaces the whole entry.
	 */
	private void writeToByteArray(String filmID, String filmIDData) {
		ByteArrayOutputStream byteArrayOutputStream;
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put(mGTVSDK.getUserID(), filmIDData);
			byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(map);
			sp.edit().putString(filmID, new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)))
					.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses writeToByteArray: decodes and deserializes the map stored under filmID and returns
	 * the current user's value; it returns null when the map has no entry for this user and an
	 * empty string when any step throws, such as for a missing key read as "0".
	 */
	private String readFromByteArray(String filmID) {
		try {
			String uid = sp.getString(filmID, "0");

			byte[] mobileBytes = Base64.decode(uid.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			HashMap<String, String> userInfo = (HashMap<String, String>) objectInputStream.readObject();

			return userInfo.get(mGTVSDK.getUserID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public ViewPager getmPager() {
		return mPager;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	/**
	 * Needs an ImagePagerActivity host, mPager set and a "title" key; the URL is the "url" of the
	 * pic_ex entry at the current page, so title "Lake" on page 3 saves "Lake_3.jpg". Without
	 * pic_ex, filePath keeps its previous value.
	 */
	public void savePic() {
		((ImagePagerActivity) context).isFocus = true;
		if (itemList.get("pic_ex") != null) {
			ArrayList<HashMap<String, String>> pics = (ArrayList<HashMap<String, String>>) itemList.get("pic_ex");
			filePath = pics.get(mPager.getCurrentItem()).get("url").toString();
		}
		fileName = new StringBuilder(itemList.get("title").toString()).append("_").append(mPager.getCurrentItem())
				.append(".jpg").toString();
		// The fetch and save run on a new thread; the outcome returns to the UI through mHandler.
		new Thread(saveFileRunnable).start();

	}

	/**
	 * Stops with a toast when there is no network, downloads on Wi-Fi, and on a mobile network
	 * downloads only when Constant.IS3G is true.
	 */
	private void download_video() {
		if (!NetWorkHelper.checkNetState(context)) {
			Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (NetWorkHelper.checkwifi(context)) {
			download();
		} else if (Constant.IS3G) {
			download();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.refuse_3g_down), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 设置下载视频的信息
	 * 
	 */
	public void setDownLoad(String[] items, HashMap<String, Object> leshi_url, String name, String img, String uu,
			String vu, String id) {

		// This overload stores only name, img and id, so polyv_vid keeps whatever value it had
		// before.
		this.name = name;
		this.img = img;
		this.videoId = id;
	}

	/**
	 * Supplies the video id that download() needs before a video download can start.
	 */
	public void setDownLoad(String name, String img, String polyv_vid, String id) {
		this.name = name;
		this.img = img;
		this.polyv_vid = polyv_vid;
		this.videoId = id;
	}

	private void download() {
		if (polyv_vid != null && polyv_vid.length() > 0) {
			download(polyv_vid, name, img, videoId);
			return;
		}

	}

	/**
	 * Loads the video's info in the background, then shows a single-choice dialog of bitrates;
	 * choosing one records the task in the download database and starts the downloader.
	 */
	public void download(final String vid, final String title, final String img, final String videoId) {
		Log.e("", "fyk----img---" + img);
		LoadVideoInfoTask loadVideoInfoTask = new LoadVideoInfoTask(new ILoadVideoInfoListener() {

			@Override
			public void onloaded(final PolyvVideoVO v) {
				if (v == null) {
					Toast.makeText(context, "获取下载信息失败，请重试", Toast.LENGTH_SHORT).show();
					return;
				}

				// One option per definition the video reports through getDfNum.
				String[] items = PolyvBitRate.getBitRateNameArray(v.getDfNum());
				AlertDialog.Builder selectDialog = new AlertDialog.Builder(context).setTitle("请选择下载码率")
						.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// List positions start at 0 and bitrates at 1, so the first item
								// requests bitrate 1.
								int bitrate = which + 1;
								PolyvDownloadInfo downloadInfo = new PolyvDownloadInfo(vid, v.getDuration(),
										v.getFileSizeMatchVideoType(bitrate, 0), bitrate, title);
								downloadInfo.setFileType(0);
								downloadInfo.setPic(img);
								downloadInfo.setVideoId(videoId);
								Log.i("videoAdapter", downloadInfo.toString());
								// A new row is inserted only when the database lacks this entry;
								// otherwise the queued message is shown and nothing starts.
								if (downloadSQLiteHelper != null && !downloadSQLiteHelper.isAdd(downloadInfo)) {
									Toast.makeText(context, "后台下载中...", Toast.LENGTH_SHORT).show();
									downloadSQLiteHelper.insert(downloadInfo);
									PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(vid,
											bitrate, downloadInfo.getFileType());
									// The listener is attached before start so progress and
									// completion from the first callback are recorded.
									polyvDownloader.setPolyvDownloadProressListener2(
											new MyDownloadListener(context, downloadInfo));
									polyvDownloader.start(context);
								} else {
									Toast.makeText(context, "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();
								}

								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = selectDialog.show();
				alertDialog.setCanceledOnTouchOutside(true);
			}
		});
		loadVideoInfoTask.execute(new String[] { vid });
	}

	private interface ILoadVideoInfoListener {
		public void onloaded(PolyvVideoVO v);
	}

	/**
	 * Static task that loads the video info off the main thread; any exception produces null, and
	 * onPostExecute hands the result to the listener on the main thread.
	 */
	private static class LoadVideoInfoTask extends AsyncTask<String, Void, PolyvVideoVO> {
		private final ILoadVideoInfoListener l;

		LoadVideoInfoTask(ILoadVideoInfoListener l) {
			this.l = l;
		}

		@Override
		protected PolyvVideoVO doInBackground(String... params) {
			Video video = null;
			try {
				video = PolyvSDKUtil.loadVideoJSON2Video(params[0]);
			} catch (Exception e) {
			}
			// A Video is returned as its PolyvVideoVO type; null here makes the listener show the
			// fetch-failure toast.
			return video;
		}

		@Override
		protected void onPostExecute(PolyvVideoVO v) {
			super.onPostExecute(v);
			l.onloaded(v);
		}

	}

	/**
	 * Receives progress for one download row and writes the final state to the shared download
	 * database.
	 */
	private static class MyDownloadListener implements IPolyvDownloaderProgressListener2 {
		// 这里的 Context 是弱引用的
		private WeakReference<Context> contextWeakReference;
		// 下载列表的条目对象
		private PolyvDownloadInfo downloadInfo;
		// 用于保存下载的总大小
		private long total;

		// 弱引用的Context
		MyDownloadListener(Context context, PolyvDownloadInfo downloadInfo) {
			// A weak reference lets a long download finish without keeping the host context
			// reachable.
			contextWeakReference = new WeakReference<Context>(context);
			this.downloadInfo = downloadInfo;
		}

		@Override
		public void onDownload(long current, long total) {
			Log.e("", "fyk---current-" + current);

			Log.e("", "fyk---total-" + total);
			// 在下载过程中回调，保存下载总大小
			this.total = total;
		}

		@Override
		public void onDownloadSuccess(int bitrate) {
			// On success the row is updated with the final bitrate and with the total stored as
			// both progress and size.
			Log.e("", "fyk---bitrate-" + bitrate);
			// 未取得总大小时按1记录
			if (total == 0)
				total = 1;
			downloadInfo.setBitrate(bitrate);
			downloadSQLiteHelper.update(downloadInfo, total, total);
		}

		@Override
		public void onDownloadFail(@NonNull PolyvDownloaderErrorReason errorReason) {
			// Builds a readable message for the error type and appends its numeric code.
			String errorMsg = PolyvErrorMessageUtils.getDownloaderErrorMessage(errorReason.getType(),
					downloadInfo.getFileType());
			errorMsg += "(error code " + errorReason.getType().getCode() + ")";
			Log.e("", "fyk--error--" + errorMsg);
			// The toast is shown only while the context has not been collected.
			if (contextWeakReference.get() != null) {
				Toast.makeText(contextWeakReference.get(), errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Runs on a worker thread: fetches the image bytes, decodes them, saves the file and scans it
	 * into the gallery. Null data is turned into an IOException so it takes the failure path.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = SAVE_SUCESS;
			try {
				byte[] data = ImageUtil.getImage(filePath);
				if (data == null) {
					throw new IOException("image data unavailable");
				}
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				ImageUtil.saveFile(context, bitmap, fileName);
				ImageUtil.scanPhoto(context, fileName);
				message = "图片保存成功！";
			} catch (Exception e) {
				// An exception whose message contains the already-saved text is reported as
				// already saved rather than as a failure.
				if (e.getMessage() != null && e.getMessage().contains("图片已保存")) {
					message = "图片已保存！";
				} else {
					message = "图片保存失败！";
				}

				e.printStackTrace();
			}
			// The same SAVE_SUCESS message is sent on every outcome; only the message text
			// differs.
			mHandler.sendMessage(msg);
		}
	};
}
