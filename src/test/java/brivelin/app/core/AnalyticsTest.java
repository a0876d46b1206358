/*
 * Checks that the app records its analytics events, reading them from FirebaseAnalytics.events, a
 * static list of Object[] pairs that each hold an event name and a Bundle. The @Before hook
 * empties that list, so each test sees only the events it caused. The first test drives the main
 * screen through start, the LAN transfer button, opening a site and destroy. The second calls
 * Analytics.logAppEvent directly and polls, because zoom events are logged after a delay rather
 * than at once.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import brivelin.app.browser.TabWebViewClient;
import brivelin.app.browser.WvqwertActivityQw;

/** Job 25: analytics events, read from the Firebase stand-in's record (nothing is sent). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The "event" params of the recorded events named name, in order. */
    static List<String> named(String name) {
        // Keeps the list order, so for two "hd_general" entries carrying app_start and then
        // app_zoom the result is [app_start, app_zoom]; each entry is cast as a name at index 0
        // and a Bundle at index 1.
        List<String> out = new ArrayList<>();
        for (Object[] e : FirebaseAnalytics.events) if (name.equals(e[0])) out.add(((Bundle) e[1]).getString("event"));
        return out;
    }

    static Bundle last(String event) {
        Bundle found = null;
        // The whole list is scanned and found is overwritten on every match, so the latest
        // matching Bundle wins; with no match it returns null, and the getString calls chained
        // onto it would then throw.
        for (Object[] e : FirebaseAnalytics.events) if (event.equals(((Bundle) e[1]).getString("event"))) found = (Bundle) e[1];
        return found;
    }

    @Before
    public void clear() {
        // The list is static and outlives a test, so without this named() would also count events
        // from tests that ran earlier in the same JVM.
        FirebaseAnalytics.events.clear();
    }

    @Test
    public void startLanTransferSiteAndStopAreLogged() throws Exception {
        MiscApp app = new MiscApp();
        try {
            // app.stop() in the finally block runs even when an assertion fails, so whatever
            // startMain set up is always torn down.
            ActivityController<MainActivity> controller = app.startMain();
            MainActivity main = controller.get();
            assertTrue(named("hd_general").contains("app_start"));
            assertNull("app_start has no duration", last("app_start").getString("duration"));

            // the LAN transfer screen, on Wi-Fi with location and media permissions
            Application context = RuntimeEnvironment.getApplication();
            // Granted permissions, location switched on and a Wi-Fi connection with an SSID are
            // the conditions arranged before the click; the test then expects RemoteDia to start
            // and exactly one "stream_desktop" event.
            shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID("TestNet");
            shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            main.findViewById(R.id.btn_desktop).performClick();
            // getNextStartedActivity removes the intent from the queue, so the later call returns
            // the site's intent rather than this one again.
            assertEquals(RemoteDia.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(List.of("stream_desktop"), named("hd_stream"));

            // a site from the main screen: its page finishes loading in the browser
            ((ViewGroup) main.findViewById(R.id.icon_cont)).getChildAt(1).performClick();
            Intent site = shadowOf(main).getNextStartedActivity();
            WebView tab = Robolectric.buildActivity(WvqwertActivityQw.class, site).setup().get().currentWebView;
            String page = shadowOf(tab).getLastLoadedUrl();
            TabWebViewClient client = (TabWebViewClient) shadowOf(tab).getWebViewClient();
            client.onPageStarted(tab, page, null);
            client.onPageFinished(tab, page);
            assertEquals(List.of("127.0.0.1"), named("hd_site"));

            // Destroying the main screen is what produces app_stop, and unlike app_start it must
            // carry a duration.
            controller.pause().stop().destroy();
            assertNotNull("app_stop tells how long the app ran", last("app_stop").getString("duration"));
        } finally {
            app.stop();
        }
    }

    @Test
    public void zoomEventsAreDebouncedToOne() throws Exception {
        // Clears the static instance so this test's calls do not run against one left behind by an
        // earlier test.
        Analytics.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        Analytics.logAppEvent(context, "app_zoom");
        Analytics.logAppEvent(context, "app_zoom");
        Analytics.logAppEvent(context, "app_zoom");
        assertTrue("nothing logged at once", named("hd_general").isEmpty());
        // Waits up to 200 × 50 ms = 10 s for the first event, then 300 ms more so any extra late
        // zoom events would show up before the count of exactly one is checked.
        for (int i = 0; i < 200 && named("hd_general").isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(300);
        assertEquals(List.of("app_zoom"), named("hd_general"));
    }
}
