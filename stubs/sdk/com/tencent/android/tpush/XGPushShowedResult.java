// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any registry):
// a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    public XGPushShowedResult(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + mTitle + ", content=" + mContent
                + ", customContent=" + mCustomContent + "]";
    }
}
