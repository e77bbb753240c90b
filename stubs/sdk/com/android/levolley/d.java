// Stand-in for LeCloud's bundled Volley error type (com.android.levolley.d).
package com.android.levolley;

public class d extends Exception {
    public d(String message) {
        super(message);
    }
}
