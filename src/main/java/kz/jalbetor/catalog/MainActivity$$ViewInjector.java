/*
 * Binds four views in MainActivity's layout to its fields by resource id, and can clear those
 * fields again. inject looks up each id inside source through the ButterKnife finder and casts the
 * view to the field's type. reset sets the same four fields back to null.
 */
package kz.jalbetor.catalog;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, whose description string names the field being bound. A
   * view of the wrong class fails at the cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final kz.jalbetor.catalog.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.main_navigation_list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.main_navigation_holder, "field 'mNavigationHolder'");
    target.mNavigationHolder = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds the old views.
   */
  public static void reset(kz.jalbetor.catalog.MainActivity target) {
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mListView = null;
    target.mNavigationHolder = null;
  }
}
