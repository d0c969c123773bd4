/*
 * Checks three data rules without the UI: RestClient answers from DatabaseCache while a stored
 * answer is younger than the cache time, DatabaseCatalog keeps only the latest batch of catalogs
 * and lists a parent's children, and the models' addItems drop items that fail to parse while
 * keeping the rest.
 */
package kz.jalbetor.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import kz.jalbetor.catalog.databases.DatabaseCache;
import kz.jalbetor.catalog.databases.DatabaseCatalog;
import kz.jalbetor.catalog.models.Catalog;
import kz.jalbetor.catalog.models.Dealer;
import kz.jalbetor.catalog.models.News;
import kz.jalbetor.catalog.utils.RestClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the lists rest on: the request cache, the stored categories and the models' parsing
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Asks for one news page of 25 and waits for the single success callback, then returns the
     * first title in the answer's result array.
     */
    private String firstNewsTitle(int cacheTime, int page) throws Exception {
        RequestParams params = new RequestParams();
        params.put("limit", 25);
        params.put("page", page);
        final List<JSONObject> answers = new ArrayList<>();
        RestClient.get(context, cacheTime, "news", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answers.add(response);
            }
        });
        Api.waitUntil(() -> answers.size() == 1);
        // Throws, failing the test, if the answer has no result array or its first item has no
        // title.
        return answers.get(0).getJSONArray("result").getJSONObject(0).getString("title");
    }

    @Test
    public void aStoredAnswerServesItsKeyWhileYoungerThanTheCacheTime() throws Exception {
        Api.start();
        RequestParams pageOne = new RequestParams();
        pageOne.put("limit", 25);
        pageOne.put("page", 1);
        // The cache key is the path followed by the params' text, so this entry covers exactly
        // page 1 with limit 25.
        new DatabaseCache(context).setCache("news" + pageOne, "{success: true, result: [{title: 'stored'}]}");

        assertEquals("stored", firstNewsTitle(60000, 1));
        // Page 2 has a different key, so it goes to the server; with 25 to a page, its first item
        // is the server's 26th.
        assertEquals("another key asks the server", "Новость 26", firstNewsTitle(60000, 2));
        // The 5 ms sleep makes the stored entry older than a cache time of 2, so the next call
        // treats it as stale.
        Thread.sleep(5);
        assertEquals("a stale answer asks the server", "Новость 1", firstNewsTitle(2, 1));
        assertEquals("no cache time asks the server", "Новость 1", firstNewsTitle(0, 1));
    }

    @Test
    public void subcategoriesAreTheStoredChildrenOfTheParent() throws Exception {
        DatabaseCatalog database = new DatabaseCatalog(context);
        database.insertCatalogs(new JSONArray("[{id: 5, name: 'old', parent_id: 1, default: 0}]"));
        // This second batch replaces the first: id 5 no longer appears, and the item missing its
        // default flag is not stored, which leaves ids 2 and 3 under parent 1.
        database.insertCatalogs(new JSONArray("[{id: 2, name: 'Смартфоны', parent_id: 1, default: 1},"
                + " {id: 3, name: 'Кнопочные', parent_id: 1, default: 0}, {id: 10, name: 'LED', parent_id: 9, default: 0},"
                + " {id: 4, name: 'no default flag', parent_id: 1}]"));

        Cursor cursor = database.getSubcategories(1);
        assertEquals(2, cursor.getCount());
        Catalog first = new Catalog(cursor);
        assertEquals(2, first.id);
        assertEquals("Смартфоны", first.title);
        assertEquals(1, first.getParentId());
        assertTrue(first.isDefault);
        cursor.moveToNext();
        assertFalse(new Catalog(cursor).isDefault);
        cursor.close();
        // Id 10 belongs to parent 9 and id 2 has no children, so parent 2 returns no rows.
        assertEquals(0, database.getSubcategories(2).getCount());
        database.close();
    }

    @Test
    public void modelsSkipBrokenItemsAndKeepTheGoodOnes() throws Exception {
        List<News> news = new ArrayList<>();
        // The second item lacks text and the third is not an object; both are skipped, and parsing
        // continues with the fourth.
        News.addItems(news, new JSONArray("[{title: 't', text: 'x', img: '', updated_at: '2015-03-28 10:03:00'},"
                + " {title: 'no text', img: '', updated_at: ''}, 'not an object',"
                + " {title: 'u', text: 'y', img: '', updated_at: 'yesterday'}]"));
        assertEquals(2, news.size());
        // A parseable updated_at is reformatted for display, while an unparseable one is shown as
        // given.
        assertEquals("March 28, 2015", news.get(0).getUpdatedDate());
        assertEquals("yesterday", news.get(1).getUpdatedDate());

        List<Dealer> dealers = new ArrayList<>();
        // The dealer without a city is dropped.
        Dealer.addItems(dealers, new JSONArray("[{id: 1, name: 'a', city: 'Алматы', address: 'b'}, {id: 2, name: 'no city', address: 'c'}]"));
        assertEquals(1, dealers.size());
        assertEquals("Алматы", dealers.get(0).city);
    }
}
