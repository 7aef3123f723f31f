package vip.earnjoy.base;

/**
 * 页面回调
 */
public interface PageCallback {
    /**
     * 网络不可用时调用，页面显示网络错误
     */
    void onNetworkUnavailable();

    /**
     * 网络是否可用 true 可用
     */
    boolean isNetworkAvailable();
}
