// Stand-in for the Aliyun player settings (com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig):
// plain static values the app sets.
package com.aliyun.player.alivcplayerexpand.constants;

import com.aliyun.player.IPlayer;

public class GlobalPlayerConfig {
    /** Folder under the app's file folder that downloads go to. */
    public static final String DOWNLOAD_DIR_PATH = "/aliyun_download/";

    public static String mVid;
    public static String mStsAccessKeyId;
    public static String mStsAccessKeySecret;
    public static boolean mEnableHardDecodeType;
    public static IPlayer.RotateMode mRotateMode = IPlayer.RotateMode.ROTATE_0;
    public static IPlayer.MirrorMode mMirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;

    public static class PlayConfig {
        public static boolean mAutoSwitchOpen;
        public static boolean mEnablePlayBackground;
        public static boolean mEnableAccurateSeekModule;
    }

    public static class PlayCacheConfig {
        public static String mDir;
    }
}
