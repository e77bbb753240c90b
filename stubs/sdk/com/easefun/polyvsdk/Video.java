// Stand-in for the Polyv VOD SDK video (com.easefun.polyvsdk.Video), what loadVideoJSON2Video gives.
package com.easefun.polyvsdk;

import com.easefun.polyvsdk.vo.PolyvVideoVO;

public class Video extends PolyvVideoVO {
    public Video(long duration, int dfNum, long[] filesize) {
        super(duration, dfNum, filesize);
    }
}
