// Stand-in for the Aliyun file helper (com.aliyun.svideo.common.utils.FileUtils).
package com.aliyun.svideo.common.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The app's external file folder, or its internal one when there is no external storage. */
    public static String getDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
