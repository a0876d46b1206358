package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.r1_2;
import com.google.android.gms.internal.measurement.zzez;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Job 25: analytics events. The Firebase stand-in sends nothing and records nothing, so the test
 * watches the log-event tasks the app hands to it (a test shadow on the task's constructor).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.LoggedEvents.class, instrumentedPackages = "com.google.android.gms.internal.measurement")
public class AnalyticsTest {

    /** Sees each log-event task the app builds for the measurement client: its name and params. */
    @Implements(r1_2.class)
    public static class LoggedEvents {
        static final List<Object[]> events = new CopyOnWriteArrayList<>();

        @Implementation
        protected void __constructor__(zzez client, String origin, String name, Bundle params, boolean flag) {
            events.add(new Object[]{name, params});
        }

        /** The "event" params of the tasks named name, in order. */
        static List<String> named(String name) {
            List<String> out = new ArrayList<>();
            for (Object[] e : events) if (name.equals(e[0])) out.add(((Bundle) e[1]).getString("event"));
            return out;
        }

        static Bundle last(String event) {
            Bundle found = null;
            for (Object[] e : events) if (event.equals(((Bundle) e[1]).getString("event"))) found = (Bundle) e[1];
            return found;
        }
    }

    @Before
    public void clear() {
        LoggedEvents.events.clear();
    }

    @Test
    public void appStartAndStopAreLogged() throws Exception {
        MiscApp app = new MiscApp();
        try {
            ActivityController<MainActivity> main = app.startMain();
            assertTrue(LoggedEvents.named("hd_general").contains("app_start"));
            assertNull("app_start has no duration", LoggedEvents.last("app_start").getString("duration"));
            long started = Analytics.instance.startTime;
            assertTrue(started > 0);

            main.pause().stop().destroy();
            Bundle stop = LoggedEvents.last("app_stop");
            assertNotNull("app_stop logged", stop);
            assertNotNull("app_stop tells how long the app ran", stop.getString("duration"));
            assertEquals("hd_general", LoggedEvents.events.get(LoggedEvents.events.size() - 1)[0]);
        } finally {
            app.stop();
        }
    }

    @Test
    public void zoomEventsAreDebouncedToOne() throws Exception {
        Analytics.instance = null;
        android.content.Context context = RuntimeEnvironment.getApplication();
        Analytics.logAppEvent(context, "app_zoom");
        Analytics.logAppEvent(context, "app_zoom");
        Analytics.logAppEvent(context, "app_zoom");
        assertTrue("nothing logged at once", LoggedEvents.named("hd_general").isEmpty());
        for (int i = 0; i < 200 && LoggedEvents.named("hd_general").isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(300);
        assertEquals(List.of("app_zoom"), LoggedEvents.named("hd_general"));

        // site and stream events go out under their own names
        Analytics.logHdSiteEvent(context, "videos.example");
        Analytics.logHdStreamEvent(context, "stream_desktop");
        assertEquals(List.of("videos.example"), LoggedEvents.named("hd_site"));
        assertEquals(List.of("stream_desktop"), LoggedEvents.named("hd_stream"));
    }
}
