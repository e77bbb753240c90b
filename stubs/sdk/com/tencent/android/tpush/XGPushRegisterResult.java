// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any registry):
// the result of a registration: the device token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String mToken;

    public XGPushRegisterResult(String token) {
        mToken = token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + mToken + "]";
    }
}
