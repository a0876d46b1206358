/*
 * Drives the browser activity through user flows: opening from the paste dialog, the URL bar with
 * suggestions and search, tabs, bottom navigation, bookmarks, link handling, host blocking, the
 * info bar and restart. It also holds the fixtures JsBridgeTest reuses: servePages for a local
 * HTTP server, initConfig to load the app's init config and reset the browser's static lists,
 * request to build WebView requests, and the @After reset. Tests must call initConfig before
 * opening the browser and undo any applyConfig statics in finally, since all of this state is
 * static and shared across tests.
 */
package brivelin.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.InstafbFbDlDia;
import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * Job 5: the browser, opened from the paste dialog on a page served on this machine. A WebView
 * loads nothing under Robolectric, so the tests call the tab's TabWebViewClient where the WebView
 * would, and the page's bridge object as the page script would.
 */
@RunWith(RobolectricTestRunner.class)
public class WvqwertActivityQwTest {

    /** Serves /page, /two and /search with a small HTML page each. */
    static HttpServer servePages() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress, and a backlog of
        // 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on / answers every path with HTML whose title is the request path, e.g.
        // /page gives <title>/page</title>; longer contexts a test adds, such as /api, take
        // precedence.
        server.createContext("/", exchange -> {
            byte[] body = ("<html><head><title>" + exchange.getRequestURI().getPath() + "</title></head>"
                    + "<body><video src=\"/a.mp4\"></video></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** What the main screen keeps from the init config (stubs/app_init.json); fresh browser lists. */
    static JSONObject initConfig(String base) throws Exception {
        // The config is read relative to the working directory, so the tests must run from the
        // directory that contains stubs/.
        JSONObject init = new JSONObject(new String(Files.readAllBytes(new File("stubs/app_init.json").toPath()), StandardCharsets.UTF_8));
        AppUtils2.initData = init;
        AppUtils2.contentScript = init.getString("content_script");
        AppUtils2.jsTemplate = init.getString("callback_script");
        // The web callback script starts out as the same template as jsTemplate.
        AppUtils2.webCallbackScript = AppUtils2.jsTemplate;
        // Searches are pointed at the local server, so a search loads base/search?q=… there.
        UrlUtils.searchUrl = base + "/search?q=";
        // Cleared so history, bookmarks and ignored sites from earlier tests don't change
        // suggestion counts or the page action's visibility.
        SearchFilter.history.clear();
        SearchFilter.bookmarks.clear();
        SearchFilter.ignoredKeys.clear();
        // Granted on the application's shadow, so permission checks in the browser find them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return init;
    }

    /** Leaves the statics set by initConfig as a fresh process has them, for the tests that follow. */
    @After
    public void forgetInitConfig() {
        AppUtils2.initData = null;
        AppUtils2.contentScript = null;
        AppUtils2.jsTemplate = null;
        AppUtils2.webCallbackScript = null;
        // Restored from SEARCH_URL, the value read before any test changed it.
        UrlUtils.searchUrl = SEARCH_URL;
    }

    /**
     * Initialised when the class loads, before any test method runs, so it keeps the app's own
     * search URL.
     */
    static final String SEARCH_URL = UrlUtils.searchUrl;

    static WebResourceRequest request(String url) {
        // Describes a main-frame GET with a user gesture, no redirect and a single Range header,
        // which the client hooks accept wherever a WebView request is expected.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Range", "bytes=0-"); }
        };
    }

    @Test
    public void pasteDialogOpensPageWithTabsHistoryAndNavigation() throws Exception {
        HttpServer server = servePages();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String page = base + "/page";
            JSONObject init = initConfig(base);

            InstafbFbDlDia paste = Robolectric.buildActivity(InstafbFbDlDia.class).setup().get();
            paste.linkEdit.setText(page);
            // copy_link_go starts the browser intent for the field's text; getNextStartedActivity
            // returns it and consumes it.
            paste.copy_link_go(paste.linkEdit);
            Intent open = shadowOf(paste).getNextStartedActivity();
            assertEquals(WvqwertActivityQw.class.getName(), open.getComponent().getClassName());

            // The browser is built from the very intent the paste screen started, so the link
            // arrives as that screen packed it.
            ActivityController<WvqwertActivityQw> controller = Robolectric.buildActivity(WvqwertActivityQw.class, open).setup();
            WvqwertActivityQw browser = controller.get();
            ShadowLooper.idleMainLooper();
            WebView first = browser.currentWebView;
            assertEquals(page, shadowOf(first).getLastLoadedUrl());

            // the page loads: the tab's client updates the bar, history and action icon and gives
            // the page the config's content script (the package check passed)
            TabWebViewClient client = (TabWebViewClient) shadowOf(first).getWebViewClient();
            client.onPageStarted(first, page, null);
            client.onPageFinished(first, page);
            assertEquals(page, browser.urlBar.getText().toString());
            assertEquals(View.VISIBLE, browser.pageActionIcon.getVisibility());
            assertTrue(SearchFilter.history.containsKey(SearchFilter.keyOf(page)));
            // The content script is compared exactly, so it is evaluated unwrapped.
            assertEquals(init.getString("content_script"), shadowOf(first).getLastEvaluatedJavascript());

            // typing part of the address suggests it from history; a search goes to the search page
            browser.urlBar.performClick();
            assertEquals(View.VISIBLE, browser.urlInput.getVisibility());
            // The title Holiday clips is attached to the page's history entry; the address holds
            // no "holiday", so the single suggestion for lower-case "holiday" matches the title
            // regardless of case.
            shadowOf(first).getWebChromeClient().onReceivedTitle(first, "Holiday clips");
            browser.urlEdit.setText("holiday");
            assertEquals(1, browser.suggestionList.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, browser.suggestionList.getVisibility());
            // "cute cats" is not an address, so it goes to searchUrl with the space
            // percent-encoded: base/search?q=cute%20cats.
            browser.urlEdit.setText("cute cats");
            browser.findViewById(R.id.wv_url_go).performClick();
            assertEquals(base + "/search?q=cute%20cats", shadowOf(first).getLastLoadedUrl());
            assertEquals(View.GONE, browser.urlInput.getVisibility());

            // the tab list shows the tab; "new" opens a second, empty one and closes the list
            browser.tabsButton.performClick();
            ShadowLooper.idleMainLooper();
            TabsFragment tabsFragment = (TabsFragment) browser.getSupportFragmentManager().findFragmentById(R.id.wv_tabs_container);
            assertEquals(1, tabsFragment.tabsRecycler.getAdapter().getItemCount());
            tabsFragment.rootView.findViewById(R.id.tabs_new).performClick();
            ShadowLooper.idleMainLooper();
            // After "new" no fragment remains in the tabs container, so the list is closed.
            assertNull(browser.getSupportFragmentManager().findFragmentById(R.id.wv_tabs_container));
            assertEquals(2, browser.tabs.size());
            assertNotSame(first, browser.currentWebView);
            assertEquals("2", browser.tabsButton.getText().toString());
            // The first tab is hidden, not removed, while the second one shows.
            assertEquals(View.GONE, first.getVisibility());

            // bottom navigation: back on a tab with no history closes it and shows the first again
            browser.findViewById(R.id.cxwbv_bnav_back).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, browser.tabs.size());
            assertSame(first, browser.currentWebView);
            assertEquals(View.VISIBLE, first.getVisibility());
            // the tab's page renderer is gone: a new tab with the message takes the place of its web view
            client.onRenderProcessGone(first, null);
            assertEquals(1, browser.tabs.size());
            assertNotSame(first, browser.currentWebView);
            assertNull(first.getParent());
            assertTrue(shadowOf(browser.currentWebView).getLastLoadData().data.contains("An error occurred"));
            // the folder item opens the save folder
            browser.findViewById(R.id.cxwbv_bnav_folder).performClick();
            Intent folder = shadowOf(browser).getNextStartedActivity();
            assertEquals(FileqwertFolderActivityQw.class.getName(), folder.getComponent().getClassName());
            // Only the presence of dir_path is checked, not its value.
            assertNotNull(folder.getStringExtra("dir_path"));

            // history is written on pause and read back at the next start
            controller.pause();
            SearchFilter.history.clear();
            BrowserLauncher.open(browser);
            assertTrue(SearchFilter.history.containsKey(SearchFilter.keyOf(page)));
            controller.stop().destroy();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void externalLinksBlockedHostsAndRestart() throws Exception {
        HttpServer server = servePages();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            initConfig(base);
            // The blocked host is given in mixed case, and allow_intent enables intent: links;
            // each of these statics is reset in finally.
            JSONObject config = new JSONObject("{\"blocked_hosts\":[\"ADS.Example\"],\"allow_intent\":true,\"games_url\":\"" + base + "/games\"}");
            WvqwertActivityQw.applyConfig(config);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), WvqwertActivityQw.class).putExtra("intent_uri_str", base + "/page");
            ActivityController<WvqwertActivityQw> controller = Robolectric.buildActivity(WvqwertActivityQw.class, open).setup();
            WvqwertActivityQw browser = controller.get();
            ShadowLooper.idleMainLooper();
            WebView tab = browser.currentWebView;
            TabWebViewClient client = (TabWebViewClient) shadowOf(tab).getWebViewClient();

            // another link sent while the browser is open gets a tab of its own; closing that tab
            // in the tab list shows the first again
            controller.newIntent(new Intent(open).putExtra("intent_uri_str", base + "/two"));
            ShadowLooper.idleMainLooper();
            assertEquals(2, browser.tabs.size());
            assertEquals(base + "/two", shadowOf(browser.currentWebView).getLastLoadedUrl());
            browser.tabsButton.performClick();
            ShadowLooper.idleMainLooper();
            TabsFragment tabsFragment = (TabsFragment) browser.getSupportFragmentManager().findFragmentById(R.id.wv_tabs_container);
            RecyclerView rows = tabsFragment.tabsRecycler;
            // Measured and laid out so that row 1, the second tab, exists to be closed.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            rows.layout(0, 0, 1080, rows.getMeasuredHeight());
            rows.getChildAt(1).findViewById(R.id.tab_item_close).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(1, browser.tabs.size());
            assertSame(tab, browser.currentWebView);
            assertEquals(View.VISIBLE, tab.getVisibility());
            tabsFragment.backButton.performClick();
            ShadowLooper.idleMainLooper();

            // a bookmark is written once changes go quiet; an ignored site loses the download action
            client.onPageStarted(tab, base + "/page", null);
            browser.toolbarButtons.bookmarkButton.performClick();
            assertTrue(browser.toolbarButtons.bookmarkButton.isSelected());
            File saved = new File(browser.getFilesDir(), SearchFilter.FILE_NAME);
            saved.delete();
            // The file is deleted first, so its reappearance proves a new write; this polls up to
            // 60 × 50 ms = 3 s, idling the looper each round.
            for (int i = 0; i < 60 && !saved.exists(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("\"bookmarks\":[{\"url\":\"" + base.replace("/", "\\/") + "\\/page\""));
            assertEquals(View.VISIBLE, browser.pageActionIcon.getVisibility());
            browser.ignoreIndicator.button.performClick();
            assertEquals(View.GONE, browser.pageActionIcon.getVisibility());
            client.onPageStarted(tab, base + "/two", null);
            // /two is on the same host as /page, so the page action stays hidden after ignoring
            // the site.
            assertEquals(View.GONE, browser.pageActionIcon.getVisibility());

            // web links stay in the tab; other schemes leave the app through a VIEW intent
            assertFalse(client.shouldOverrideUrlLoading(tab, request(base + "/two")));
            assertNull(shadowOf(browser).getNextStartedActivity());
            assertTrue(client.shouldOverrideUrlLoading(tab, request("mailto:someone@example.com")));
            Intent mail = shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, mail.getAction());
            assertEquals("mailto:someone@example.com", mail.getDataString());
            // an intent: link may not name the component it starts
            assertTrue(client.shouldOverrideUrlLoading(tab,
                    request("intent://scan/#Intent;scheme=zxing;component=other.app/.Secret;end")));
            Intent parsed = shadowOf(browser).getNextStartedActivity();
            assertNull(parsed.getComponent());
            assertTrue(parsed.hasCategory(Intent.CATEGORY_BROWSABLE));

            // the games item opens its page in a custom tab
            browser.findViewById(R.id.games_tab).performClick();
            Intent games = shadowOf(browser).getNextStartedActivity();
            assertEquals(base + "/games", games.getDataString());
            // The custom-tabs SESSION extra marks the intent as one opened in a custom tab.
            assertTrue(games.hasExtra("android.support.customtabs.extra.SESSION"));

            // the helper web view's client blocks the configured hosts, whatever their case
            TabWebViewClient helper = (TabWebViewClient) shadowOf(browser.helperWebView).getWebViewClient();
            // A non-null response replaces the request, so the host is blocked: ads.example
            // matches the configured ADS.Example, while the local page returns null and loads
            // normally.
            assertNotNull(helper.shouldInterceptRequest(browser.helperWebView, request("https://ads.example/x.js")));
            assertNull(helper.shouldInterceptRequest(browser.helperWebView, request(base + "/two")));

            // an info bar the page fills with an address loads it in the tab when tapped
            browser.jsBridge.parse_on_main("info_bar", "{\"title\":\"Saved\",\"subtitle\":\"Tap to open\",\"extra\":\"" + base + "/page\"}");
            View bar = (View) browser.infoBar.container;
            assertEquals(View.VISIBLE, bar.getVisibility());
            bar.performClick();
            assertEquals(base + "/page", shadowOf(tab).getLastLoadedUrl());
            assertEquals(View.GONE, bar.getVisibility());

            // the page asks for a restart: the dialog's button starts the app again and ends this process
            ShadowProcess.clearKilledProcesses();
            browser.jsBridge.parse_on_main("restart_app", null);
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // One second of looper time lets the delayed restart run.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Intent restart = shadowOf(browser).getNextStartedActivity();
            // The restart intent targets the app's own package.
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), restart.getComponent().getPackageName());
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            // Resets every static applyConfig set, so later tests start without intent links, the
            // games URL or blocked hosts.
            WvqwertActivityQw.allowIntentScheme = false;
            WvqwertActivityQw.gamesUrl = null;
            TabWebViewClient.blockedHosts = null;
            server.stop(0);
        }
    }
}
