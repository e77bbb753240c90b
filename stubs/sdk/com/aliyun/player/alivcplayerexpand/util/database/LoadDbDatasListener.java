// Stand-in for the Aliyun saved-downloads callback (com.aliyun.player.alivcplayerexpand.util.database.LoadDbDatasListener).
package com.aliyun.player.alivcplayerexpand.util.database;

import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo;

import java.util.List;

public interface LoadDbDatasListener {
    void onLoadSuccess(List<AliyunDownloadMediaInfo> medias);
}
