/*
 * Drives MainActivity under Robolectric against a CoreTestHost. It checks that the notification
 * permission gates the init-config fetch, that the fetched config fills the site row, and that
 * clicks, typed links, theme buttons and menu items start the expected screens. Each test opens
 * its own host in try-with-resources, so the host is closed even when an assertion fails. Started
 * intents are read one at a time right after the action that caused them, so each read matches its
 * click; reading out of order would pair an intent with the wrong action.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import brivelin.app.browser.WvqwertActivityQw;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 2: the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Permissions are granted through this application's shadow; a grant made before the host
     * starts MainActivity is already in place when the activity first checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Init fetch and consent fill the site row; a site or a typed link opens in the browser; theme
     * switch and menu work.
     */
    @Test
    public void mainScreenFetchesConfigShowsSitesAndRunsMenu() throws Exception {
        // Granted before the start so the first launch fetches the init config at once, instead of
        // asking for the permission as actionsWaitForPermissionAndInitConfig does.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (CoreTestHost host = new CoreTestHost()) {
            MainActivity main = host.startMain().get();

            // AppUtils2.initData stays null on an offline start, a server error or a body that is
            // not JSON (see badConfigShowsRetryAndRetryRecovers), so non-null here means a usable
            // config was taken in.
            assertNotNull("init config taken in", AppUtils2.initData);
            // Exactly one fetch: the start path must not request the config a second time once it
            // has it.
            assertEquals(1, host.configFetches());
            assertTrue("clipboard service started", CoreTestHost.serviceStarted(InstafbClipboardServiceQw.class));
            // The retry button is only shown after a failed fetch, so a good start leaves it GONE.
            assertEquals(View.GONE, main.retryView.getVisibility());

            LinearLayout icons = main.findViewById(R.id.icon_cont);
            // The served config yields two site entries, shown in order: Videos first, then Clips.
            assertEquals(2, icons.getChildCount());
            assertTrue(CoreTestHost.showsText(icons.getChildAt(0), "Videos"));
            assertTrue(CoreTestHost.showsText(icons.getChildAt(1), "Clips"));
            // Each site entry is a ViewGroup whose first child is its icon.
            ImageView firstIcon = (ImageView) ((ViewGroup) icons.getChildAt(0)).getChildAt(0);
            // The icon arrives from the config's URL off the main thread, so the test polls before
            // asserting; the assertion after it gives a readable message if the wait ran out.
            CoreTestHost.waitFor(() -> firstIcon.getDrawable() instanceof BitmapDrawable);
            assertTrue("site icon loaded from the config's URL", firstIcon.getDrawable() instanceof BitmapDrawable);
            // Clicking the second entry (Clips) must open the browser with that site's URL under
            // the host's base.
            icons.getChildAt(1).performClick();
            Intent site = CoreTestHost.nextStarted(main, WvqwertActivityQw.class);
            assertNotNull("site opens in the browser", site);
            assertEquals(host.base() + "/sites/clips.html", site.getStringExtra("intent_uri_str"));

            // a link typed in the input box
            EditText input = main.findViewById(R.id.download_input_text);
            // A typed link goes to the same browser screen, passed through the same intent_uri_str
            // extra, and the box is emptied afterwards.
            input.setText(host.base() + "/sites/videos.html");
            main.findViewById(R.id.download_input_go).performClick();
            Intent typed = CoreTestHost.nextStarted(main, WvqwertActivityQw.class);
            assertEquals(host.base() + "/sites/videos.html", typed.getStringExtra("intent_uri_str"));
            assertEquals("input cleared", "", input.getText().toString());

            // theme switch: dark, then back to the system's
            main.findViewById(R.id.theme_dark).performClick();
            // The dark button stores 2 under sp_mode; the -1 default tells a missing pref apart
            // from a stored value.
            assertEquals(2, AppUtils2.intPref(main, "sp_mode", -1));
            assertEquals(UiModeManager.MODE_NIGHT_YES,
                    Shadows.shadowOf((UiModeManager) main.getSystemService(UiModeManager.class)).getApplicationNightMode());
            // The system button hands the choice back to the platform, which shows as
            // MODE_NIGHT_AUTO on the shadow UiModeManager.
            main.findViewById(R.id.theme_system).performClick();
            assertEquals(UiModeManager.MODE_NIGHT_AUTO,
                    Shadows.shadowOf((UiModeManager) main.getSystemService(UiModeManager.class)).getApplicationNightMode());

            // menu
            ShadowActivity shadow = Shadows.shadowOf(main);
            // Each menu item is clicked and its intent read right away, so every started screen is
            // matched to the item that opened it.
            shadow.clickMenuItem(R.id.main_act_dl_stat);
            assertNotNull(CoreTestHost.nextStarted(main, DlqwertActivityQw.class));
            shadow.clickMenuItem(R.id.main_act_settings);
            assertNotNull(CoreTestHost.nextStarted(main, InstafbAppSettingsActivityQw.class));
            shadow.clickMenuItem(R.id.main_act_folder);
            Intent folder = CoreTestHost.nextStarted(main, FileqwertFolderActivityQw.class);
            // The folder screen receives the same path MainActivity.getSaveLocation returns, under
            // dir_path.
            assertEquals(MainActivity.getSaveLocation(main), folder.getStringExtra("dir_path"));
            shadow.clickMenuItem(R.id.main_act_share);
            // Share does not start SEND directly; it wraps it in a chooser, so the SEND intent is
            // read from the chooser's EXTRA_INTENT.
            Intent chooser = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("download this awesome app"));
            shadow.clickMenuItem(R.id.main_act_remove_ads);
            // The fragment transaction runs on the main looper, so it is idled before the fragment
            // is looked up.
            CoreTestHost.idle(100);
            assertTrue("purchase screen shown",
                    main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof PurchaseFragment);
            // While the purchase screen shows, its container is stretched to MATCH_PARENT; after
            // back it returns to height 0.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.fragmentContainer.getLayoutParams().height);
            // Back must pop the purchase fragment and leave the activity running, as the
            // isFinishing check confirms.
            main.onBackPressed();
            CoreTestHost.idle(100);
            assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment));
            assertEquals(0, main.fragmentContainer.getLayoutParams().height);
            assertFalse(main.isFinishing());
        }
    }

    /**
     * Without the permission nothing is fetched and actions are refused; a refusal leaves it so,
     * and granting it starts the fetch and opens the actions.
     */
    @Test
    public void actionsWaitForPermissionAndInitConfig() throws Exception {
        // No permission is granted here, so MainActivity asks for POST_NOTIFICATIONS on start; the
        // request is read back so the same request code can be answered below.
        try (CoreTestHost host = new CoreTestHost()) {
            MainActivity main = host.openMain().get();
            ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);

            main.findViewById(R.id.btn_paste).performClick();
            // Idling gives any queued work time to run, so a null result shows the paste action
            // was refused, not just slow.
            CoreTestHost.idle(300);
            assertNull("gated without permission", CoreTestHost.nextStarted(main, InstafbFbDlDia.class));
            assertEquals("nothing fetched without permission", 0, host.configFetches());

            // A denial must show the "Permissions required" message and still fetch nothing.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            CoreTestHost.idle(300);
            assertTrue(CoreTestHost.showsText(main.getWindow().getDecorView(), "Permissions required"));
            assertEquals(0, host.configFetches());

            // The grant is made on the application before answering, so the permission the
            // activity can check agrees with the GRANTED result passed in.
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // The fetch finishes off the main thread; the test waits for the config, then idles so
            // the site row is built.
            CoreTestHost.waitFor(() -> AppUtils2.initData != null);
            CoreTestHost.idle(300);
            assertEquals(1, host.configFetches());
            assertEquals(2, ((LinearLayout) main.findViewById(R.id.icon_cont)).getChildCount());

            // With permission and config both in place, the same paste click now opens
            // InstafbFbDlDia.
            main.findViewById(R.id.btn_paste).performClick();
            assertNotNull("paste dialog opens once ready", CoreTestHost.nextStarted(main, InstafbFbDlDia.class));
        }
    }

    /**
     * No network, a server error and a config that is not JSON each leave the actions closed
     * (offline and bad JSON showing the retry button); retry then fetches again and fills the screen.
     */
    @Test
    public void badConfigShowsRetryAndRetryRecovers() throws Exception {
        // Granted up front so only the network state and the server's replies decide what happens.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The original network info is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        try (CoreTestHost host = new CoreTestHost()) {
            // The good config body is saved before host.serve replaces it, and put back before the
            // last retry.
            byte[] good = host.body;
            // A null active network means offline: MainActivity shows "No internet connection",
            // makes no request and shows retry.
            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
            MainActivity main = host.openMain().get();
            CoreTestHost.idle(200);
            assertTrue(CoreTestHost.dialogShows("No internet connection"));
            assertEquals(0, host.configFetches());
            assertEquals(View.VISIBLE, main.retryView.getVisibility());

            Shadows.shadowOf(cm).setActiveNetworkInfo(online);
            // A 500 reply makes the retry fail with a dialog containing "IOException on Http"; the
            // wait matches the shorter "Http" before the exact check.
            host.status = 500;
            host.serve("server down");
            main.retryView.performClick();
            CoreTestHost.waitFor(() -> CoreTestHost.dialogShows("Http"));
            assertTrue(CoreTestHost.dialogShows("IOException on Http"));
            assertNull(AppUtils2.initData);

            host.status = 200;
            // A 200 reply that is not JSON: checkInitialized returns false and fetches on its own.
            // The count reaches 2 (the 500 retry, then this call) and nothing is added to the site
            // row.
            host.serve("<html>not json</html>");
            assertFalse(MainActivity.checkInitialized(main));
            CoreTestHost.waitFor(() -> CoreTestHost.dialogShows("Invalid data received"));
            assertEquals("the gate fetched again", 2, host.configFetches());
            assertTrue(CoreTestHost.dialogShows("Invalid data received"));
            assertEquals(View.VISIBLE, main.retryView.getVisibility());
            assertNull(AppUtils2.initData);
            assertEquals(0, ((LinearLayout) main.findViewById(R.id.icon_cont)).getChildCount());

            host.body = good;
            // With the good body back, retry makes the third fetch (offline 0, 500 one, bad JSON
            // two, this three). It hides retry, builds both sites, and checkInitialized then
            // reports true.
            main.retryView.performClick();
            CoreTestHost.waitFor(() -> AppUtils2.initData != null);
            CoreTestHost.idle(300);
            assertEquals(3, host.configFetches());
            assertEquals(View.GONE, main.retryView.getVisibility());
            assertEquals(2, ((LinearLayout) main.findViewById(R.id.icon_cont)).getChildCount());
            assertTrue(MainActivity.checkInitialized(main));
        }
    }

    /**
     * The edit button without media permission opens the permission screen for result 1823; a
     * cancelled result does nothing; once the screen gets the permission it returns OK and the
     * action goes on to the folder in edit mode.
     */
    @Test
    public void mediaPermissionScreenResumesTheAction() throws Exception {
        // The notification permission is granted, so the only missing permission is the media one
        // the edit button needs.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (CoreTestHost host = new CoreTestHost()) {
            ActivityController<MainActivity> controller = host.startMain();
            controller.windowFocusChanged(true); // the host's part: the shown window has focus
            MainActivity main = controller.get();
            ShadowActivity shadow = Shadows.shadowOf(main);
            // Drains every intent started during setup, so the next read sees only what the edit
            // click starts.
            while (shadow.getNextStartedActivity() != null) { }

            // Without media permission, edit opens RemoteDia for result with request code 1823,
            // asking it for the media permission through its extras.
            main.findViewById(R.id.btn_edit).performClick();
            CoreTestHost.idle(100);
            ShadowActivity.IntentForResult perm = shadow.getNextStartedActivityForResult();
            assertNotNull("permission screen opened", perm);
            assertEquals(1823, perm.requestCode);
            assertEquals(RemoteDia.class.getName(), perm.intent.getComponent().getClassName());
            assertEquals("intent_perm", perm.intent.getStringExtra("intent_which"));
            assertEquals("intent_perm_media", perm.intent.getStringExtra("intent_perm_type"));

            // A cancelled result must drop the waiting action: no folder screen opens and
            // pendingRunnable is cleared.
            shadow.receiveResult(perm.intent, Activity.RESULT_CANCELED, null);
            CoreTestHost.idle(400);
            assertNull(CoreTestHost.nextStarted(main, FileqwertFolderActivityQw.class));
            assertNull(main.pendingRunnable);

            // A second click asks again, giving a fresh request to answer with OK.
            main.findViewById(R.id.btn_edit).performClick();
            CoreTestHost.idle(100);
            perm = shadow.getNextStartedActivityForResult();
            assertNotNull(perm);
            // the permission screen asks for what it needs; only permissions the manifest
            // declares can be granted
            ActivityController<RemoteDia> screen = Robolectric.buildActivity(RemoteDia.class, perm.intent).setup();
            String[] asked = Shadows.shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions;
            List<String> declared = Arrays.asList(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // Every permission the screen asks for must be declared in the manifest; Robolectric
            // grants any listed name, so this check catches an undeclared one.
            for (String p : asked) assertTrue(p + " declared", declared.contains(p));
            Shadows.shadowOf(app).grantPermissions(asked);
            // Pausing and resuming makes the screen look at its permissions again; with them
            // granted it finishes with RESULT_OK.
            screen.pause().resume();
            CoreTestHost.idle(300);
            assertTrue(screen.get().isFinishing());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen.get()).getResultCode());
            // Robolectric does not route a finished activity's result back by itself, so the OK
            // result is delivered to MainActivity by hand. The held action then opens the folder
            // with intent_edit set.
            shadow.receiveResult(perm.intent, Activity.RESULT_OK, null);
            Intent folder = CoreTestHost.nextStarted(main, FileqwertFolderActivityQw.class);
            assertNotNull("the action goes on after the permission screen", folder);
            assertTrue(folder.getBooleanExtra("intent_edit", false));
        }
    }
}
