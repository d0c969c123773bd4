/*
 * Opens any app that can view a given location URI.
 */
package kz.jalbetor.catalog.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LocationUtils {

    /**
     * Opens the map with the given location. A new task is asked for, so any context may start it,
     * the application context included.
     */
    public static void startMapActivity(Context context, Uri location) {
        Intent intent = new Intent(Intent.ACTION_VIEW, location);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can handle the URI, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }
}
