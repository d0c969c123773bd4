/*
 * Binds DealersFragment's refresh layout and city spinner from a view tree by id, casting each to
 * its field's type; reset nulls both fields. ButterKnife's finder is handed each field's name for
 * its message when a required view is absent.
 */
package kz.jalbetor.catalog.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import kz.jalbetor.catalog.R;

public class DealersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final kz.jalbetor.catalog.fragments.DealersFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dealers_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.city_chooser, "field 'mCityChooser'");
    target.mCityChooser = (Spinner) view;
  }

  /**
   * After this, neither field points at released views.
   */
  public static void reset(kz.jalbetor.catalog.fragments.DealersFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mCityChooser = null;
  }
}
