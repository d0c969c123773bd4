/*
 * Starts the local API server once for each test JVM and reuses it, and lets tests wait on
 * asynchronous work by running Robolectric's main looper until a condition holds.
 */
package kz.jalbetor.catalog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistub.ApiServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kz.jalbetor.catalog.utils.RequestUtils;

/**
 * Test support: the API stand-in of stubs/ on a free local port, which the app's setting points at,
 * and a bounded wait that runs the main looper and its clock
 */
public final class Api {
    private static ApiServer server;

    public static ApiServer start() throws Exception {
        // Port 0 lets the system pick a free port; the static field keeps the server, so later
        // calls reuse it and only set the URL setting again.
        if (server == null) server = new ApiServer(0, new File("stubs/api/data.json"));
        System.setProperty(RequestUtils.API_URL_SETTING, server.getBaseUrl());
        return server;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time; a condition still false after that fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            // the clock moves on with the wait, for the delayed messages of other threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Runs whatever is still queued once the condition holds, so callers see all of its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long millis) throws InterruptedException {
        // Waits the given wall-clock time while still running the looper, unlike a bare sleep.
        long due = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > due);
    }
}
