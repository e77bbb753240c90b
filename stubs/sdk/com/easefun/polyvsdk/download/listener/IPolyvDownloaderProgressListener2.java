// Stand-in for the Polyv VOD SDK download listener
// (com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2). Called on the main thread.
package com.easefun.polyvsdk.download.listener;

import android.support.annotation.NonNull;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

public interface IPolyvDownloaderProgressListener2 {
    void onDownload(long current, long total);

    void onDownloadSuccess(int bitrate);

    void onDownloadFail(@NonNull PolyvDownloaderErrorReason errorReason);
}
