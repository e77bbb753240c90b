/*
 * Static helpers shared across the app. They route a content item to its detail screen by type
 * code, merge paged lists while dropping repeated ids, and count new items after a
 * pull-to-refresh, shown in one reusable Toast. They also provide screen, size, time and string
 * helpers. isShowCount and countToast are process-wide static state: showItemCount reads
 * isShowCount and replaces countToast through hideItemCount, so at most one count toast is up at a
 * time. getId and getIds give compareTwoListData and showItemCount a single identity rule for list
 * items.
 */
package cn.welrefen.jstv.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.activity.SpecialHtmlActivity;
import cn.welrefen.jstv.polyv.IjkVideoPlaySpecialActicity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用工具类
 */
public class CommonUtil {
	/** 下拉刷新后才提示更新条数（列表页创建时置 false，下拉时置 true） */
	public static boolean isShowCount = false;
	/** 当前显示的条数提示 */
	private static Toast countToast;

	/**
	 * 按内容类型跳转详情页
	 *
	 * @param id_type          1 新闻 2 图集 3 视频 4 专题 5 快讯
	 * @param id_data          内容 id
	 * @param special_template 专题模板：0 直接加载链接 1 有头图 2 无头图
	 * @param url              专题或快讯的链接
	 */
	public static void goTo(Context context, String id_type, String id_data,
			String special_template, String url) {
		// intent stays null for an unknown id_type, and for type "4" with a template other than
		// "0", "1" or "2"; the early return below then makes the call a no-op.
		Intent intent = null;
		if ("1".equals(id_type)) {// 新闻详情
			intent = new Intent(context, NewsDetailsActivity.class);
		} else if ("2".equals(id_type)) {// 图集详情
			intent = new Intent(context, ImagePagerActivity.class);
		} else if ("3".equals(id_type)) {// 视频详情
			intent = new Intent(context, PlayerActivity.class);
		} else if ("4".equals(id_type)) {// 专题模板详情
			if ("0".equals(special_template)) {// 直接加载链接
				intent = new Intent(context, SpecialHtmlActivity.class);
			} else if ("1".equals(special_template)) {// 有头图详情
				intent = new Intent(context, SpecialActivity.class);
			} else if ("2".equals(special_template)) {// 无头图详情
				intent = new Intent(context, IjkVideoPlaySpecialActicity.class);
			}
		} else if ("5".equals(id_type)) {// 快讯
			intent = new Intent(context, SpecialHtmlActivity.class);
		}
		if (intent == null) {
			return;
		}
		// Every target screen gets the same two extras, "id" and "url", whichever type was chosen.
		intent.putExtra("id", id_data);
		intent.putExtra("url", url);
		// An Activity context starts the screen in its own task and plays the forward slide
		// animation. Any other context, such as an Application, needs FLAG_ACTIVITY_NEW_TASK, and
		// overridePendingTransition exists only on Activity.
		if (context instanceof Activity) {
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 加载更多时合并两页数据，过滤 id 重复的条目
	 */
	public static ArrayList<HashMap<String, Object>> compareTwoListData(
			ArrayList<HashMap<String, Object>> oldList, ArrayList<HashMap<String, Object>> newList) {
		// Always returns a new, non-null list. oldList is copied first, so its order and its own
		// repeats are kept; e.g. old [a,b] plus new [b,c] gives [a,b,c].
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		if (oldList != null) {
			result.addAll(oldList);
		}
		if (newList != null) {
			Set<Object> ids = getIds(result);
			for (HashMap<String, Object> item : newList) {
				// Set.add returns false for an id already seen, which also drops repeats inside
				// newList itself.
				if (ids.add(getId(item))) {
					result.add(item);
				}
			}
		}
		return result;
	}

	private static Object getId(Map<String, ?> item) {
		// Ids are compared as strings, so 5 and "5" match. An item with no "id" is keyed by the
		// map itself, and HashMap equality compares contents, so two identical id-less maps count
		// as the same item.
		return item.get("id") != null ? item.get("id").toString() : item;
	}

	/**
	 * Repeated ids inside list collapse into one set entry.
	 */
	private static Set<Object> getIds(List<? extends Map<String, ?>> list) {
		Set<Object> ids = new HashSet<Object>();
		for (Map<String, ?> item : list) {
			ids.add(getId(item));
		}
		return ids;
	}

	/**
	 * 提示刷新结果：没有更多数据、更新了几条或暂无更新
	 *
	 * @param oldList 刷新前的数据，为 null 表示没有取到数据
	 * @param newList 刷新后的数据
	 * @param isNoMore 加载更多时没有更多数据
	 */
	public static void showItemCount(Activity activity, List<? extends Map<String, ?>> oldList,
			List<? extends Map<String, ?>> newList, boolean isNoMore) {
		if (activity == null) {
			return;
		}
		String text;
		// isNoMore takes precedence over isShowCount, so "no more data" appears even when count
		// toasts are off.
		if (isNoMore) {
			text = activity.getString(R.string.not_more_data);
		} else if (!isShowCount) {
			// Without a preceding pull-down, nothing is shown and any toast already up is left as
			// is.
			return;
		} else if (oldList == null || newList == null) {
			text = "暂无更新";
		} else {
			// Counts newList items whose id is absent from oldList; e.g. old ids {1,2} and new ids
			// {3,1,4} give 2.
			Set<Object> ids = getIds(oldList);
			int count = 0;
			for (Map<String, ?> item : newList) {
				if (!ids.contains(getId(item))) {
					count++;
				}
			}
			text = count > 0 ? "为您更新了" + count + "条内容" : "暂无更新";
		}
		// Cancelling the previous toast first stops rapid refreshes from queueing toasts; the
		// application context keeps the toast from holding on to the Activity.
		hideItemCount(activity);
		countToast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		countToast.show();
	}

	/** 隐藏条数提示（切换页面时） */
	public static void hideItemCount(Activity activity) {
		if (countToast != null) {
			countToast.cancel();
			countToast = null;
		}
	}

	/**
	 * 夜间/日间模式下的 ActionBar 颜色
	 */
	public static void changeSkinMode(Activity activity, ActionBar actionBar, boolean isNight) {
		if (actionBar == null) {
			return;
		}
		// Precondition: activity is non-null; only a null actionBar is tolerated.
		int color = activity.getResources().getColor(isNight ? R.color.actionbar_night : R.color.actionbar_day);
		actionBar.setBackgroundDrawable(new ColorDrawable(color));
	}

	/** 是否平板（大屏及以上） */
	public static boolean isTablet(Context context) {
		// SCREENLAYOUT_SIZE_MASK isolates the size bits; LARGE and XLARGE are numerically above
		// SMALL and NORMAL, so >= accepts both large classes.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 平板上内容区域的宽度（页面已布局时取内容视图宽度，否则为屏幕宽度）
	 */
	public static int getChildScreenWidth(Context context) {
		if (context instanceof Activity) {
			View content = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
			// The content view's width is 0 before the first layout pass, e.g. during onCreate, so
			// the method falls back to the full screen width.
			if (content != null && content.getWidth() > 0) {
				return content.getWidth();
			}
		}
		return getScreenWidth(context);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest: 10dp at density 2.75 is
		// 27.5 + 0.5, giving 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 版本名，取不到时为 "" */
	public static String getVersionName(Context context) {
		try {
			// Any failure, such as NameNotFoundException, is logged and turned into an empty
			// string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 缓存大小（内部与外部缓存目录），如 "512KB"、"1.25MB"
	 */
	public static String getCacheSize(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable; getFolderSize
		// counts that as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		if (size < 1024 * 1024) {
			// Below 1 MB, integer division truncates: 1536 bytes gives "1KB", and anything under
			// 1024 bytes gives "0KB".
			return size / 1024 + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			// String.format uses the default locale, so the decimal separator can vary; 1572864
			// bytes gives "1.50MB".
			return String.format("%.2fMB", size / (1024f * 1024f));
		}
		return String.format("%.2fGB", size / (1024f * 1024f * 1024f));
	}

	private static long getFolderSize(File file) {
		// Recursive walk: a missing path counts 0, a file counts its length, and a directory
		// counts the sum of its children. listFiles returns null on an I/O or permission error,
		// and that is treated as empty.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/** 毫秒转为 "mm:ss" 或 "hh:mm:ss" */
	public static String generateTime(long time) {
		// Fractions of a second are dropped. 3725000 ms is 3725 s, so hours 1, minutes 2, seconds
		// 5 give "01:02:05"; 65000 ms gives "01:05".
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}

	/** 非 null、非空且不是 "null" */
	public static boolean isNotNull(String str) {
		// Whitespace-only strings and "null" in any case, e.g. " NULL ", all count as null.
		return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
	}

	/** SD 卡是否可用 */
	public static boolean sdCardIsAvailable() {
		// Only the fully mounted read-write state counts; MEDIA_MOUNTED_READ_ONLY returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
