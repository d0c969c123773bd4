/*
 * Looks up the views of MainFragment's list header by id and stores them on a HeaderHolder: the
 * promotion pager, its circle indicator, the all-news button, and six catalog text views gathered
 * into one array. reset nulls each of them.
 */
package kz.jalbetor.catalog.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import kz.jalbetor.catalog.R;

public class MainFragment$HeaderHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final kz.jalbetor.catalog.fragments.MainFragment.HeaderHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.catalog_promotion, "field 'mPromotionPager'");
    target.mPromotionPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.catalog_promotion_indicator, "field 'mPromotionIndicator'");
    target.mPromotionIndicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.action_news_all, "field 'actionNewsAll'");
    target.actionNewsAll = (Button) view;
    // The array order follows the call order below, so index 0 is the mobile view and index 5 the
    // home view. MainFragment relies on exactly six entries.
    target.catalogViews = ButterKnife.Finder.arrayOf(
        (TextView) finder.findRequiredView(source, R.id.catalog_mobile, "catalogViews"),
        (TextView) finder.findRequiredView(source, R.id.catalog_television, "catalogViews"),
        (TextView) finder.findRequiredView(source, R.id.catalog_audio, "catalogViews"),
        (TextView) finder.findRequiredView(source, R.id.catalog_camera, "catalogViews"),
        (TextView) finder.findRequiredView(source, R.id.catalog_computer, "catalogViews"),
        (TextView) finder.findRequiredView(source, R.id.catalog_home, "catalogViews")
    );
  }

  public static void reset(kz.jalbetor.catalog.fragments.MainFragment.HeaderHolder target) {
    target.mPromotionPager = null;
    target.mPromotionIndicator = null;
    target.actionNewsAll = null;
    target.catalogViews = null;
  }
}
