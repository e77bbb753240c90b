// Stand-in for LeCloud's bundled Volley request type (com.android.levolley.w): only its address is used.
package com.android.levolley;

public class w<T> {
    private String url;

    public w(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
