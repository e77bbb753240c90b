// Stand-in for the LeCloud player listener (com.lecloud.sdk.videoview.VideoViewListener).
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {
    /** Player events; see SaasVodVideoView for the codes this stand-in sends. */
    void onStateResult(int event, Bundle bundle);

    String onGetVideoRateList(LinkedHashMap<String, String> defRateList);
}
