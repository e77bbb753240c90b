package com.lecloud.common.gpc;

import com.android.levolley.af;
import com.android.levolley.d;
import com.android.levolley.w;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog$LeLogMode;

class GpcHelper$2 implements af {
    @Override
    public void retry(w<?> request, d error) {
        // Each fallback server is tried once: with two servers,
        // counts 0, 1 use indices 0, 1, and the third failure rethrows the error.
        if (GpcHelper.retryCount >= GpcHelper.GPC_SERVER_RETRY.length) {
            throw rethrow(error);
        }
        String commonParams = LetvSign.signForParams(LetvSign.commonParams());
        String url = commonParams + "&playid=" + 0;
        // Rotate through the fallback servers on each retry
        String newUrl = GpcHelper.GPC_SERVER_RETRY[GpcHelper.retryCount % GpcHelper.GPC_SERVER_RETRY.length].concat(url);
        LeLog.w(LeLog$LeLogMode.KLogConsoleFile, "GpcHelper", "GPC接口请求失败，开始重试，当前重试次数：" + GpcHelper.retryCount + ",最大重试次数：" + GpcHelper.GPC_SERVER_RETRY.length + ",重试的URL：" + newUrl);
        request.setUrl(newUrl);
        // retryCount lives on GpcHelper and is shared with the other retry policy.
        GpcHelper.retryCount = GpcHelper.retryCount + 1;
    }

    @Override
    public int getCurrentTimeout() {
        return 5000;
    }

    @Override
    public int getCurrentRetryCount() {
        return GpcHelper.retryCount;
    }

    // Throws the given throwable without requiring it to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
