/*
 * Base for product tab pages. Each holds the ScrollTabHolder it reports its list scrolling to, and
 * answers others' scroll reports by doing nothing.
 */
package kz.jalbetor.catalog.fragments;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import kz.jalbetor.catalog.views.interfaces.ScrollTabHolder;

/**
 * A product tab page: reports its list's scroll to the holder that the tab adapter sets
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    /**
     * Null until the tab adapter sets it, so subclasses check before calling.
     */
    protected ScrollTabHolder mScrollTabHolder;

    /**
     * Called by the tab adapter to connect this page to the shared header.
     */
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // Pages only report their scroll; they do not follow the others
    }
}
