// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any registry):
// a notification that was shown (it carries what a text message carries).
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushTextMessage {

    public XGPushShowedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
