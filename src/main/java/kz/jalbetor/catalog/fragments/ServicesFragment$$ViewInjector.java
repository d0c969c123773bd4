/*
 * Binds the SwipeRefreshLayout with id service_refresh to ServicesFragment's mSwipeRefreshLayout
 * during inject; reset clears that field. findRequiredView fails if the layout lacks that view.
 */
package kz.jalbetor.catalog.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import kz.jalbetor.catalog.R;

public class ServicesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ServicesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.service_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(ServicesFragment target) {
    target.mSwipeRefreshLayout = null;
  }
}
