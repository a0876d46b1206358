/*
 * Robolectric tests of the clipboard foreground service's life. The first test starts the main
 * screen through CoreTestHost, picks the service's start out of the recorded service intents, runs
 * it with a ServiceController and follows its foreground notification into the paste dialog, whose
 * stop button must stop the service and close the dialog. The second test checks the two other
 * ends: the main screen's destroy records a stop of the service, and the service's onTimeout
 * leaves the foreground, removes the notification and stops itself. Each test grants the
 * notification permission before anything starts, so the service can post its notification.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/** Job 4: the clipboard foreground service. */
@RunWith(RobolectricTestRunner.class)
public class InstafbClipboardServiceQwTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Started by the main screen, its notification opens the paste dialog, which can stop it. */
    @Test
    public void notificationOpensThePasteDialogWhichStopsTheService() throws Exception {
        // Granted before startMain because the service is started, and posts its notification,
        // while the main screen comes up.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (CoreTestHost host = new CoreTestHost()) {
            host.startMain();
            Intent started;
            // The main screen may start other services first, so the queue is drained until the
            // clipboard service's intent appears; if the queue runs out, the null assertion fails
            // the test instead of looping forever.
            do {
                started = Shadows.shadowOf(app).getNextStartedService();
                assertNotNull("clipboard service started", started);
            } while (!started.getComponent().getClassName().equals(InstafbClipboardServiceQw.class.getName()));
            // Robolectric only records startService; building the service with that same intent
            // runs onCreate and onStartCommand (flags 0, start id 1) so its foreground call really
            // happens.
            ServiceController<InstafbClipboardServiceQw> sc =
                    Robolectric.buildService(InstafbClipboardServiceQw.class, started).create().startCommand(0, 1);

            ShadowService service = Shadows.shadowOf(sc.get());
            Notification n = service.getLastForegroundNotification();
            assertNotNull("foreground notification", n);
            // The id given to startForeground must be the service's public notificationId, and the
            // type must be data sync.
            assertEquals(InstafbClipboardServiceQw.notificationId, service.getLastForegroundNotificationId());
            assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, sc.get().getForegroundServiceType());
            assertEquals("Copy and paste Service", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("NOTI_CHANNEL_ID_FB", n.getChannelId());
            // The channel must have been created on the NotificationManager, not only named in the
            // notification.
            assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("NOTI_CHANNEL_ID_FB"));

            // The content intent's saved intent is the activity a tap would launch; the dialog is
            // then built from it with setup, as the tap would open it.
            Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
            assertTrue(Shadows.shadowOf(n.contentIntent).isActivity());
            assertEquals(InstafbFbDlDia.class.getName(), tap.getComponent().getClassName());
            ActivityController<InstafbFbDlDia> dia = Robolectric.buildActivity(InstafbFbDlDia.class, tap).setup();
            assertNotNull("paste dialog shown", dia.get().findViewById(R.id.copy_link_edit));

            // The stop button is found by its visible label in the dialog's view tree, and
            // clicking it must both stop the service and finish the dialog.
            View stop = CoreTestHost.withText(dia.get().getWindow().getDecorView(), "Stop clipboard service");
            stop.performClick();
            Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
            assertEquals(InstafbClipboardServiceQw.class.getName(), stopped.getComponent().getClassName());
            assertTrue(dia.get().isFinishing());
            // Destroying the controller runs the service's onDestroy before the host closes.
            sc.destroy();
        }
    }

    /** The main screen's end stops it too, and the system's time limit ends it without a notification. */
    @Test
    public void endsWithTheMainScreenAndOnTimeLimit() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (CoreTestHost host = new CoreTestHost()) {
            // startMain returns the activity controller, so the chain runs the main screen through
            // pause, stop and destroy.
            host.startMain().pause().stop().destroy();
            boolean stopped = false;
            // Every stopped intent is drained because other services may be stopped too; the flag
            // becomes true if any one of them names the clipboard service.
            for (Intent i; (i = Shadows.shadowOf(app).getNextStoppedService()) != null; ) {
                stopped |= i.getComponent().getClassName().equals(InstafbClipboardServiceQw.class.getName());
            }
            assertTrue("stopped with the main screen", stopped);
        }

        // A fresh service is built with a plain intent, since the host and its main screen are
        // already closed.
        ServiceController<InstafbClipboardServiceQw> sc = Robolectric.buildService(InstafbClipboardServiceQw.class,
                new Intent(app, InstafbClipboardServiceQw.class)).create().startCommand(0, 1);
        ShadowService service = Shadows.shadowOf(sc.get());
        assertFalse(service.isForegroundStopped());
        // onTimeout is the callback the system uses when a foreground service's time limit runs
        // out; here it gets start id 1 and the data sync type.
        sc.get().onTimeout(1, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        assertTrue(service.isForegroundStopped());
        // True only when the service left the foreground asking for its notification to be removed
        // as well.
        assertTrue(service.getNotificationShouldRemoved());
        assertTrue(service.isStoppedBySelf());
        sc.destroy();
    }
}
