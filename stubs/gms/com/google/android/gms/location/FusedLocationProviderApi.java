/*
 * Stand-in for Google Play services' FusedLocationProviderApi (a device service that cannot run
 * under Robolectric): hands on the newest last known location of Android's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * A concrete class here, whereas in Play services FusedLocationProviderApi is an interface;
 * locations come from LocationManager providers.
 */
public class FusedLocationProviderApi {

    /**
     * The newest of the providers' last known locations, or null when there is none
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
        }
        return last;
    }
}
