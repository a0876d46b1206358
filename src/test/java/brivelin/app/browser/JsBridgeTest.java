/*
 * Each test starts a local HttpServer from WvqwertActivityQwTest.servePages, loads the init config
 * pointed at that server, then opens WvqwertActivityQw on a page by intent and fires page start
 * and finish on the tab's client. JsBridge.parse_on_main is then called with a command name and a
 * JSON or plain-text argument, and the outcome is read back through Robolectric shadows: the last
 * evaluated script, the fragment in R.id.fragment, the latest dialog, or data parked in
 * ActivityHolder. Most calls are followed by idling the main looper so queued main-thread work
 * runs before the assertions, and steps that reach the network poll with short sleeps. Statics set
 * by initConfig are reset after every test.
 */
package brivelin.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import brivelin.app.core.ActivityHolder;
import brivelin.app.core.AdViewModel;
import brivelin.app.core.AdsFragment;
import brivelin.app.core.AdsFullscreenFragment;
import brivelin.app.core.R;
import brivelin.app.core.VideoListFragment;
import brivelin.app.lee.dlqwert.DownloadJob;

/**
 * Job 6: a page served on this machine reports its videos through the bridge objects the browser
 * registers ("LeeBridge", "LeeHolder"), called here as the page script would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Reuses the other test class's reset, which touches only static fields, so a throwaway
     * instance is enough to clear the init-config statics and restore the search URL.
     */
    @After
    public void forgetInitConfig() {
        new WvqwertActivityQwTest().forgetInitConfig();
    }

    /**
     * The address travels in the intent_uri_str extra; the main looper is idled after setup so
     * work posted during start-up has run before currentWebView is read.
     */
    private static WvqwertActivityQw openBrowser(String url) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WvqwertActivityQw.class).putExtra("intent_uri_str", url);
        WvqwertActivityQw browser = Robolectric.buildActivity(WvqwertActivityQw.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        WebView tab = browser.currentWebView;
        // A Robolectric WebView loads nothing, so page start and finish are fired on the tab's own
        // client by hand, as the WebView would after a real load.
        TabWebViewClient client = (TabWebViewClient) shadowOf(tab).getWebViewClient();
        client.onPageStarted(tab, url, null);
        client.onPageFinished(tab, url);
        return browser;
    }

    /**
     * The cast fails if anything other than a JsBridge was registered on the current tab under
     * BRIDGE_NAME.
     */
    private static JsBridge bridge(WvqwertActivityQw browser) {
        return (JsBridge) shadowOf(browser.currentWebView).getJavascriptInterface(WvqwertActivityQw.BRIDGE_NAME);
    }

    /**
     * RecyclerView creates its rows only during layout, so the list is measured at exactly 1080 px
     * wide and at most 4000 px tall, then laid out at its measured height; without this,
     * getChildAt returns null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * One video as the page reports it: the title plus 720p and 360p qualities under base whose
     * names start with the title, e.g. title One gives One hd.mp4 and One sd.mp4.
     */
    private static String video(String title, String base) {
        return "{\"title\":\"" + title + "\",\"duration\":\"0:10\",\"other_qualities\":["
                + "{\"url\":\"" + base + "/hd.mp4\",\"name\":\"" + title + " hd.mp4\",\"quality\":\"720p\",\"size_long\":\"2048\"},"
                + "{\"url\":\"" + base + "/sd.mp4\",\"name\":\"" + title + " sd.mp4\",\"quality\":\"360p\",\"size_long\":\"1024\"}]}";
    }

    /**
     * Reads android.R.id.message, the view an AlertDialog shows its message in, from the newest
     * dialog, and gives null when that dialog has no such view.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void pageVideoOpensOptionsSheetAndDownloadDialog() throws Exception {
        HttpServer server = WvqwertActivityQwTest.servePages();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The parsed config is kept so its callback_script can be compared with what the page
            // action evaluates.
            JSONObject init = WvqwertActivityQwTest.initConfig(base);
            WvqwertActivityQw browser = openBrowser(base + "/sites/videos.html");
            WebView tab = browser.currentWebView;

            // the download action asks the page script for its videos
            browser.pageActionIcon.performClick();
            // The comparison is exact: the config's callback_script with the token <|lee_replace|>
            // replaced by {"task_id":"dl_btn"}, so any wrapping added around the script would fail
            // it.
            assertEquals(init.getString("callback_script").replace("<|lee_replace|>", "{\"task_id\":\"dl_btn\"}"),
                    shadowOf(tab).getLastEvaluatedJavascript());

            // what the config's script calls on stubs/sites/videos.html (one video), recorded from it once
            JsBridge page = bridge(browser);
            // interface_download_options fills the sheet straight from data_obj, so it opens with
            // the progress view already gone and the content showing.
            page.parse_on_main("interface", "{\"interface_id\":\"interface_download_options\",\"data_obj\":{\"title\":\"Videos\","
                    + "\"other_qualities\":[{\"url\":\"" + base + "/tutorial.mp4\",\"name\":\"tutorial.mp4\",\"quality\":\"Original\"}]}}");
            ShadowLooper.idleMainLooper();
            // Whatever fragment occupies R.id.fragment is taken as the sheet; the cast fails if
            // the bridge put another fragment there.
            AdsFragment sheet = (AdsFragment) browser.getSupportFragmentManager().findFragmentById(R.id.fragment);
            assertEquals(View.GONE, sheet.progressView.getVisibility());
            assertEquals(View.VISIBLE, sheet.contentView.getVisibility());
            assertEquals("Videos", ((TextView) sheet.contentView.findViewById(R.id.dl_options_title)).getText().toString());
            RecyclerView options = laidOut(sheet.contentView.findViewById(R.id.dl_options_rv));
            assertEquals(1, options.getAdapter().getItemCount());

            // its quality is picked and downloaded
            options.getChildAt(0).findViewById(R.id.dl_options_radio).performClick();
            ShadowLooper.idleMainLooper();
            // The download tap is made only after the main looper has run the radio's selection
            // work.
            sheet.downloadButton.performClick();
            ShadowLooper.idleMainLooper();
            // The dialog's name and URL fields carry the picked quality's name and url, not the
            // sheet's title Videos.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("tutorial.mp4", ((EditText) dialog.findViewById(R.id.fxdl_dl_dia_name)).getText().toString());
            assertEquals(base + "/tutorial.mp4", ((EditText) dialog.findViewById(R.id.fxdl_dl_dia_url)).getText().toString());
        } finally {
            // Stopped with no delay, in finally, so the port and handler threads are released even
            // when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void optionsSheetRulesAndPageDownloads() throws Exception {
        HttpServer server = WvqwertActivityQwTest.servePages();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            WvqwertActivityQwTest.initConfig(base);
            WvqwertActivityQw browser = openBrowser(base + "/page");
            WebView tab = browser.currentWebView;
            JsBridge page = bridge(browser);
            // The holder is the second registered object; the page reads parked data through its
            // getData, which the test calls the same way.
            ActivityHolder holder = (ActivityHolder) shadowOf(tab).getJavascriptInterface(WvqwertActivityQw.HOLDER_NAME);
            // Four qualities: 1080p marked pro_only and with a size, 360p, a 240p entry with no
            // name, and an HLS master playlist with a separate url_extra whose apostrophes test
            // quoting later.
            String clip = "{\"title\":\"Clip\",\"show_more_btn\":\"More qualities\",\"other_qualities\":["
                    + "{\"url\":\"" + base + "/hd.mp4\",\"name\":\"hd.mp4\",\"quality\":\"1080p\",\"size_long\":\"4096\",\"pro_only\":true},"
                    + "{\"url\":\"" + base + "/sd.mp4\",\"name\":\"sd.mp4\",\"quality\":\"360p\"},"
                    + "{\"url\":\"" + base + "/no-name.mp4\",\"quality\":\"240p\"},"
                    + "{\"url\":\"" + base + "/v/master.m3u8\",\"name\":\"stream.mp4\",\"quality\":\"HLS\",\"url_extra\":\"" + base + "/v/rock'n'roll.m3u8\"}]}";
            page.parse_on_main("interface", "{\"interface_id\":\"interface_download_options\",\"data_obj\":" + clip + "}");
            ShadowLooper.idleMainLooper();
            AdsFragment sheet = (AdsFragment) browser.getSupportFragmentManager().findFragmentById(R.id.fragment);
            RecyclerView options = laidOut(sheet.contentView.findViewById(R.id.dl_options_rv));
            // a quality without a name is left out
            assertEquals(3, options.getAdapter().getItemCount());

            // nothing picked: an alert, no download dialog
            sheet.downloadButton.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("Select a quality to begin downloading.", dialogMessage());
            // Dismissed so that the next getLatestDialog shows only what the following tap opens.
            ShadowDialog.getLatestDialog().dismiss();
            // a pro-only quality is not downloaded while the app is unpaid
            options.getChildAt(0).findViewById(R.id.dl_options_radio).performClick();
            sheet.downloadButton.performClick();
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Passes when there is no dialog, when the latest is not showing, or when it lacks the
            // download dialog's name field, so any other dialog the tap opens is accepted.
            assertTrue(latest == null || !latest.isShowing() || latest.findViewById(R.id.fxdl_dl_dia_name) == null);

            // "more qualities" hands the video back to the page, parked once under the id it names
            sheet.contentView.findViewById(R.id.dl_options_more_qualities).performClick();
            String script = shadowOf(tab).getLastEvaluatedJavascript();
            assertTrue(script, script.contains("\"task_id\":\"dl_btn2\""));
            // The regex captures the data_id value, and (?s) lets it match across line breaks; if
            // the script has no data_id, replaceAll returns it unchanged and the lookup below
            // fails.
            String dataId = script.replaceAll("(?s).*\"data_id\":\"([^\"]+)\".*", "$1");
            assertEquals("Clip", new JSONObject(holder.getData(dataId)).getString("title"));
            // A second read of the same id gives null, which shows getData removes the entry as it
            // returns it.
            assertNull(holder.getData(dataId));

            // an HLS quality goes to the page's playlist parser first (a second tap meanwhile does
            // nothing); the parsed playlist the page saves brings up the download dialog
            String hls = base + "/v/master.m3u8";
            options.getChildAt(2).findViewById(R.id.dl_options_radio).performClick();
            sheet.downloadButton.performClick();
            // (each address a JSON string, so the apostrophes of the audio address stay in it)
            assertEquals("(function(){window.ph_fn_m3u8_parser(\"" + hls.replace("/", "\\/") + "\",null,\""
                    + base.replace("/", "\\/") + "\\/v\\/rock'n'roll.m3u8\")}())", shadowOf(tab).getLastEvaluatedJavascript());
            // A marker script is evaluated directly: if "other" is still the last script after the
            // second tap, that tap evaluated nothing.
            tab.evaluateJavascript("other", null);
            sheet.downloadButton.performClick();
            assertEquals("other", shadowOf(tab).getLastEvaluatedJavascript());
            String links = "{\"links\":[{\"name\":\"s_0\",\"url\":\"" + base + "/v/seg0.ts\"}]}";
            // save_links answers the parser; its url must equal the HLS address the sheet is
            // waiting on, and playlist_data lists the segments, here one .ts segment named s_0.
            page.parse_on_main("save_links", new JSONObject().put("url", hls).put("playlist_data", links).toString());
            // The playlist is written by a DownloadJob off the main thread, so this polls up to
            // 500 × 50 ms = 25 s for completedMap to hold the address's hashName, then idles the
            // looper before checking the dialog.
            for (int i = 0; i < 500 && !DownloadJob.completedMap.containsKey(DownloadJob.hashName(hls)); i++) {
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            // The file getOutputFile gives for the HLS address holds playlist_data byte for byte,
            // read back as UTF-8.
            assertEquals(links, new String(Files.readAllBytes(DownloadJob.getOutputFile(browser, hls, null).toPath()), StandardCharsets.UTF_8));
            Dialog hlsDialog = ShadowDialog.getLatestDialog();
            assertTrue(hlsDialog.isShowing());
            // The dialog takes the HLS quality's name stream.mp4 and the master URL, not the
            // url_extra address.
            assertEquals("stream.mp4", ((EditText) hlsDialog.findViewById(R.id.fxdl_dl_dia_name)).getText().toString());
            assertEquals(hls, ((EditText) hlsDialog.findViewById(R.id.fxdl_dl_dia_url)).getText().toString());
            hlsDialog.dismiss();

            // a link the page serves as a download opens the download dialog with its name and size
            shadowOf(tab).getDownloadListener().onDownloadStart(base + "/files/report.pdf", "agent",
                    "attachment; filename=\"report.pdf\"", "application/pdf", 5000L);
            ShadowLooper.idleMainLooper();
            Dialog download = ShadowDialog.getLatestDialog();
            assertTrue(download.isShowing());
            assertEquals("report.pdf", ((EditText) download.findViewById(R.id.fxdl_dl_dia_name)).getText().toString());
            assertTrue(((TextView) download.findViewById(R.id.dl_options_size_text)).getText().toString().startsWith("File Size: "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void severalVideosListThenOptionsAndNoneGivesMessage() throws Exception {
        HttpServer server = WvqwertActivityQwTest.servePages();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            WvqwertActivityQwTest.initConfig(base);
            WvqwertActivityQw browser = openBrowser(base + "/page");
            JsBridge page = bridge(browser);

            // the page opens the sheet while it collects the videos
            page.parse_on_main("download_options", "{}");
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, ((AdsFragment) browser.getSupportFragmentManager().findFragmentById(R.id.fragment)).progressView.getVisibility());
            // interface_fab with two videos in data_arr replaces the waiting sheet with a
            // VideoListFragment in the same container.
            page.parse_on_main("interface", "{\"interface_id\":\"interface_fab\",\"data_arr\":[" + video("One", base) + "," + video("Two", base) + "]}");
            ShadowLooper.idleMainLooper();
            // the sheet closes and the list of videos takes its place
            Fragment shown = browser.getSupportFragmentManager().findFragmentById(R.id.fragment);
            VideoListFragment list = (VideoListFragment) shown;
            // Counts both fragment kinds across the manager; exactly one means the sheet was
            // removed, not left beneath the list.
            assertEquals(1, browser.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AdsFragment || f instanceof VideoListFragment).count());
            RecyclerView rows = laidOut(list.videoList);
            assertEquals(2, rows.getAdapter().getItemCount());

            // a tapped video opens its own options
            rows.getChildAt(1).performClick();
            // Idled for a full second of looper time so any work the tap posts with a delay of up
            // to one second has run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AdsFragment sheet = (AdsFragment) browser.getSupportFragmentManager().findFragmentById(R.id.fragment);
            assertEquals("Two", ((TextView) sheet.contentView.findViewById(R.id.dl_options_title)).getText().toString());
            // Row 1 is the video Two, whose two qualities both have names, so neither is dropped.
            assertEquals(2, sheet.optionsAdapter.qualityItems.length);

            // the page closes it; a page with no videos gets a message
            page.parse_on_main("fragment_back", null);
            ShadowLooper.idleMainLooper();
            // An empty data_arr shows an alert instead of a list, and only the start of its
            // message is checked.
            page.parse_on_main("interface", "{\"interface_id\":\"interface_fab\",\"data_arr\":[]}");
            ShadowLooper.idleMainLooper();
            assertTrue(dialogMessage().startsWith("No downloadable videos found."));
            // one video the page knows no qualities of: the sheet opens with none
            page.parse_on_main("download_options", "{}");
            ShadowLooper.idleMainLooper();
            // A single video with no other_qualities opens the options sheet directly, skipping
            // the list, and the sheet has zero quality items.
            page.parse_on_main("interface", "{\"interface_id\":\"interface_fab\",\"data_arr\":[{\"title\":\"Live\"}]}");
            ShadowLooper.idleMainLooper();
            assertEquals(0, ((AdsFragment) browser.getSupportFragmentManager().findFragmentById(R.id.fragment)).optionsAdapter.qualityItems.length);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pageAnimatesDownloadButtonAndTakesPastedLink() throws Exception {
        HttpServer server = WvqwertActivityQwTest.servePages();
        try {
            // No initConfig here: animation, bar colour, the paste dialog and the wait screen need
            // only the opened browser and its bridge.
            WvqwertActivityQw browser = openBrowser("http://127.0.0.1:" + server.getAddress().getPort() + "/page");
            JsBridge page = bridge(browser);

            // the page spins the download button in; it settles when the animation ends
            page.parse_on_main("animate", "{\"animation\":\"rotate\",\"duration\":400,\"repeat_count\":0}");
            // The rotation is already -200 right after the call, without idling; after one second
            // of looper time, longer than the 400 ms duration, it is back at 0.
            assertEquals(-200f, browser.animatedView.getRotation(), 0f);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(0f, browser.animatedView.getRotation(), 0f);
            // the page colours the top bar; a colour written as "#fff" leaves it as it was
            View topBar = (View) browser.topBarState.topBar;
            page.parse_on_main("bar_color", "#336699");
            page.parse_on_main("bar_color", "#fff");
            // A six-digit colour gains an opaque alpha byte, so #336699 is read back as
            // 0xff336699.
            assertEquals(0xff336699, ((ColorDrawable) topBar.getBackground()).getColor());

            // the paste-link dialog: an empty field gives the error and the dialog stays
            page.parse_on_main("paste_link", null);
            ShadowLooper.idleMainLooper();
            Dialog paste = ShadowDialog.getLatestDialog();
            EditText field = paste.findViewById(R.id.wv_paste_link_edit);
            paste.findViewById(R.id.wv_paste_link_go).performClick();
            assertEquals("Tap to paste the copied link first.", dialogMessage());
            // Only the alert is dismissed; the paste dialog beneath it must still be up.
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(paste.isShowing());
            // a tap pastes the copied link; the button hands it to the page, encoded
            browser.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", "https://example.com/v?id=1"));
            field.performClick();
            assertEquals("https://example.com/v?id=1", field.getText().toString());
            paste.findViewById(R.id.wv_paste_link_go).performClick();
            assertEquals("(function(){}(window.ph_fn_copied(\"https%3A%2F%2Fexample.com%2Fv%3Fid%3D1\")))",
                    shadowOf(browser.currentWebView).getLastEvaluatedJavascript());
            assertFalse(paste.isShowing());

            // the page's wait screen shows the page's text; closed, it leaves no observer behind
            page.parse_on_main("fullscreen_ad", "{\"title\":\"Please wait\"}");
            ShadowLooper.idleMainLooper();
            page.parse_on_main("ad_data", "Almost there");
            ShadowLooper.idleMainLooper();
            assertEquals("Almost there", ((AdsFullscreenFragment) browser.getSupportFragmentManager().findFragmentById(R.id.fragment)).titleView.getText().toString());
            page.parse_on_main("fragment_back", null);
            ShadowLooper.idleMainLooper();
            // The view model is taken from the activity's ViewModelProvider; with no observers
            // left on adLiveData, closing the fragment removed every observer it had added there.
            assertFalse(new ViewModelProvider(browser).get(AdViewModel.class).adLiveData.hasObservers());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pageProxyRequestWatchAndShortcut() throws Exception {
        // Holds the last request /api saw as "METHOD X-Page body"; it is written on the server's
        // handler thread and read on the test thread, hence the AtomicReference.
        AtomicReference<String> seen = new AtomicReference<>();
        HttpServer server = WvqwertActivityQwTest.servePages();
        // Always replies 200 with {"ok":true}, which is 11 bytes, the Content-Length the
        // http_headers check expects later.
        server.createContext("/api", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Page") + " " + body);
            byte[] reply = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        // Echoes the method, the X-Page header and the body joined by spaces, so the parked answer
        // shows exactly what the app sent.
        server.createContext("/echo", exchange -> {
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Page") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            WvqwertActivityQwTest.initConfig(base);
            // The pattern is upper case while the watched address below is lower case, so a
            // req_watch script for it shows the match ignores case.
            WvqwertActivityQw.applyConfig(new JSONObject("{\"watch_patterns\":[\".M3U8\"]}"));
            WvqwertActivityQw browser = openBrowser(base + "/page");
            WebView tab = browser.currentWebView;
            JsBridge page = bridge(browser);
            ActivityHolder holder = (ActivityHolder) shadowOf(tab).getJavascriptInterface(WvqwertActivityQw.HOLDER_NAME);

            // the page's HTTP request goes through the app; the answer is parked for the page once
            page.parse_on_main("interface", "{\"interface_id\":\"interface_http\",\"data\":{\"url\":\"" + base + "/api\","
                    + "\"callback_id\":\"http_cb_web\",\"http_request\":{\"id\":\"r1\",\"method\":\"POST\",\"data\":\"q=1\","
                    + "\"headers\":{\"X-Page\":\"yes\"}}}}");
            String script = null;
            // The request runs off the main thread, so this polls up to 100 × 50 ms = 5 s, idling
            // the looper each round, until the last evaluated script mentions req_id; script stays
            // null if none arrives.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                script = shadowOf(tab).getLastEvaluatedJavascript();
                if (script != null && script.contains("req_id")) break;
            }
            assertEquals("POST yes q=1", seen.get());
            assertTrue(script, script.contains("req_id:\"r1\""));
            // The answer is parked under res_id; the regex extracts its value as in the data_id
            // step, and the second read shows getData removes it.
            String resId = script.replaceAll("(?s).*res_id:\"([^\"]+)\".*", "$1");
            assertEquals("{\"ok\":true}", holder.getData(resId));
            assertNull(holder.getData(resId));
            // http_request: the page's own key names the parked answer
            page.parse_on_main("http_request", "{\"url\":\"" + base + "/echo\",\"headers\":{\"X-Page\":\"two\"},"
                    + "\"method\":\"PUT\",\"body\":\"q=2\",\"key\":\"k2\"}");
            // http_headers: only the response headers the page names, and the final address
            page.parse_on_main("http_headers", "{\"url\":\"" + base + "/api\",\"method\":\"GET\",\"body\":\"[\\\"Content-Length\\\",\\\"X-None\\\"]\",\"key\":\"k3\"}");
            // Both answers arrive off the main thread; this polls up to 25 s for k2 and k3 in the
            // static DATA_HOLDER map.
            for (int i = 0; i < 500 && !(ActivityHolder.DATA_HOLDER.containsKey("k2") && ActivityHolder.DATA_HOLDER.containsKey("k3")); i++) {
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            // /echo sends "PUT two q=2" with no line break, yet the parked answer ends with a
            // newline.
            assertEquals("PUT two q=2\n", holder.getData("k2"));
            // The body names Content-Length and X-None; only the header the response has is
            // returned, 11 for {"ok":true}, followed by an f_url pair holding the final address.
            assertEquals("[[\"Content-Length\",\"11\"],[\"f_url\",\"" + base + "/api\"]]", holder.getData("k3"));
            assertTrue(shadowOf(tab).getLastEvaluatedJavascript().contains("req_id:\""));

            // the page drives the hidden helper view: it loads a page and is stopped after the timeout
            page.parse_on_main("helper_load", base + "/two");
            ShadowLooper.idleMainLooper();
            assertEquals(base + "/two", shadowOf(browser.helperWebView).getLastLoadedUrl());
            // pageLoading is set while the helper loads; idling pageTimeout milliseconds of looper
            // time runs the timeout that stops the helper and clears it.
            assertTrue(browser.pageLoading);
            ShadowLooper.idleMainLooper(WvqwertActivityQw.pageTimeout, TimeUnit.MILLISECONDS);
            assertFalse(browser.pageLoading);
            // an address the app cannot request gives an error message
            page.parse_on_main("interface", "{\"interface_id\":\"interface_http\",\"data\":{\"url\":\"" + base.replace("http:", "htp:")
                    + "/x\",\"callback_id\":\"http_cb_web\"}}");
            // String.valueOf turns a missing message into "null" rather than failing; polls up to
            // 25 s while the failing request runs off the main thread.
            for (int i = 0; i < 500 && !String.valueOf(dialogMessage()).contains("Http"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("MalformedURLException on Http[@HTTP_CALL]", dialogMessage());

            // a watched request of the current tab (seen on the WebView's worker thread) is told to the page
            TabWebViewClient client = (TabWebViewClient) shadowOf(tab).getWebViewClient();
            // shouldInterceptRequest is called from a separate thread, as WebView does, and
            // joined; the looper is then idled so work it posted to the main thread runs.
            Thread worker = new Thread(() -> client.shouldInterceptRequest(tab, WvqwertActivityQwTest.request(base + "/v/master.m3u8")));
            worker.start();
            worker.join();
            ShadowLooper.idleMainLooper();
            String watch = shadowOf(tab).getLastEvaluatedJavascript();
            // The announced script carries task_id req_watch and the watched address with its
            // slashes escaped.
            assertTrue(watch, watch.contains("\"task_id\":\"req_watch\"") && watch.contains(base.replace("/", "\\/") + "\\/v\\/master.m3u8"));

            // the page pins a home-screen shortcut that opens the site in the browser
            page.parse_on_main("shortcut", "{\"home\":true,\"icon\":\"none\",\"title\":\" Site \",\"site\":\"" + base + "/two\"}");
            ShadowLooper.idleMainLooper();
            List<ShortcutInfo> pinned = browser.getSystemService(ShortcutManager.class).getPinnedShortcuts();
            assertEquals(1, pinned.size());
            assertEquals("Site", pinned.get(0).getShortLabel().toString());
            Intent shortcut = pinned.get(0).getIntent();
            assertEquals(WvqwertActivityQw.class.getName(), shortcut.getComponent().getClassName());
            assertEquals(base + "/two", shortcut.getStringExtra("intent_uri_str"));
        } finally {
            // applyConfig set watchedUrlPatterns statically, so it is cleared here for the tests
            // that follow.
            WvqwertActivityQw.watchedUrlPatterns = null;
            server.stop(0);
        }
    }
}
