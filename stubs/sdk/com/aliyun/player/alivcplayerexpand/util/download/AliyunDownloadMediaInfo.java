// Stand-in for the Aliyun download entry (com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo); the app only names the type.
package com.aliyun.player.alivcplayerexpand.util.download;

public class AliyunDownloadMediaInfo {
}
