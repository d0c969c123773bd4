/*
 * Runs MainActivity against the local API, covering the first screen with its news, promotions and
 * stored categories, the drawer switching content fragments or starting ContentActivity, the
 * language dialog's restart, and promotion taps that start either ProductActivity or a link view.
 * startMain waits until the news list shows 6 rows, the state every test starts from.
 */
package kz.jalbetor.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import kz.jalbetor.catalog.databases.DatabaseCatalog;
import kz.jalbetor.catalog.fragments.DealersFragment;
import kz.jalbetor.catalog.fragments.MainFragment;
import kz.jalbetor.catalog.fragments.NewsFragment;
import kz.jalbetor.catalog.fragments.PromotionFragment;
import kz.jalbetor.catalog.fragments.ServicesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, the drawer, the language item and a promotion tap
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView newsList;

    @Before
    public void startMain() throws Exception {
        Api.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        newsList = (ListView) activity.findViewById(R.id.catalog_list);
        Api.waitUntil(() -> newsList.getAdapter().getCount() == 6);
    }

    /**
     * The fragment in main_content, which drawer rows replace.
     */
    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private void clickDrawerRow(int position) throws Exception {
        ListView drawer = (ListView) activity.findViewById(R.id.main_navigation_list);
        // The wait whose condition always holds runs the looper once, so the switch has finished
        // before the assertions.
        drawer.performItemClick(null, position, position);
        Api.waitUntil(() -> true);
    }

    @Test
    public void startShowsMainAndStoresCategories() throws Exception {
        assertEquals(11, ((ListView) activity.findViewById(R.id.main_navigation_list)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.catalog_promotion)).getAdapter().getCount());
        // The first news item sits at position 1 of the list, not 0.
        assertEquals("Новость 1", ((kz.jalbetor.catalog.models.News) newsList.getAdapter().getItem(1)).title);

        DatabaseCatalog catalog = new DatabaseCatalog(activity);
        // Main stores the categories as it starts; the three children of parent 1 show that the
        // write has happened.
        Api.waitUntil(() -> catalog.getSubcategories(1).getCount() == 3);
        catalog.close();

        ((MainFragment) content()).onRefresh();
        // Refresh drops the list to one row at once, and a scroll during the reload must not add
        // rows beyond the 6 it returns to.
        assertEquals(1, newsList.getAdapter().getCount());
        newsList.scrollListBy(300); // a scroll while it reloads
        Api.waitUntil(() -> newsList.getAdapter().getCount() == 6);
    }

    @Test
    public void drawerOpensSectionsInPlaceAndCatalogsInContentActivity() throws Exception {
        clickDrawerRow(1);
        assertTrue(content() instanceof NewsFragment);
        // No PromotionFragment may remain in the activity's own fragment manager once Main has
        // been replaced.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse("Main's slider pages go with Main", fragment instanceof PromotionFragment);
        }
        clickDrawerRow(2);
        assertTrue(content() instanceof ServicesFragment);
        clickDrawerRow(10);
        assertTrue(content() instanceof DealersFragment);
        Spinner cities = (Spinner) activity.findViewById(R.id.city_chooser);
        Api.waitUntil(() -> cities.getCount() == 4); // its answer needs the fragment attached
        clickDrawerRow(0);
        assertTrue(content() instanceof MainFragment);

        // Row 4 is a catalog row: instead of replacing the content, it starts ContentActivity with
        // content "Catalog", the parent id and the row's title.
        clickDrawerRow(4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Catalog", intent.getStringExtra("content"));
        assertEquals(1, intent.getIntExtra("parent_id", 0));
        assertEquals("The title is the clicked row's", "Phones", intent.getStringExtra("title"));
    }

    @Test
    public void languageItemRestartsInThePickedLanguage() throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_language));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Picks item 0 of the language dialog; the restart is recorded on the application rather
        // than the activity, and building MainActivity from it shows the drawer in the chosen
        // language.
        dialog.clickOnItem(0);

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ListView drawer = (ListView) restarted.findViewById(R.id.main_navigation_list);
        assertEquals("Главная", drawer.getAdapter().getItem(0));
    }

    @Test
    public void promotionTapOpensProductOrLink() throws Exception {
        // Clicks every promotion page; the two pages start one intent each, in no fixed order.
        for (Fragment fragment : content().getChildFragmentManager().getFragments()) {
            if (fragment instanceof PromotionFragment) fragment.getView().performClick();
        }
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        // The product intent names a component while the link intent carries only ACTION_VIEW and
        // data, which tells the two apart.
        Intent product = first.getComponent() != null ? first : second;
        Intent link = product == first ? second : first;
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1, product.getIntExtra("product_id", 0));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://example.com/promo"), link.getData());
    }
}
