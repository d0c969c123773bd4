/*
 * Treats growth of the list's total as the arrival of a page, then calls onLoadMore with the next
 * page number once the end nears, and asks nothing more until the total grows again.
 */
package kz.jalbetor.catalog.views.listeners;

import android.widget.AbsListView;

/**
 * Asks for the next page once the list's end comes within visibleThreshold rows. Page 1 is asked
 * for by the list's owner; each page that arrives counts, and the next is asked for once.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so that the first growth, page 1 arriving, is counted rather than asked for.
     */
    private boolean loading = true;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    /**
     * Forgets the pages counted: the next page to arrive is page 1 again
     */
    public void clear() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shorter list (a filter) keeps the pages counted
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount;
        }
        // Example with threshold 5: totals 0 then 25 count page 1; later, first visible 10 with 10
        // visible gives 10 + 10 + 5 = 25, which reaches 25 and asks for page 2 with 25 items.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            // Stays true until the total rises above previousTotalItemCount, so a page that adds
            // no rows ends further requests.
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
