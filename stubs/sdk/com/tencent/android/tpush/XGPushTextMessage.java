// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any registry):
// a text (pass-through) message.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [title=" + mTitle + ", content=" + mContent
                + ", customContent=" + mCustomContent + "]";
    }
}
