// Stand-in for the LeCloud log (com.lecloud.common.base.util.LeLog): writes to android.util.Log.
package com.lecloud.common.base.util;

import android.util.Log;

public class LeLog {
    public static void w(LeLog$LeLogMode mode, String tag, String msg) {
        Log.w(tag, msg);
    }
}
