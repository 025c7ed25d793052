package com.misanix.allinonesuits;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misanix.allinonesuits.Utils.SharedState;
import com.misanix.allinonesuits.stub.ContentServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the content stand-in and waiting for work that ends on the main looper. */
final class TestSupport {

    /** Serves folder on a free loopback port and points SharedState.imageBaseUrl at it. */
    static HttpServer serveContent(File folder) throws IOException {
        HttpServer server = ContentServer.start(0, folder);
        SharedState.imageBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /**
     * Idles the main looper until done holds, for at most 10 s; Glide, Volley and AsyncTask deliver
     * there. The bound counts sleeps, as Robolectric holds the app's clock still.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
