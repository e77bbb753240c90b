/*
 * Feeds a ListView with one row per downloaded or downloading video, showing a thumbnail, title,
 * percentage and a status label with an icon. At construction each entry gets a progress listener
 * attached to its PolyvDownloader. The SDK callbacks post messages carrying the row position to a
 * Handler, which finds that row among the visible children and updates its text and icon. Tapping
 * the thumbnail switches between start and pause, or opens PlayerActivity, using the status
 * label's text as the state. A long press deletes the download after confirmation, trimming the
 * data list and the listener list at the same index so the two stay aligned.
 */
package cn.welrefen.jstv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.bean.PolyvDownloadInfo;
import cn.welrefen.jstv.db.PolyvDownloadSQLiteHelper;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.DensityUtil;
import cn.welrefen.jstv.utils.PolyvErrorMessageUtils;
import cn.welrefen.jstv.widget.DelDialog;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

/**
 * Rows are recycled per view type, and every row type uses the same item layout; holders are
 * stored under separate tag keys.
 */
public class ABAdapter extends BaseAdapter {

	private Context context;
	/**
	 * View type ids returned by getItemViewType; getViewTypeCount must return 2 to cover both.
	 */
	private final static int TYPE_Letv = 0;
	private final static int TYPE_Poly = 1;
	/**
	 * Static, so every adapter instance shares it; each constructor call reassigns it from
	 * getInstance.
	 */
	private static PolyvDownloadSQLiteHelper downloadSQLiteHelper;
	/**
	 * Holds only the downloader fetched last in initDownloaders; other methods look downloaders up
	 * again by vid and bitrate.
	 */
	private PolyvDownloader downloader ;
	/**
	 * Margin around each thumbnail, 5dp converted to pixels.
	 */
	private int px;
	/**
	 * Thumbnail width in pixels; the height is derived from it at 16:9 in getView.
	 */
	private int width;
	/**
	 * Values for Message.what, sent by MyDownloadListener and handled by handler.
	 */
	private final static int REFRESH_PROGRESS = 1;
	private final static int SUCCESS = 2;
	private final static int FAILURE = 3;
	private ListView listView;
	
	/**
	 * Parallel to data: the listener at index i reports progress for the row at index i.
	 */
	private ArrayList<MyDownloadListener> listener;

	/**
	 * Order matters: listeners are built from downloadInfos before the same list is appended to
	 * data, so both lists share indices.
	 */
	public ABAdapter(Context context,LinkedList<PolyvDownloadInfo> downloadInfos,ListView listView) {
		this.context = context;
		this.listView = listView;
		
		// For example, a phone screen 1080px wide gives 1080 / 3 + 15 = 375px, and getView then
		// makes the image 375 * 9 / 16 = 210px tall.
		if (CommonUtil.isTablet(context)) {
			this.width = CommonUtil.getChildScreenWidth(context) / 3;
		} else {
			this.width = CommonUtil.getScreenWidth(context) / 3 + 15;
		}
		
		px = DensityUtil.dip2px(context, 5);
		downloadSQLiteHelper = PolyvDownloadSQLiteHelper.getInstance(context);
		listener = new ArrayList<MyDownloadListener>();
		initDownloaders(downloadInfos);
		data.addAll(downloadInfos);
	}
	
	/**
	 * Builds one listener per entry, with position equal to the list index. Registering it on the
	 * downloader routes that video's SDK callbacks to this adapter's handler.
	 */
	private void initDownloaders(LinkedList<PolyvDownloadInfo> polyList) {
		for (int i = 0; i < polyList.size(); i++) {
			PolyvDownloadInfo info = polyList.get(i);
			String _vid = info.getVid();
			/* MyDownloadListener(Context context,PolyvDownloadInfo downloadInfo,int position)
			  构造函数需要参数
			  context上下文环境,
			  PolyvDownloadInfo描述下载或已下载视频的实体类
			  position视频item position 
			*/
			int position = i;
			downloader = PolyvDownloaderManager.getPolyvDownloader(_vid, info.getBitrate());
			MyDownloadListener listener = new MyDownloadListener(
					context, info, position);
			this.listener.add(listener);
			//setPolyvDownloadProressListener2是为下载器添加监听器，
			//onDownload(long current, long total)回调下载进度，参数current,total分别代表当前已经下载的大小和视频文件总大小，
			//onDownloadSuccess(int bitrate) 视频下载成功后回调，参数bitrate代表所下载的码率
			//onDownloadFail(PolyvDownloaderErrorReason errorReason) 视频下载失败后回调，参数errorReason代表失败的原因
			downloader.setPolyvDownloadProressListener2(listener);
		}
	}

	/**
	 * Entries that are PolyvDownloadInfo are TYPE_Poly; anything else falls back to TYPE_Letv.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = TYPE_Letv;
		if(data.get(position) instanceof PolyvDownloadInfo){
			result = TYPE_Poly;
		}
		return result;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Backing list for all rows; indices here are the positions used by listener messages and
	 * deletion.
	 */
	private List<Object> data = new ArrayList<Object>();

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row, then reinstalls three listeners on it: a row click to play, a thumbnail click
	 * to start, pause or play, and a long click to delete. The listeners are recreated on every
	 * bind, so they always capture the current position and item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		PolyViewHolder polyViewHolder = null;
		final Letvholder letvViewHolder;
		// A fresh row gets both holder objects, but only the one matching its type is filled and
		// stored under that type's tag.
		if (convertView == null) {
			letvViewHolder = new Letvholder();
			polyViewHolder = new PolyViewHolder();

			switch (type) {
			case TYPE_Letv:
				convertView = View.inflate(context, R.layout.gridview_download_item, null);
				letvViewHolder.videoImage = (ImageView) convertView.findViewById(R.id.video_download_image);	
				letvViewHolder.videoType = (TextView) convertView.findViewById(R.id.video_download_type);
				letvViewHolder.statusImg = (ImageView) convertView.findViewById(R.id.iv_down_status);
				letvViewHolder.videoName = (TextView) convertView.findViewById(R.id.video_download_name);
				letvViewHolder.statusTv = (TextView) convertView.findViewById(R.id.tv_down_status);
				letvViewHolder.statusRate = (TextView) convertView.findViewById(R.id.tv_down_rate);
				convertView.setTag(R.id.tag_first, letvViewHolder);
				break;
			case TYPE_Poly:
				convertView = View.inflate(context, R.layout.gridview_download_item, null);
				polyViewHolder.videoImage = (ImageView) convertView.findViewById(R.id.video_download_image);
				polyViewHolder.statusImg = (ImageView) convertView.findViewById(R.id.iv_down_status);
				polyViewHolder.videoName = (TextView) convertView.findViewById(R.id.video_download_name);
				polyViewHolder.statusTv = (TextView) convertView.findViewById(R.id.tv_down_status);
				polyViewHolder.statusRate = (TextView) convertView.findViewById(R.id.tv_down_rate);
				convertView.setTag(R.id.tag_second, polyViewHolder);
				break;

			default:
				break;
			}
		}else{
			switch (type) {
			case TYPE_Letv:
				letvViewHolder = (Letvholder) convertView.getTag(R.id.tag_first);
				break;
			case TYPE_Poly:
				polyViewHolder = (PolyViewHolder) convertView.getTag(R.id.tag_second);
				break;

			default:
				break;
			}
		}
		
		// The layout params are rebuilt on every bind, so recycled rows are resized to the current
		// width.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,width*9/16);
		lp.setMargins(px,px,px,px);
		final Object item = data.get(position);
		
		switch (type) {
		case TYPE_Poly:
			
			polyViewHolder.videoImage.setLayoutParams(lp);
			
			PolyvDownloadInfo info2 = (PolyvDownloadInfo) item;

			long duration = info2.getDuration(); 
			long filesize = info2.getFilesize();
			long currentSize = info2.getPercent();
			long totalSize=info2.getTotal();
			x.image().bind(polyViewHolder.videoImage, info2.getPic(), JstvApplcation.mOptionsX);
			polyViewHolder.videoName.setText(info2.getTitle());
			// The percentage comes from the stored sizes, e.g. percent 30 of total 120 gives 100 *
			// 30 / 120 = 25%. A zero total shows "0" and avoids dividing by zero.
			if (totalSize != 0) {
				polyViewHolder.statusRate.setText((100*currentSize/totalSize) + "%");
			} else {
				polyViewHolder.statusRate.setText("0");
			}

			// 下载完成情况
			if (totalSize != 0 && totalSize==currentSize) {
				polyViewHolder.statusTv.setText("播放");
				polyViewHolder.statusImg.setBackgroundResource(R.drawable.letvdownload_play);
				polyViewHolder.statusRate.setVisibility(View.INVISIBLE);
			} else if (PolyvDownloaderManager.getPolyvDownloader(info2.getVid(),
						info2.getBitrate()).isDownloading()) {
				polyViewHolder.statusTv.setText("暂停");
				polyViewHolder.statusImg.setBackgroundResource(R.drawable.letvdownload_pause);
				polyViewHolder.statusRate.setVisibility(View.VISIBLE);
			} else {
				polyViewHolder.statusTv.setText("开始");
				polyViewHolder.statusImg.setBackgroundResource(R.drawable.letvdownload_refresh);
				polyViewHolder.statusRate.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

		// Opens the player for the row's vid and video id. The context is cast to Activity, so the
		// adapter must be built with an Activity context.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (type) {
				case TYPE_Poly:
					PolyvDownloadInfo info2 = (PolyvDownloadInfo) item;
					Intent mIntent = new Intent(context,PlayerActivity.class);
					mIntent.putExtra("vid", info2.getVid());
					mIntent.putExtra("id", info2.getVideoId());
					Log.e("", "fyk---dideoid----"+info2.getVideoId());
					context.startActivity(mIntent);
					// Inside a parent activity (such as a tab host), the transition is applied to
					// the parent instead.
					if(((Activity)context).getParent()!=null){
						((Activity)context).getParent().overridePendingTransition(R.anim.push_back_in,0);
					}else{
						((Activity)context).overridePendingTransition(R.anim.push_back_in,0);
					}
					break;

				default:
					break;
				}
			}
		});
		
		// Only set when the holder and its image exist, which is the case for TYPE_Poly rows.
		if(polyViewHolder!=null && polyViewHolder.videoImage!=null){
		polyViewHolder.videoImage.setOnClickListener(new DownloadListener((PolyvDownloadInfo) item,convertView));
		}

		// Returns true so the long press is consumed and does not also trigger the row click.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				new DelDialog(context, new DelDialog.CallBack() {
					
					@Override
					public void onDelete() {
						switch (type) {
						case TYPE_Poly:
							PolyvDownloadInfo info2 = (PolyvDownloadInfo) item;
							PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(info2.getVid(),
									info2.getBitrate());
							// The downloader is fetched before clearing the manager's entry, so
							// deleteVideo still has the instance to remove the file.
							PolyvDownloaderManager
									.clearPolyvDownload(info2.getVid(), info2.getBitrate());
							if (downloader != null) {
								downloader.deleteVideo(info2.getVid(), info2
										.getBitrate());
							}
							// 如果在下载面板中删除文件，同时更新UI界面
							downloadSQLiteHelper.delete(info2);
							// Removing the same index from both lists and renumbering the
							// listeners keeps later progress messages pointed at the right rows.
							// For example, deleting row 1 of 3 moves the old row 2 listener to
							// position 1.
							data.remove(position);
							listener.remove(position);
							for (int index=0;index<listener.size();index++){
								listener.get(index).setPosition(index);
							}
							notifyDataSetChanged();
							break;

						default:
							break;
						}
					}
				}).showCustomMessage();
				
				
				return true;
			}
		});
		

		return convertView;
	}

	/**
	 * Uses the status label's text as the download state. Start begins or resumes the download,
	 * pause stops it, and play opens the player. The label and icon are changed before the
	 * downloader call, so the row reflects the tap at once.
	 */
	class DownloadListener implements View.OnClickListener{
		final PolyvDownloadInfo info;
		private View view;

		public DownloadListener(PolyvDownloadInfo info2,View view){
			this.view = view;
			this.info = info2;
		}
		
		@Override
		public void onClick(View v) {
			TextView tv_down_status = (TextView) view.findViewById(R.id.tv_down_status);
			ImageView statusImg = (ImageView) view.findViewById(R.id.iv_down_status);
			// The view passed in is the whole row, so these lookups find the label and icon beside
			// the tapped thumbnail.
			if (tv_down_status.getText().equals("开始")) {
				statusImg.setBackgroundResource(R.drawable.letvdownload_pause);
				tv_down_status.setText("暂停");

				// 继续下载
				PolyvDownloader downloader = PolyvDownloaderManager
						.getPolyvDownloader(info.getVid(), info.getBitrate());
				if (downloader != null) {
					downloader.start();
				}
			} else if (tv_down_status.getText().equals("暂停")) {
				statusImg.setBackgroundResource(R.drawable.letvdownload_refresh);
				tv_down_status.setText("开始");
				
				// 暂停下载
				PolyvDownloader downloader = PolyvDownloaderManager
						.getPolyvDownloader(info.getVid(), info.getBitrate());
				if (downloader != null) {
					downloader.stop();
				}
			} else if (tv_down_status.getText().equals("播放")) {
				statusImg.setBackgroundResource(R.drawable.letvdownload_play);
				Intent mIntent = new Intent(context,PlayerActivity.class);
				mIntent.putExtra("vid", info.getVid());
				mIntent.putExtra("id", info.getVideoId());
				context.startActivity(mIntent);
			}
		}
	}
	
	/**
	 * Runs on SDK callback threads and never touches views. It packs the position and data into
	 * Messages and leaves all UI work to handler.
	 */
	private class MyDownloadListener implements IPolyvDownloaderProgressListener2{
		
		private PolyvDownloadInfo downloadInfo;
		private int position;
		private WeakReference<Context> contextWeakReference;
		
		public void setPosition(int position) {
			this.position = position;
		}

		/**
		 * The last total reported by onDownload; it stays 0 if success arrives with no progress
		 * callback.
		 */
		private long total;

		MyDownloadListener(Context context,PolyvDownloadInfo downloadInfo, int position) {
			contextWeakReference = new WeakReference<Context>(context);
			this.downloadInfo = downloadInfo;
			this.position = position;
		}

		@Override
		public void onDownloadSuccess(int bitrate) {
			Log.e("", "fyk---bitrate-" + bitrate);
			// Forcing 0 to 1 makes the count and total written next equal and non-zero, the pair
			// getView treats as finished.
			if (total == 0) {
				total = 1;
			}
			downloadInfo.setBitrate(bitrate);
			// The same value goes in as both sizes, so the stored row reads as complete.
			downloadSQLiteHelper.update(downloadInfo, total, total);
			Message msg = handler.obtainMessage();
			msg.arg1 = position;
			msg.what = SUCCESS;
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadFail(@NonNull PolyvDownloaderErrorReason errorReason) {
			String message = PolyvErrorMessageUtils.
					getDownloaderErrorMessage(errorReason.getType(),downloadInfo.getFileType());
			message += "(error code " + errorReason.getType().getCode() + ")";
			Log.e("", "fyk--error--" + message);
			Message msg = handler.obtainMessage();
			msg.arg1 = position;
			msg.what = FAILURE;
			msg.obj = errorReason.getType();
			handler.sendMessage(msg);

		}

		@Override
		public void onDownload(long count, long total) {
			// Saved so onDownloadSuccess can record the final size.
			this.total = total;
			

			Message msg = handler.obtainMessage();
			msg.arg1 = position;
			Bundle bundle = new Bundle();
			bundle.putLong("count", count);
			bundle.putLong("total", total);
			msg.setData(bundle);
			msg.what = REFRESH_PROGRESS;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Created on the thread that builds the adapter, so messages are handled there; the view
	 * updates assume that is the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For example, with position 7 and rows shown from 5, child 2 is the one updated.
			int position = msg.arg1;
			// The row is found with listView.getChildAt(position - first visible position). When
			// that returns null, the update is dropped.
			View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
			switch (msg.what) {
			case REFRESH_PROGRESS:
				if (view != null) {
					TextView btn = (TextView) view.findViewById(R.id.tv_down_status);
					// Progress is not shown once a row reads play, so late progress messages
					// cannot overwrite a finished row.
					if(!btn.getText().equals("播放")){
					long downloaded = msg.getData().getLong("count");
					long total = msg.getData().getLong("total");
					TextView tv = (TextView) view.findViewById(R.id.tv_down_rate);
					// With downloaded 50 and total 200 the text becomes 100 * 50 / 200 = 25%.
					tv.setText(100 * downloaded / total + "%");
					}
				}
				break;

			case SUCCESS:
				if (view != null) {
					TextView btn = (TextView) view.findViewById(R.id.tv_down_status);
					ImageView statusImg = (ImageView) view.findViewById(R.id.iv_down_status);
					if(!btn.getText().equals("播放")){
					btn.setText("播放");
					statusImg.setBackgroundResource(R.drawable.letvdownload_play);
					}
				}
				break;
			case FAILURE:
				if (view != null) {
					PolyvDownloaderErrorReason.ErrorType errorType = (PolyvDownloaderErrorReason.ErrorType) msg.obj;
					TextView btn = (TextView) view.findViewById(R.id.tv_down_status);
					ImageView statusImg = (ImageView) view.findViewById(R.id.iv_down_status);
					// A failure resets the row to start so the user can retry by tapping, unless
					// the row already shows play.
					if(!btn.getText().equals("播放")){
					btn.setText("开始");
					statusImg.setBackgroundResource(R.drawable.letvdownload_refresh);
					switch (errorType) {
					default:
						break;
					}
					Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
				}}
				break;
			}
		}
	};
	
	/**
	 * Holder for TYPE_Letv rows, stored under tag_first; it has a video type field that
	 * PolyViewHolder lacks.
	 */
	class Letvholder{
		ImageView videoImage;//视频缩略图
		TextView videoType;//视频类型
		ImageView statusImg;//视频下载状态图标
		TextView videoName;//视频名称
		TextView statusTv;//视频下载状态文字描述
		TextView statusRate;//视频下载进度
	}
	
	/**
	 * Holder for TYPE_Poly rows, stored under tag_second.
	 */
	private class PolyViewHolder{
		ImageView videoImage;//视频缩略图
		ImageView statusImg;//视频下载状态图标
		TextView videoName;//视频名称
		TextView statusTv;//视频下载状态文字描述
		TextView statusRate;//视频下载进度
	}

}
