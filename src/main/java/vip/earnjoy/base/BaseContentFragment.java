/*
 * Fragment base that inflates its layout once, keeps it across view re-creation, and turns pager
 * visibility hints into onVisibleChanged calls so subclasses can load data when a page is first
 * shown.
 */
package vip.earnjoy.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseContentFragment extends BaseFragment {
    protected ViewGroup contentView;
    private boolean wasVisible = false;

    protected abstract int getLayoutId();

    protected abstract void initContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView outlives onDestroyView, so a later onCreateView returns the same view tree
        // without running initContentView again.
        if (contentView == null) {
            contentView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            initContentView();
            dataLoaded = false;
        }
        // Handles a visible hint that arrived before the view existed, when setUserVisibleHint
        // returned early.
        if (wasVisible && !dataLoaded) {
            onVisibleChanged(true);
        }
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        dataLoaded = false;
    }

    /**
     * Nothing here sets it true; while it stays false, every visible hint calls
     * onVisibleChanged(true) again.
     */
    public boolean dataLoaded = false;

    /**
     * Becoming visible with no data loaded calls onVisibleChanged(true). Once seen, later changes
     * of the hint pass the new visibility on, until the page is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            wasVisible = true;
        }

        if(contentView == null) {
            return;
        }

        if (isVisibleToUser && !dataLoaded) {
            onVisibleChanged(true);
        } else if(wasVisible) {
            onVisibleChanged(isVisibleToUser);
            wasVisible = isVisibleToUser;
        }

    }
    protected void onVisibleChanged(boolean isVisible) {

    }
}
