/*
 * Binds the ImageView with id image to PromotionFragment's mPromotionImage during inject, and
 * reset clears that field again.
 */
package kz.jalbetor.catalog.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import kz.jalbetor.catalog.R;

public class PromotionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PromotionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mPromotionImage'");
    target.mPromotionImage = (ImageView) view;
  }

  public static void reset(PromotionFragment target) {
    target.mPromotionImage = null;
  }
}
