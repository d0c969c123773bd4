/*
 * Builds one tab per page title of the pager's adapter inside a TabStrip, and forwards the pager's
 * page events to an optional listener after moving the indicator and scrolling the selected tab
 * into view. setCustomTabView must come before setViewPager, because populateTabStrip inflates
 * that layout and finds that text view for every tab. The tabs are read only once, so a changed
 * page count needs another setViewPager call.
 */
package kz.jalbetor.catalog.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs for a ViewPager: one tab per page title, a tap selects that page, and a bar in
 * the indicator colour marks the selected tab
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Converted to pixels by screen density in TabStrip's constructor.
     */
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroll view's width when the tabs take less
        // room, which even distribution needs in order to share that width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Colours repeat by tab position: with two colours, the tab at position 3 uses the second.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * The listener gets the pager's page events
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first stops repeated calls from stacking up tabs of an earlier pager; with null
        // the strip stays empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener set on the pager directly, so other page listeners belong
            // in setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            tabTitleView.setText(adapter.getPageTitle(i));

            if (mDistributeEvenly) {
                // The cast holds because inflating with mTabStrip as parent gives LinearLayout
                // params; width 0 with weight 1 splits the strip's width equally among the tabs.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            // A final copy of i is captured for each tab so that each click selects its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        // Marks the pager's current page, which need not be 0 if the pager was moved before this
        // call.
        mTabStrip.select(mViewPager.getCurrentItem());
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The indicator does not follow a drag; it moves only when a page is selected.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mTabStrip.select(position);
            View selectedTab = mTabStrip.getChildAt(position);
            if (selectedTab != null) {
                // Scrolls so the selected tab's left edge meets the visible left edge, within the
                // scroll view's range.
                smoothScrollTo(selectedTab.getLeft(), 0);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected one
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorThickness;
        private int[] mIndicatorColors = {0xFF33B5E5};
        private int mSelectedPosition;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this call the indicator would never
            // be drawn.
            setWillNotDraw(false);
            // Example: 3 dips at density 2.0 gives 6 px, and at 1.5 it gives 4 px after the cast
            // truncates 4.5.
            mIndicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void select(int position) {
            mSelectedPosition = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selectedTab = getChildAt(mSelectedPosition);
            if (selectedTab != null) {
                // Nothing is drawn when mSelectedPosition has no tab, such as before any tabs
                // exist.
                mIndicatorPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
                // The bar runs from the tab's left edge to its right edge along the bottom
                // mIndicatorThickness pixels of the strip.
                canvas.drawRect(selectedTab.getLeft(), getHeight() - mIndicatorThickness,
                        selectedTab.getRight(), getHeight(), mIndicatorPaint);
            }
        }
    }
}
