/*
 * Carries scroll both ways: onScroll reports a page's list scroll tagged with pagePosition, and
 * adjustScroll asks a page to match scrollHeight.
 */
package kz.jalbetor.catalog.views.interfaces;

import android.widget.AbsListView;

/**
 * A pager page whose list scroll moves the header above the pager, and the header's holder
 */
public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
