package kz.jalbetor.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kz.jalbetor.catalog.fragments.ProductDescFragment;
import kz.jalbetor.catalog.fragments.ProductSpecFragment;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.views.adapters.ProductTabAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The product screen, its tabs, its header and its gallery
 */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private ActivityController<ProductActivity> controller;

    @Before
    public void openProduct() throws Exception {
        Api.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("product_id", 1).putExtra("title", "Смартфон Альфа 1");
        controller = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        ImageView picture = (ImageView) controller.get().findViewById(R.id.header_picture);
        // A drawable in the header picture is taken as the sign that the product has loaded.
        Api.waitUntil(() -> picture.getDrawable() != null);
    }

    private ListView pageList(ProductActivity activity, int page) {
        ProductTabAdapter adapter = (ProductTabAdapter) ((ViewPager) activity.findViewById(R.id.product_pager)).getAdapter();
        // Works only once the fragment at that page index has a view, because getView gives null
        // before onCreateView.
        return (ListView) ((Fragment) adapter.getScrollTabHolders().get(page)).getView().findViewById(R.id.observable_list);
    }

    @Test
    public void tabsShowDescriptionAndSpecsAndTheHeaderFollowsTheList() throws Exception {
        ProductActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.product_pager);
        // The tab strip's first child holds one view per tab, so child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.product_tab)).getChildAt(0);
        assertEquals("Specifications", ((TextView) tabs.getChildAt(1)).getText().toString());

        ListView description = pageList(activity, 0);
        ListView specs = pageList(activity, 1);
        Api.waitUntil(() -> description.getCount() == 3 && specs.getCount() == 6);
        // The spec row at position 1 is expected to carry a null value, not an empty string.
        assertEquals(null, ((kz.jalbetor.catalog.models.ProductSpec) specs.getItemAtPosition(1)).value);

        description.scrollListBy(100);
        Api.waitUntil(() -> true);
        // Scrolling the description list 100 pixels up must move the header by -100, within one
        // pixel.
        assertEquals(-100, activity.findViewById(R.id.header).getTranslationY(), 1);

        tabs.getChildAt(1).performClick();
        Api.waitUntil(() -> true);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void galleryShowsEveryPicture() throws Exception {
        ProductActivity activity = controller.get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_gallery));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, intent.getStringArrayListExtra("gallery").size());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getAdapter().getCount());
    }

    @Test
    public void pagesAreHeldAgainAfterRecreation() throws Exception {
        // recreate() destroys the activity and rebuilds it from saved state; the pages must be
        // attached again and be of the right types.
        ProductActivity activity = controller.recreate().get();
        assertTrue(pageList(activity, 0).getParent() != null);
        ProductTabAdapter adapter = (ProductTabAdapter) ((ViewPager) activity.findViewById(R.id.product_pager)).getAdapter();
        assertTrue(adapter.getScrollTabHolders().get(0) instanceof ProductDescFragment);
        assertTrue(adapter.getScrollTabHolders().get(1) instanceof ProductSpecFragment);
        // Passes if selecting a page on the recreated screen does not throw.
        activity.onPageSelected(1);
    }

    /**
     * The answers, empty, come only once the screen is gone: from a server of the test's own that
     * holds the product's three requests until then
     */
    @Test
    public void aProductLeftBeforeItsEmptyPagesArrive() throws Exception {
        // Port 0 lets the system pick a free port. The socket listens on loopback only, with a
        // backlog of 10.
        try (ServerSocket api = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            // accept() gives up after five seconds with SocketTimeoutException, so a request that
            // never comes fails the test instead of hanging it.
            api.setSoTimeout(5000);
            System.setProperty(RequestUtils.API_URL_SETTING, "http://127.0.0.1:" + api.getLocalPort() + "/");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("product_id", 3);
            Robolectric.buildActivity(ProductActivity.class, intent).setup().pause().stop().destroy();
            for (int i = 0; i < 3; i++) {
                try (Socket request = api.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
                    // Reads and drops the request line and headers up to the blank line that ends
                    // them.
                    while (!in.readLine().isEmpty()) { }
                    // With HTTP/1.0 and no Content-Length, the body ends when the socket closes at
                    // the end of this try block.
                    request.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"success\":true,\"result\":[]}".getBytes());
                }
            }
        }
        // Gives the answers time to reach the destroyed screen; the test passes if nothing throws.
        Api.idle(500);
    }
}
