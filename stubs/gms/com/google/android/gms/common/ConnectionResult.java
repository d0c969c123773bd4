/*
 * Stand-in for Google Play services' ConnectionResult (a device service that cannot run under
 * Robolectric): just what the app calls.
 */
package com.google.android.gms.common;

/**
 * Empty in this stub, unlike Play services' ConnectionResult, which carries an error code and a
 * resolution.
 */
public class ConnectionResult {
}
