/*
 * Binds NewsFragment's swipe-refresh layout from the inflated view by id, failing through the
 * finder when the id is missing. reset clears the field again.
 */
package kz.jalbetor.catalog.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import kz.jalbetor.catalog.R;

public class NewsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final kz.jalbetor.catalog.fragments.NewsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(kz.jalbetor.catalog.fragments.NewsFragment target) {
    target.mSwipeRefreshLayout = null;
  }
}
