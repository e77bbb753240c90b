// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any registry):
// a notification that was clicked or cleared.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;
    private final long mActionType;

    public XGPushClickedResult(String title, String content, String customContent, long actionType) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
        mActionType = actionType;
    }

    public long getActionType() {
        return mActionType;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + mTitle + ", content=" + mContent
                + ", customContent=" + mCustomContent + ", actionType=" + mActionType + "]";
    }
}
