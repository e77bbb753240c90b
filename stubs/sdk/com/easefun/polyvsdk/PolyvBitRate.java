// Stand-in for the Polyv VOD SDK bitrate names (com.easefun.polyvsdk.PolyvBitRate).
package com.easefun.polyvsdk;

import java.util.Arrays;

public class PolyvBitRate {
    private static final String[] NAMES = {"流畅", "高清", "超清"};

    /** Names of bitrates 1..dfNum (at most three), in that order. */
    public static String[] getBitRateNameArray(int dfNum) {
        return Arrays.copyOf(NAMES, Math.max(0, Math.min(dfNum, NAMES.length)));
    }
}
