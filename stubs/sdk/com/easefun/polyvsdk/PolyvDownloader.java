// Stand-in for the Polyv VOD SDK downloader (com.easefun.polyvsdk.PolyvDownloader): fetches
// BASE + "/polyv/file/VID.mp4" (BASE = System property "jstv.server") into the folder set with
// PolyvSDKClient.setDownloadDir, as VID_BITRATE.mp4, on a background thread. A stopped download
// resumes from its partial file when the server honours a Range request. The listener is called
// on the main thread.
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Future;

public class PolyvDownloader {
    private final String vid;
    private final int bitrate;
    private final int fileType;
    private final Object fileLock = new Object();
    private volatile IPolyvDownloaderProgressListener2 listener;
    private volatile boolean downloading;
    /** Raised by every start and stop, so a running transfer sees that it has been superseded. */
    private volatile int generation;
    private Future<?> task;
    private Handler mainHandler;

    PolyvDownloader(String vid, int bitrate, int fileType) {
        this.vid = vid;
        this.bitrate = bitrate;
        this.fileType = fileType;
    }

    public void setPolyvDownloadProressListener2(IPolyvDownloaderProgressListener2 listener) {
        this.listener = listener;
    }

    /** True from start until the download ends, fails or is stopped. */
    public boolean isDownloading() {
        return downloading;
    }

    public void start(Context context) {
        start();
    }

    public synchronized void start() {
        if (downloading) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        downloading = true;
        final int gen = ++generation;
        task = PolyvDownloaderManager.submit(new Runnable() {
            @Override
            public void run() {
                download(gen);
            }
        });
    }

    public synchronized void stop() {
        generation++;
        downloading = false;
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    /** Stops the download and deletes the file of (vid, bitrate), whole or partial. */
    public boolean deleteVideo(String vid, int bitrate) {
        stop();
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        if (dir == null) {
            return false;
        }
        synchronized (fileLock) {
            File file = new File(dir, fileName(vid, bitrate));
            boolean deleted = file.delete();
            return new File(dir, file.getName() + ".part").delete() || deleted;
        }
    }

    private static String fileName(String vid, int bitrate) {
        return vid + "_" + bitrate + ".mp4";
    }

    private void download(int gen) {
        synchronized (fileLock) {
            if (gen != generation) {
                return;
            }
            File dir = PolyvSDKClient.getInstance().getDownloadDir();
            if (dir == null) {
                fail(gen, PolyvDownloaderErrorReason.ErrorType.DOWNLOAD_DIR_IS_NULL);
                return;
            }
            File target = new File(dir, fileName(vid, bitrate));
            if (target.exists()) {
                succeed(gen, target.length());
                return;
            }
            File part = new File(dir, target.getName() + ".part");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                fail(gen, PolyvDownloaderErrorReason.ErrorType.WRITE_FILE_ERROR);
                return;
            }
            HttpURLConnection conn = null;
            try {
                String url = PolyvSDKUtil.baseUrl() + "/polyv/file/" + URLEncoder.encode(vid, "UTF-8") + ".mp4";
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                long current = part.length();
                if (current > 0) {
                    conn.setRequestProperty("Range", "bytes=" + current + "-");
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    fail(gen, PolyvDownloaderErrorReason.ErrorType.HTTP_STATUS_ERROR);
                    return;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    current = 0;
                }
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : current + length;
                InputStream in = conn.getInputStream();
                OutputStream out;
                try {
                    out = new FileOutputStream(part, append);
                } catch (IOException e) {
                    in.close();
                    fail(gen, PolyvDownloaderErrorReason.ErrorType.WRITE_FILE_ERROR);
                    return;
                }
                try {
                    byte[] buf = new byte[16384];
                    long lastReport = Long.MIN_VALUE;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        if (gen != generation) {
                            return;
                        }
                        long now = System.nanoTime() / 1000000;
                        if (total > 0 && (lastReport == Long.MIN_VALUE || now - lastReport >= 200)) {
                            lastReport = now;
                            progress(gen, current, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!part.renameTo(target)) {
                    fail(gen, PolyvDownloaderErrorReason.ErrorType.WRITE_FILE_ERROR);
                    return;
                }
                succeed(gen, current);
            } catch (IOException e) {
                fail(gen, PolyvDownloaderErrorReason.ErrorType.NETWORK_ERROR);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private void progress(final int gen, final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IPolyvDownloaderProgressListener2 l = listener;
                if (l != null && gen == generation) {
                    l.onDownload(current, total);
                }
            }
        });
    }

    private void succeed(final int gen, final long size) {
        if (finish(gen)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IPolyvDownloaderProgressListener2 l = listener;
                    if (l != null) {
                        if (size > 0) {
                            l.onDownload(size, size);
                        }
                        l.onDownloadSuccess(bitrate);
                    }
                }
            });
        }
    }

    private void fail(final int gen, final PolyvDownloaderErrorReason.ErrorType type) {
        if (finish(gen)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    IPolyvDownloaderProgressListener2 l = listener;
                    if (l != null) {
                        l.onDownloadFail(new PolyvDownloaderErrorReason(type));
                    }
                }
            });
        }
    }

    /** Ends the run of generation gen; false when a stop or a new start came first. */
    private synchronized boolean finish(int gen) {
        if (gen != generation) {
            return false;
        }
        downloading = false;
        task = null;
        return true;
    }
}
