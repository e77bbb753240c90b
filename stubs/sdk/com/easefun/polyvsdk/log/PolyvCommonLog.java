// Stand-in for the Polyv SDK log switch (com.easefun.polyvsdk.log.PolyvCommonLog).
package com.easefun.polyvsdk.log;

public class PolyvCommonLog {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        PolyvCommonLog.debug = debug;
    }
}
