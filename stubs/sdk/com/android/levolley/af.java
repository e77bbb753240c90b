// Stand-in for LeCloud's bundled Volley retry policy type (com.android.levolley.af).
package com.android.levolley;

public interface af {
    /** Prepares the request for another try, or throws error when no try is left. */
    void retry(w<?> request, d error) throws d;

    int getCurrentTimeout();

    int getCurrentRetryCount();
}
