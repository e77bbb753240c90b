// Stand-in for the Polyv VOD SDK video info (com.easefun.polyvsdk.vo.PolyvVideoVO).
package com.easefun.polyvsdk.vo;

public class PolyvVideoVO {
    private final long duration;
    private final int dfNum;
    private final long[] filesize;

    public PolyvVideoVO(long duration, int dfNum, long[] filesize) {
        this.duration = duration;
        this.dfNum = dfNum;
        this.filesize = filesize;
    }

    /** Length of the video in seconds. */
    public long getDuration() {
        return duration;
    }

    /** Number of bitrates the video is offered in; bitrates are numbered from 1. */
    public int getDfNum() {
        return dfNum;
    }

    /** File size in bytes of the given bitrate (from 1), or 0 when unknown. All file types share it. */
    public long getFileSizeMatchVideoType(int bitrate, int fileType) {
        return bitrate >= 1 && bitrate <= filesize.length ? filesize[bitrate - 1] : 0;
    }
}
