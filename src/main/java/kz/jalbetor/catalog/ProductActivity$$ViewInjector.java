/*
 * Binds six views in ProductActivity's layout to its fields by resource id and routes clicks on
 * the header picture to onClickImage. Each id is looked up inside source through the ButterKnife
 * finder and cast to the field's type. reset sets all six fields back to null.
 */
package kz.jalbetor.catalog;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kz.jalbetor.catalog.views.widgets.SlidingTabLayout;

public class ProductActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final kz.jalbetor.catalog.ProductActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    // mHeader is declared as a plain View, so no cast is needed.
    target.mHeader = view;
    view = finder.findRequiredView(source, R.id.header_picture, "field 'mHeaderPicture' and method 'onClickImage'");
    target.mHeaderPicture = (ImageView) view;
    // Clicks pass through DebouncingOnClickListener, which ignores a click that arrives right
    // after one it has just handled, so a quick double tap does not open the gallery twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickImage(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.product_pager, "field 'mPager'");
    target.mPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.product_tab, "field 'mProductTab'");
    target.mProductTab = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.product_loading, "field 'mLoadingBar'");
    target.mLoadingBar = (ProgressBar) view;
  }

  public static void reset(kz.jalbetor.catalog.ProductActivity target) {
    target.mToolbar = null;
    target.mHeader = null;
    target.mHeaderPicture = null;
    target.mPager = null;
    target.mProductTab = null;
    target.mLoadingBar = null;
  }
}
