/*
 * Binds CatalogFragment's refresh layout, subcategory spinner and product list from a view tree by
 * id and casts each to its field's type; reset nulls the same three fields. ButterKnife's finder
 * is handed each field's name for its message when a required view is absent.
 */
package kz.jalbetor.catalog.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import kz.jalbetor.catalog.R;

public class CatalogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final kz.jalbetor.catalog.fragments.CatalogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.catalog_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.catalog_subcategory, "field 'mSubCategory'");
    target.mSubCategory = (Spinner) view;
    view = finder.findRequiredView(source, R.id.catalog_products, "field 'mProductsView'");
    target.mProductsView = (ListView) view;
  }

  /**
   * Once the layout is released, no field keeps pointing at the old views.
   */
  public static void reset(kz.jalbetor.catalog.fragments.CatalogFragment target) {
    target.mRefreshLayout = null;
    target.mSubCategory = null;
    target.mProductsView = null;
  }
}
