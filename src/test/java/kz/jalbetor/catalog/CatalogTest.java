/*
 * Follows the path from MainActivity's phones shortcut into ContentActivity's catalog against the
 * local API, covering the default subcategory's paging and refresh, search and its reset, and an
 * answer that arrives after a quick subcategory switch. openPhonesFromMain first waits until Main
 * has stored the three subcategories of parent 1, because the catalog reads them from the
 * database.
 */
package kz.jalbetor.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AbsSpinner;
import android.widget.ListView;
import android.widget.Spinner;

import kz.jalbetor.catalog.databases.DatabaseCatalog;
import kz.jalbetor.catalog.fragments.CatalogFragment;
import kz.jalbetor.catalog.models.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

/**
 * The catalog that Main's "Phones" shortcut opens in ContentActivity
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    private ContentActivity activity;
    private Spinner subcategories;
    private ListView products;

    @Before
    public void openPhonesFromMain() throws Exception {
        Api.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatabaseCatalog catalog = new DatabaseCatalog(RuntimeEnvironment.getApplication());
        Api.waitUntil(() -> catalog.getSubcategories(1).getCount() == 3);
        catalog.close();

        main.findViewById(R.id.catalog_mobile).performClick();
        // Under Robolectric the click only records the started intent; building ContentActivity
        // from that intent runs the catalog as the shortcut set it up.
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        subcategories = (Spinner) activity.findViewById(R.id.catalog_subcategory);
        products = (ListView) activity.findViewById(R.id.catalog_products);
    }

    @Test
    public void catalogPagesTheDefaultSubcategoryAndOpensAProduct() throws Exception {
        assertEquals("Phones", activity.getSupportActionBar().getTitle());
        // Four entries: the All row placed before the three stored subcategories, with the default
        // one selected.
        assertEquals(4, subcategories.getCount());
        assertEquals("All", subcategories.getItemAtPosition(0).toString());
        assertEquals("Смартфоны", subcategories.getSelectedItem().toString());
        // 25 is the size of the first page.
        Api.waitUntil(() -> products.getCount() == 25);

        CatalogFragment fragment = (CatalogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // onRefresh empties the adapter at once, and the scroll that follows must not trigger a
        // request of its own, so the list returns to exactly one page.
        fragment.onRefresh();
        assertEquals(0, products.getAdapter().getCount());
        products.scrollListBy(400); // a scroll while it reloads
        Api.waitUntil(() -> products.getCount() == 25);

        // Selecting the last row brings the end within the threshold, so page 2 arrives and adds 3
        // rows, for 28.
        products.setSelection(24);
        Api.waitUntil(() -> products.getCount() == 28);

        // Position 1 is the second product, whose id 2 and title reach ProductActivity as extras.
        products.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("product_id", 0));
        assertEquals("Смартфон Бета 2", intent.getStringExtra("title"));
    }

    /**
     * A spinner as on a device: Robolectric's own shadow reports a selection of the position
     * already selected as well
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner {
    }

    @Test
    @Config(shadows = DeviceSpinner.class)
    public void searchFromAllReloadsWithTheQueryAndClosingItReloadsWithout() throws Exception {
        // Position 0 is All; the first wait only runs the looper once, so the reload for All has
        // started before its 25 rows are awaited.
        subcategories.setSelection(0);
        Api.waitUntil(() -> true);
        Api.waitUntil(() -> products.getAdapter().getCount() == 25);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        searchItem.expandActionView();
        ((SearchView) searchItem.getActionView()).setQuery("бета", true);
        // The query reloads from the server with the search text, giving 15 products whose titles
        // all contain the word, matched regardless of case.
        Api.waitUntil(() -> products.getCount() == 15);
        for (int i = 0; i < products.getCount(); i++) {
            assertTrue(((Product) products.getItemAtPosition(i)).title.contains("Бета"));
        }

        // Collapsing drops the query and reloads All, starting again from its first product.
        searchItem.collapseActionView();
        Api.waitUntil(() -> products.getCount() == 25);
        assertEquals("Смартфон Альфа 1", ((Product) products.getItemAtPosition(0)).title);
    }

    @Test
    public void anAnswerForTheSubcategoryLeftIsNotShown() throws Exception {
        Api.waitUntil(() -> products.getCount() == 25);
        // Position 2 is another subcategory; switching back before its answer arrives must leave
        // only position 1's list on screen, which is checked after a second of looper time.
        subcategories.setSelection(2);
        subcategories.setSelection(1); // back to "Смартфоны" before the answer for the other
        Api.idle(1000);
        assertEquals(25, products.getCount());
        assertEquals("Смартфон Альфа 25", ((Product) products.getItemAtPosition(24)).title);
    }
}
