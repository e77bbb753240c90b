// Stand-in for the xckevin download library (com.xckevin.download, not served by any registry):
// one download and its state.
package com.xckevin.download;

public class DownloadTask {

    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;

    private String mId;
    private final String mUrl;
    private int mStatus;

    public DownloadTask(String id, String url) {
        mId = id;
        mUrl = url;
    }

    public String getId() {
        return mId;
    }

    void setId(String id) {
        mId = id;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
