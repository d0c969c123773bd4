/*
 * Exercises EndlessScrollListener with plain counts, and DealersAdapter's city filter while the
 * list behind it grows.
 */
package kz.jalbetor.catalog;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kz.jalbetor.catalog.models.Dealer;
import kz.jalbetor.catalog.views.adapters.DealersAdapter;
import kz.jalbetor.catalog.views.listeners.EndlessScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Paging as a list scrolls, and the dealers' city filter
 */
@RunWith(RobolectricTestRunner.class)
public class ListHelpersTest {

    @Test
    public void eachPageIsAskedForOnceAsTheEndNearsAndClearCountsFromPageOne() {
        final List<Integer> asked = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener(5) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                asked.add(page);
            }
        };
        // Totals of 0 and then 25 count page 1 without a request, since 0 + 10 + 5 reaches only 15
        // of 25.
        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 0, 10, 25);
        assertEquals(0, asked.size());
        // 10 + 10 + 5 reaches 25, so page 2 is requested; the next scroll requests nothing because
        // no new rows have arrived.
        listener.onScroll(null, 10, 10, 25);
        listener.onScroll(null, 12, 10, 25);
        assertEquals(List.of(2), asked);

        // Growing to 50 counts page 2, and reaching the end again at 35 + 10 + 5 = 50 requests
        // page 3.
        listener.onScroll(null, 12, 10, 50);
        listener.onScroll(null, 35, 10, 50);
        assertEquals(List.of(2, 3), asked);

        // After clear, the next growth counts as page 1 again, so the request is for page 2.
        listener.clear();
        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 10, 10, 25);
        assertEquals(List.of(2, 3, 2), asked);
    }

    @Test
    public void theCityFilterAlsoHoldsForPagesThatArriveLater() throws Exception {
        List<Dealer> dealers = new ArrayList<>();
        dealers.add(new Dealer(1, "a", "Алматы", ""));
        dealers.add(new Dealer(2, "b", "Астана", ""));
        DealersAdapter adapter = new DealersAdapter(RuntimeEnvironment.getApplication(), dealers);

        // Matching ignores case; android.widget.Filter works off the calling thread and publishes
        // later, hence the wait.
        adapter.getFilter().filter("алматы");
        Api.waitUntil(() -> adapter.getCount() == 1);
        dealers.add(new Dealer(3, "c", "Алматы", ""));
        dealers.add(new Dealer(4, "d", "Караганда", ""));
        // The new rows pass through the existing filter as soon as the adapter is notified,
        // without filtering again, so the matching new dealer lands at position 1.
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getCount());
        assertEquals(3, adapter.getItem(1).id);

        adapter.getFilter().filter("");
        Api.waitUntil(() -> adapter.getCount() == 4);
    }
}
