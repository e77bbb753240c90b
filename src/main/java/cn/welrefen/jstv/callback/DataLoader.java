/*
 * Callback that receives load results: fresh data, no network, an unchanged result, or a failure.
 */
package cn.welrefen.jstv.callback;

public interface DataLoader<T> {
    /** 刷新UI */
    void updateView(T basedata);

    /** 请求的时候没有网络 */
    void noNetwork();

    /**
     * 网络加载成功 , 数据还没更新的
     */
    void noUpdate(T t);

    /**
     * 失败
     */
    void onFail(T t);

}
