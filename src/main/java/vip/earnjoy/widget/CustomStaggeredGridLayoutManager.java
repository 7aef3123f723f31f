package vip.earnjoy.widget;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid layout manager used by the check-in ad grid; it adds nothing.
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * With VERTICAL orientation, spanCount is the number of columns.
     */
    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
