// Stand-in for the Aliyun download manager (com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadManager):
// keeps the download folder; no Aliyun download is ever made here, so the saved list is empty.
package com.aliyun.player.alivcplayerexpand.util.download;

import android.content.Context;

import com.aliyun.player.alivcplayerexpand.util.database.LoadDbDatasListener;

import java.util.ArrayList;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    private final Context context;
    private String downloadDir;

    private AliyunDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager(context);
        }
        return instance;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void findDatasByDb(LoadDbDatasListener listener) {
        listener.onLoadSuccess(new ArrayList<AliyunDownloadMediaInfo>());
    }
}
