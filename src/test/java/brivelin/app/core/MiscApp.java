/*
 * Gives the settings, purchase, ads, tutorial and analytics tests a fresh app state, a local HTTP
 * server and a started MainActivity. The constructor clears the app's statics, starts the server
 * on a free port and points MainActivity.initUrl at it. startMain then grants the notification
 * permission, starts the activity and polls until the config arrives. Tests add or replace bodies
 * in files, read request counts with hits, and call stop to shut the server and clear storage
 * paths kept in statics.
 */
package brivelin.app.core;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared start for the settings/purchase/ads/tutorial/analytics tests: a server on this machine
 * that serves stubs/ as StartApp does (and any file a test adds or replaces), and MainActivity
 * started the way Launcher starts it, once the init config has arrived.
 */
final class MiscApp {
    final HttpServer server;
    /**
     * Bodies by request path; an entry here wins over the stub StartApp would serve for that path.
     */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * Requests per path. The server's threads write it and the test thread reads it, so both sides
     * lock on the map.
     */
    final Map<String, Integer> hits = new HashMap<>();

    MiscApp() throws Exception {
        // The app keeps its process state in statics; each test starts as a fresh process would.
        AppUtils2.initData = null;
        BillingManager.instance = null;
        BillingClient.clearTestPurchases();
        InterstitialAds.instance = null;
        InterstitialAds.initialized = false;
        AppOpenAdManager.instance = null;
        AppOpenAdManager.appOpenAd = null;
        MainActivity.saveDirCache = null;
        Analytics.instance = null;

        // Port 0 makes the system pick a free port; url reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The init config is built with this server's base URL, so links inside it lead back here.
        files.put("/app_init.json", StartApp.stub("/app_init.json", url("")));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A path in files is served from there; any other path falls back to StartApp.stub,
            // and a null body becomes a 404.
            byte[] body = files.containsKey(path) ? files.get(path) : StartApp.stub(path, url(""));
            synchronized (hits) {
                hits.merge(path, 1, Integer::sum);
            }
            if (body == null) {
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Set before startMain, so the activity's first fetch reaches this server.
        MainActivity.initUrl = url("/app_init.json");
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    int hits(String path) {
        synchronized (hits) {
            return hits.getOrDefault(path, 0);
        }
    }

    /** MainActivity with its init config in (site row, ads and billing set up). */
    ActivityController<MainActivity> startMain() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Up to 500 rounds of a 50 ms sleep plus 100 ms of looper time; the loop ends as soon as
        // the config is in.
        for (int i = 0; i < 500 && AppUtils2.initData == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("init config fetched", AppUtils2.initData);
        // The extra idle lets the site row, ads and billing finish setting up after the config
        // lands.
        idle(300);
        return main;
    }

    /** Lets worker threads and the main looper run for about ms milliseconds. */
    static void idle(long ms) throws InterruptedException {
        // Runs in 20 ms steps, so 300 ms gives 15 rounds; any value from 1 to 20 still gives one
        // round, and 0 gives none.
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    void stop() {
        server.stop(0);
        // paths into this test's storage
        MainActivity.saveDirCache = null;
        // Emptying storageRoots keeps the next test from seeing this test's storage paths.
        app.folder.StorageAccessHelper.storageRoots = new String[0];
    }
}
