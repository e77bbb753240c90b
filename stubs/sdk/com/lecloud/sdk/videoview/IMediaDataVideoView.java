// Stand-in for the LeCloud player view contract (com.lecloud.sdk.videoview.IMediaDataVideoView).
package com.lecloud.sdk.videoview;

import android.content.res.Configuration;
import android.os.Bundle;

public interface IMediaDataVideoView {
    void setVideoViewListener(VideoViewListener listener);

    /** Bundle keys: "playMode" (int), "uuid" and "vuid" (String). */
    void setDataSource(Bundle bundle);

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);
}
