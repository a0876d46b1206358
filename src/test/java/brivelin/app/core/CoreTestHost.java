/*
 * Runs a local HTTP server for the core tests on a free port of 127.0.0.1. Requests for
 * /app_init.json get the test-controlled body and status, and every other path gets StartApp.stub;
 * each request URI is logged. The constructor points MainActivity.initUrl at the server and clears
 * AppUtils2.initData. Main screens are opened through openMain or startMain, which record their
 * controllers so close() can destroy them before stopping the server; the class is meant for
 * try-with-resources. The static helpers advance the main looper in step with real sleeps, and
 * search started intents and view trees.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for the core tests: serves stubs/ as StartApp does (the init config, or what a
 * test puts in {@link #body}) on this machine, and points MainActivity.initUrl at it.
 */
public final class CoreTestHost implements AutoCloseable {
    final HttpServer server;
    /**
     * Server handler threads add to this list while the test thread reads it, hence the
     * synchronized wrapper; body and status are volatile for the same cross-thread reason.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    volatile byte[] body;
    volatile int status = 200;

    public CoreTestHost() throws IOException {
        // Port 0 lets the system pick a free port; base() reads the port that was actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        body = StartApp.stub("/app_init.json", base());
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String path = exchange.getRequestURI().getPath();
            // Only the init config follows body and status; a null from StartApp.stub for an
            // unknown path becomes a 404 with no body (length -1).
            byte[] out = path.equals("/app_init.json") ? body : StartApp.stub(path, base());
            if (out == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The test-set status applies only to the init config; every stub is served with 200.
            exchange.sendResponseHeaders(path.equals("/app_init.json") ? status : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // This must be set before openMain builds a MainActivity, so the screen fetches its config
        // from this server.
        MainActivity.initUrl = base() + "/app_init.json";
        // static state of an earlier test in this sandbox
        AppUtils2.initData = null;
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** How many times the init config was asked for. */
    long configFetches() {
        synchronized (requests) {
            // Only requests carrying the "?t=" query count, so a bare /app_init.json request is
            // not included; the explicit lock is needed because streaming a synchronizedList is
            // not guarded by the list itself.
            return requests.stream().filter(r -> r.startsWith("/app_init.json?t=")).count();
        }
    }

    void serve(String text) {
        // Replaces only the body; a status set earlier stays in force.
        body = text.getBytes(StandardCharsets.UTF_8);
    }

    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** Ends the main screens opened here (their end shuts the app's worker pools), then the server. */
    @Override
    public void close() {
        // The finally block stops the server even if destroying a screen throws; screens a test
        // already destroyed are skipped.
        try {
            for (ActivityController<MainActivity> main : mains) {
                if (!main.get().isDestroyed()) main.pause().stop().destroy();
            }
        } finally {
            server.stop(0);
        }
    }

    /** Starts the main screen. */
    ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(main);
        return main;
    }

    /** Starts the main screen and waits until the init config has been taken in. */
    public ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = openMain();
        // waitFor gives up silently after about 500 × 50 ms = 25 s, and the extra 500 ms idle lets
        // work that follows the config run before the test continues.
        waitFor(() -> AppUtils2.initData != null);
        idle(500);
        return main;
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(50);
        }
    }

    static void idle(long millis) {
        try {
            // Sleeping real time lets background threads progress; advancing the main looper by
            // the same amount afterwards runs the main-thread tasks that fell due in that span.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The next activity started from a of the given class, skipping others; null if none. */
    public static Intent nextStarted(Activity a, Class<?> cls) {
        Intent i;
        // Each call removes intents from the shadow's queue, so intents skipped here are gone for
        // later calls.
        while ((i = Shadows.shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** Whether the app was asked to start this service (other services skipped). */
    static boolean serviceStarted(Class<?> cls) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return true;
        }
        return false;
    }

    /** Whether a dialog that is showing holds this text. */
    static boolean dialogShows(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, and their text is matched by substring through
            // showsText.
            if (d.isShowing() && showsText(d.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    /** The view under root whose text is exactly this; null if none. */
    static View withText(View root, String text) {
        // Depth-first search that returns the first exact match, whether or not it is visible.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Whether a shown view under root holds this text. */
    static boolean showsText(View root, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing beneath it is
        // searched.
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (showsText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
