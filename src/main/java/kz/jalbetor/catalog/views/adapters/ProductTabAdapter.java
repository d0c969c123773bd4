/*
 * Builds the product's two pager pages, each carrying the product id in its arguments, and records
 * every instantiated page as a ScrollTabHolder under its position so that the holder can reach it.
 * The listener from setTabHolderScrollingContent has to be set before the pager instantiates its
 * pages, because each page receives it at that moment.
 */
package kz.jalbetor.catalog.views.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import kz.jalbetor.catalog.fragments.ProductDescFragment;
import kz.jalbetor.catalog.fragments.ProductSpecFragment;
import kz.jalbetor.catalog.fragments.ScrollTabHolderFragment;
import kz.jalbetor.catalog.views.interfaces.ScrollTabHolder;

/**
 * The product's pages: 0 the description, 1 the specs. Each page, new or restored, gets the
 * holder and is registered under its position.
 */
public class ProductTabAdapter extends FragmentPagerAdapter {
    private final String[] mTitles;
    private final int mProductId;
    /**
     * Keyed by page position; a page instantiated again at the same position replaces the earlier
     * entry.
     */
    private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<>();
    private ScrollTabHolder mListener;

    public ProductTabAdapter(FragmentManager fm, String[] titles, int productId) {
        super(fm);
        mTitles = titles;
        mProductId = productId;
    }

    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        mListener = listener;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields a ProductSpecFragment, while the page count comes from
        // the titles array.
        Fragment fragment = position == 0 ? new ProductDescFragment() : new ProductSpecFragment();
        Bundle args = new Bundle();
        args.putInt("product_id", mProductId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast holds only while both page classes extend ScrollTabHolderFragment; when a page
        // is restored, super returns the FragmentManager's existing fragment without calling
        // getItem, so the holder is set here rather than in getItem.
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) super.instantiateItem(container, position);
        fragment.setScrollTabHolder(mListener);
        mScrollTabHolders.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
