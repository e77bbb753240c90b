// Stand-in for the xckevin download library (com.xckevin.download, not served by any registry):
// told when a task's state changes.
package com.xckevin.download;

public interface DownloadListener {

    void onDownloadStatusChanged(DownloadTask task);
}
