/*
 * Sends GET requests through one shared async HTTP client. The overload with a cache time first
 * looks in DatabaseCache under method plus params, and replays a fresh enough answer to the
 * handler instead of going to the network. Callers store answers themselves; this class only reads
 * the cache.
 */
package kz.jalbetor.catalog.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import kz.jalbetor.catalog.databases.DatabaseCache;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET requests to the API. A request given a cache time is answered from DatabaseCache while the
 * answer stored under method + params is younger than that time.
 */
public class RestClient {
    /**
     * One client serves every request in the app.
     */
    private static final AsyncHttpClient client = RequestUtils.initClient();

    /**
     * Never consults the cache.
     */
    public static void get(String method, JsonHttpResponseHandler handler) {
        get(method, null, handler);
    }

    public static void get(String method, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(RequestUtils.getUrl(method), params, handler);
    }

    public static void get(Context context, String method, JsonHttpResponseHandler handler) {
        get(context, 0, method, null, handler);
    }

    public static void get(Context context, int cacheTime, String method, RequestParams params,
                           JsonHttpResponseHandler handler) {
        // A cache time of 0 or below always goes to the network.
        if (cacheTime > 0) {
            String key = method + (params == null ? "" : params.toString());
            // A new helper is opened for each lookup and closed right after.
            DatabaseCache databaseCache = new DatabaseCache(context);
            String cached = databaseCache.getCache(key, cacheTime);
            databaseCache.close();
            try {
                if (cached != null) {
                    answerFromCache(new JSONObject(cached), handler);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        client.get(context, RequestUtils.getUrl(method), params, handler);
    }

    /**
     * Calls the handler as a network answer would, later on the main thread
     */
    private static void answerFromCache(final JSONObject response, final JsonHttpResponseHandler handler) {
        // Posting makes the handler run after get has returned, on the main thread, as a network
        // answer would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                // A replayed answer reports status 200 with no headers.
                handler.onSuccess(200, new Header[0], response);
                handler.onFinish();
            }
        });
    }
}
