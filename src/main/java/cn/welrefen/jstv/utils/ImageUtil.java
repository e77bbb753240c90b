/*
 * Fetches image bytes through Network.getImage, with a process-wide cache of soft references, and
 * writes bitmaps under the storage paths from Constant. The three save methods all go through
 * writeBitmap, which creates the parent folder and compresses at quality 100. saveFile writes JPEG
 * into SDPATH/image and refuses to overwrite; scanPhoto rebuilds that same path so the file
 * appears in the gallery. Constant's path fields must be set before any save.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片下载与保存
 */
public class ImageUtil {
	/** 已下载图片的内存缓存（地址 -> 图片数据），设置页清除缓存时清空 */
	public static Map<String, SoftReference<byte[]>> mMemoryCache = new ConcurrentHashMap<String, SoftReference<byte[]>>();

	/** 图片加载完成的回调 */
	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String imagePath);
	}

	/**
	 * 下载图片数据，先查内存缓存
	 */
	public static byte[] getImage(String path) throws Exception {
		// A missing entry and a reference cleared by the GC both lead to a download. Two threads
		// missing at once each download, and the later put wins.
		SoftReference<byte[]> reference = mMemoryCache.get(path);
		byte[] data = reference != null ? reference.get() : null;
		if (data == null) {
			data = Network.getImage(path);
			mMemoryCache.put(path, new SoftReference<byte[]>(data));
		}
		return data;
	}

	/**
	 * 保存图片到 Constant.SDPATH/image/，文件已存在时抛出 "图片已保存"
	 */
	public static void saveFile(Context context, Bitmap bitmap, String fileName) throws Exception {
		File file = new File(getImageDir(), fileName);
		// An existing file is never overwritten; the thrown message is meant to be shown to the
		// user.
		if (file.exists()) {
			throw new Exception("图片已保存");
		}
		writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
	}

	/** 保存引导页图片到 Constant.GuidePath */
	public static void saveGuideFile(Context context, Bitmap bitmap, String fileName) throws Exception {
		// Guide and splash images are PNG and replace any existing file of the same name.
		writeBitmap(bitmap, new File(Constant.GuidePath, fileName), Bitmap.CompressFormat.PNG);
	}

	/** 保存开机页图片到 Constant.SplashPath */
	public static void saveSplashFile(Context context, Bitmap bitmap, String fileName) throws Exception {
		writeBitmap(bitmap, new File(Constant.SplashPath, fileName), Bitmap.CompressFormat.PNG);
	}

	/**
	 * 通知媒体库扫描 saveFile 保存的图片，使其出现在相册中
	 */
	public static void scanPhoto(Context context, String fileName) {
		// The path is rebuilt rather than remembered, so fileName must match the one given to
		// saveFile. A null mime type lets the scanner infer it from the extension, and no
		// completion callback is used.
		File file = new File(getImageDir(), fileName);
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
	}

	private static File getImageDir() {
		return new File(Constant.SDPATH, "image");
	}

	private static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws Exception {
		// A null bitmap means loading failed, so it is reported as a download failure before any
		// file is created.
		if (bitmap == null) {
			throw new Exception("图片下载失败");
		}
		File dir = file.getParentFile();
		// If mkdirs fails, the FileOutputStream below throws FileNotFoundException.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG ignores the quality value because it is lossless. The finally block closes the
			// stream even when compress or flush throws.
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
