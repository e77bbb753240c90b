/*
 * Callback that reports a status change as an integer code with a message.
 */
package cn.welrefen.jstv.callback;

public interface CollectionCallBack {
    void onStatusChange(int status, String msg);
}
