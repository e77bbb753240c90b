// Stand-in for the Polyv VOD SDK download manager (com.easefun.polyvsdk.PolyvDownloaderManager): one
// downloader per (vid, bitrate), run on a pool of background threads as large as the queue count.
package com.easefun.polyvsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PolyvDownloaderManager {
    private static final Map<String, PolyvDownloader> DOWNLOADERS = new HashMap<String, PolyvDownloader>();
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "polyv-download");
                    t.setDaemon(true);
                    return t;
                }
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /** Number of downloads that run at the same time; the others wait in the queue. */
    public static synchronized void setDownloadQueueCount(int count) {
        count = Math.max(1, count);
        if (count > EXECUTOR.getMaximumPoolSize()) {
            EXECUTOR.setMaximumPoolSize(count);
            EXECUTOR.setCorePoolSize(count);
        } else {
            EXECUTOR.setCorePoolSize(count);
            EXECUTOR.setMaximumPoolSize(count);
        }
    }

    public static PolyvDownloader getPolyvDownloader(String vid, int bitrate) {
        return getPolyvDownloader(vid, bitrate, 0);
    }

    /** Never null: the downloader of (vid, bitrate) is made on first use and kept until cleared. */
    public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate, int fileType) {
        String key = vid + "_" + bitrate;
        PolyvDownloader downloader = DOWNLOADERS.get(key);
        if (downloader == null) {
            downloader = new PolyvDownloader(vid, bitrate, fileType);
            DOWNLOADERS.put(key, downloader);
        }
        return downloader;
    }

    /** Stops the downloader of (vid, bitrate) and forgets it; its files stay. */
    public static synchronized PolyvDownloader clearPolyvDownload(String vid, int bitrate) {
        PolyvDownloader downloader = DOWNLOADERS.remove(vid + "_" + bitrate);
        if (downloader != null) {
            downloader.stop();
        }
        return downloader;
    }

    static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
