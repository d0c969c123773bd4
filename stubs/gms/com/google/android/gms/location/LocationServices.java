/*
 * Stand-in for Google Play services' LocationServices (a device service that cannot run under
 * Robolectric): the fused location is the device's last known location.
 */
package com.google.android.gms.location;

/**
 * API is a bare Object, unlike the Play services Api type.
 */
public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
