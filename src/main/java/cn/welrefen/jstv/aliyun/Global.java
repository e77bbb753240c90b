/*
 * Holds a process-wide static list of download media info, which stays null until it is assigned.
 */
package cn.welrefen.jstv.aliyun;

import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo;

import java.util.List;

public class Global {
    public static List<AliyunDownloadMediaInfo> mDownloadMediaLists = null;
}
