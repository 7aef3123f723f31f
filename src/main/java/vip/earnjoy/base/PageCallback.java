package vip.earnjoy.base;

/**
 * 页面回调
 */
public interface PageCallback {
    /**
     * 页面初始化ok，
     */
    void onPageReady();

    /**
     * 当前页所属的fragment是否允许回退操作 true 允许
     */
    boolean canNavigateBack();
}
