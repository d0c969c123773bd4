/*
 * Builds API request URLs and paths, creates the HTTP client, and tests whether an answer reports
 * success.
 */
package kz.jalbetor.catalog.utils;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

public class RequestUtils {
    /**
     * The setting that points the app at its API server, and its default on this machine
     */
    public static final String API_URL_SETTING = "catalog.api.url";
    public static final String DEFAULT_API_URL = "http://localhost:8080/";

    public static AsyncHttpClient initClient() {
        return new AsyncHttpClient();
    }

    public static String getUrl(String method) {
        // Plain concatenation, so the base URL must end with '/'.
        return System.getProperty(API_URL_SETTING, DEFAULT_API_URL) + method;
    }

    public static boolean isSuccess(JSONObject response) {
        // A null answer, or one without a true "success", counts as failure.
        return response != null && response.optBoolean("success", false);
    }

    /**
     * Joins the parts into a path: ("products", 5, "specs") gives "products/5/specs"
     */
    public static String getMethod(Object... parts) {
        // With no parts the result is "". Each part is written with its toString.
        StringBuilder method = new StringBuilder();
        for (Object part : parts) {
            if (method.length() > 0) method.append('/');
            method.append(part);
        }
        return method.toString();
    }
}
