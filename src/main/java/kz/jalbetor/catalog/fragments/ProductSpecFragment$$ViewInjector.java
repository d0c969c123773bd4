/*
 * Binds the list view with id observable_list to ProductSpecFragment's mListView when inject runs,
 * and reset sets that field back to null.
 */
package kz.jalbetor.catalog.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import kz.jalbetor.catalog.R;

public class ProductSpecFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProductSpecFragment target, Object source) {
    View view;
    // findRequiredView fails if the layout has no observable_list view, so the fragment never
    // holds a missing list.
    view = finder.findRequiredView(source, R.id.observable_list, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(ProductSpecFragment target) {
    target.mListView = null;
  }
}
