package kz.jalbetor.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import kz.jalbetor.catalog.fragments.NewsFragment;
import kz.jalbetor.catalog.models.Dealer;
import kz.jalbetor.catalog.models.Service;
import kz.jalbetor.catalog.utils.RequestUtils;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The News, Services and Dealers sections of the drawer, and their lists kept on recreation
 */
@RunWith(RobolectricTestRunner.class)
public class SectionListsTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void startMain() throws Exception {
        Api.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Clicks by position, with a null view and the position as id, then casts whatever fragment
     * main_content holds. A row whose fragment is not a ListFragment throws ClassCastException.
     */
    private ListFragment section(int drawerRow) throws Exception {
        ((ListView) controller.get().findViewById(R.id.main_navigation_list)).performItemClick(null, drawerRow, drawerRow);
        Api.waitUntil(() -> true);
        return (ListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void newsPagesRefreshesAndOpensAnItem() throws Exception {
        NewsFragment news = (NewsFragment) section(1);
        ListView list = news.getListView();
        Api.waitUntil(() -> list.getCount() >= 25);
        // Selecting row 24, the last of the first 25, brings the next page; the list then reaches
        // 27, so that page adds 2 rows.
        list.setSelection(24);
        Api.waitUntil(() -> list.getCount() == 27);

        news.onRefresh();
        // onRefresh must empty the adapter at once, before the reload answers.
        assertEquals(0, list.getAdapter().getCount());
        list.scrollListBy(400); // a scroll while it reloads
        Api.waitUntil(() -> list.getCount() >= 25);

        // Position 2 is the third news item, the one the assertions below expect.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("News", intent.getStringExtra("content"));
        ContentActivity item = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        assertEquals("News", item.getSupportActionBar().getTitle());
        assertEquals("Новость 3", ((TextView) item.findViewById(R.id.news_title)).getText().toString());
        assertEquals("Скидки в магазинах сети.", ((TextView) item.findViewById(R.id.news_text)).getText().toString());
        assertEquals("March 28, 2015", ((TextView) item.findViewById(R.id.news_date)).getText().toString());
    }

    @Test
    public void servicesShowTheirDistanceAndOpenAServiceWithDirections() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.1605);
        here.setLongitude(71.4704);
        here.setTime(1);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is set before the section opens; its first row must then read 0.1 km, about a
        // hundred metres away.
        shadowOf(manager).simulateLocation(here);

        ListView list = section(2).getListView();
        // Waits for child views, not just a count, because the check reads a laid-out row view.
        Api.waitUntil(() -> list.getChildCount() > 0);
        assertEquals("0.1 km", ((TextView) list.getChildAt(0).findViewById(R.id.service_item_distance)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        assertEquals("Сервисный центр 1", ((TextView) service.findViewById(R.id.service_title)).getText().toString());
        assertEquals("0.1 km", ((TextView) service.findViewById(R.id.service_distance)).getText().toString());

        service.findViewById(R.id.service_directions).performClick();
        Intent directions = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions URI must end with the destination taken from the Service parcel in the
        // intent that opened the screen.
        assertTrue(directions.getDataString().endsWith("daddr=" + ((Service) intent.getParcelableExtra("service")).getPositionAsString()));
    }

    @Test
    public void dealersFilterByCityAndATapOpensThatDealersDirections() throws Exception {
        ListView list = section(10).getListView();
        Spinner cities = (Spinner) controller.get().findViewById(R.id.city_chooser);
        // Four spinner entries: "All cities" at position 0 and three cities after it.
        Api.waitUntil(() -> list.getCount() >= 25 && cities.getCount() == 4);
        assertEquals("All cities", cities.getItemAtPosition(0));

        cities.setSelection(2);
        // Fewer than 25 rows but more than none shows the list was narrowed to the chosen city
        // rather than emptied.
        Api.waitUntil(() -> list.getCount() > 0 && list.getCount() < 25);
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals("Караганда", ((Dealer) list.getItemAtPosition(i)).city);
        }

        list.performItemClick(null, 1, 1);
        // The directions start after performItemClick returns, so the test waits for them; they
        // are read from the application's shadow, not the activity's.
        Api.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("The tapped row's dealer (id 105)", "http://maps.google.com/maps?f=d&daddr=49.7997,73.1044", directions.getDataString());
    }

    @Test
    public void sectionsLeftBeforeTheirAnswersArriveOrFail() throws Exception {
        ListView drawer = (ListView) controller.get().findViewById(R.id.main_navigation_list);
        drawer.performItemClick(null, 10, 10); // Dealers and Main, left before their answers
        drawer.performItemClick(null, 0, 0);
        drawer.performItemClick(null, 1, 1);
        Api.idle(500);

        int closedPort;
        // Opening and closing a socket yields a port that refuses connections as long as nothing
        // else takes it, so the requests below fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(RequestUtils.API_URL_SETTING, "http://127.0.0.1:" + closedPort + "/");
        drawer.performItemClick(null, 2, 2); // Services and Main, left before their requests fail
        drawer.performItemClick(null, 0, 0);
        drawer.performItemClick(null, 1, 1);
        Api.idle(1000);
        // The last tap wins: News stays in place after the late answers and failures.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof NewsFragment);
    }

    @Test
    public void listsAreKeptOnRecreation() throws Exception {
        // After recreation the same six rows must stand, so a reload must not append to the rows
        // already shown.
        Api.waitUntil(() -> ((ListView) controller.get().findViewById(R.id.catalog_list)).getCount() == 6);
        controller.recreate();
        Api.idle(500);
        assertEquals("Main's news, not twice", 6, ((ListView) controller.get().findViewById(R.id.catalog_list)).getCount());

        ListView list = section(2).getListView();
        Api.waitUntil(() -> list.getCount() >= 25);
        int shown = list.getAdapter().getCount();

        controller.recreate();
        // Read right after recreate, with no wait, so the rows must come back with the recreated
        // fragment rather than from a new request.
        ListFragment services = (ListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(shown, services.getListAdapter().getCount());
    }
}
