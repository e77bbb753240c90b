// Stand-in for the xckevin download library (com.xckevin.download, not served by any registry):
// keeps the list of download tasks and their running/paused/error state. It transfers no data.
package com.xckevin.download;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    private static DownloadManager sInstance;

    private final List<DownloadTask> mTasks = new ArrayList<DownloadTask>();
    private DownloadConfig mConfig;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public void init(DownloadConfig config) {
        mConfig = config;
    }

    /** A copy of the task list, so callers may add, pause or resume tasks while going through it. */
    public synchronized List<DownloadTask> getAllDownloadTask() {
        return new ArrayList<DownloadTask>(mTasks);
    }

    /** Adds the task, or restarts it if it is already listed (for example after an error). */
    public synchronized void addDownloadTask(DownloadTask task, DownloadListener listener) {
        if (task.getId() == null && mConfig != null && mConfig.idCreator != null) {
            task.setId(mConfig.idCreator.createId(task));
        }
        if (!mTasks.contains(task)) {
            mTasks.add(task);
        }
        setStatus(task, DownloadTask.STATUS_RUNNING, listener);
    }

    public synchronized void pauseDownload(DownloadTask task, DownloadListener listener) {
        if (mTasks.contains(task)) {
            setStatus(task, DownloadTask.STATUS_PAUSED, listener);
        }
    }

    public synchronized void resumeDownload(DownloadTask task, DownloadListener listener) {
        if (mTasks.contains(task)) {
            setStatus(task, DownloadTask.STATUS_RUNNING, listener);
        }
    }

    private void setStatus(DownloadTask task, int status, DownloadListener listener) {
        task.setStatus(status);
        if (listener != null) {
            listener.onDownloadStatusChanged(task);
        }
    }
}
