/*
 * Binds NewsItemFragment's date, image, title and text views from the inflated view by id and
 * casts each to its widget type. inject fails through the finder when any id is absent, and reset
 * nulls all four fields.
 */
package kz.jalbetor.catalog.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import kz.jalbetor.catalog.R;

public class NewsItemFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final kz.jalbetor.catalog.fragments.NewsItemFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_date, "field 'dateView'");
    target.dateView = (TextView) view;
    view = finder.findRequiredView(source, R.id.news_image, "field 'headerView'");
    target.headerView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.news_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.news_text, "field 'textView'");
    target.textView = (TextView) view;
  }

  public static void reset(kz.jalbetor.catalog.fragments.NewsItemFragment target) {
    target.dateView = null;
    target.headerView = null;
    target.titleView = null;
    target.textView = null;
  }
}
