/*
 * Binds MainFragment's news list and swipe-refresh layout from an inflated view by resource id,
 * and clears both fields again. inject fails through the finder when either id is absent, and its
 * message names the field.
 */
package kz.jalbetor.catalog.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import kz.jalbetor.catalog.R;

public class MainFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final kz.jalbetor.catalog.fragments.MainFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.catalog_list, "field 'mNewsListView'");
    target.mNewsListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.main_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(kz.jalbetor.catalog.fragments.MainFragment target) {
    target.mNewsListView = null;
    target.mRefreshLayout = null;
  }
}
