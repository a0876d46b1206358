/*
 * Tests of the paste-link dialog, which the intent's extras switch between two layouts. Opened
 * from the main screen's paste button, it fills its edit field from the clipboard when the field
 * is clicked, shows a reset button while there is text, and Download hands the text to the browser
 * activity and closes; with no text it shows an alert and stays. Opened with the intent_memory
 * extras, it shows storage figures and asks the system storage manager for the missing bytes,
 * closing when that screen returns a result. openFromMain and click are shared helpers, and the
 * clipboard is set or cleared before the dialog is opened.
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
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import brivelin.app.browser.WvqwertActivityQw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Job 3: the paste-link dialog and its low-storage variant. */
@RunWith(RobolectricTestRunner.class)
public class InstafbFbDlDiaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's clipboard, which the dialog reads; tests set or clear its primary clip
     * before clicking the field.
     */
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    /** Opens the dialog the way the main screen's paste button does, once the app is ready. */
    private InstafbFbDlDia openFromMain(CoreTestHost host) {
        // The paste button works only once the host's main screen is up, so startMain runs first.
        MainActivity main = host.startMain().get();
        main.findViewById(R.id.btn_paste).performClick();
        // The dialog is built from the intent the main screen really started, so it gets the same
        // extras the app passes.
        Intent intent = CoreTestHost.nextStarted(main, InstafbFbDlDia.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(InstafbFbDlDia.class, intent).setup().get();
    }

    /**
     * Finds a button by its label; the assertion names the missing label instead of failing with a
     * null pointer on the click.
     */
    private static void click(Activity a, String text) {
        View v = CoreTestHost.withText(a.getWindow().getDecorView(), text);
        assertNotNull("button " + text, v);
        v.performClick();
    }

    @Test
    public void copiedLinkIsPastedAndOpensInTheBrowser() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (CoreTestHost host = new CoreTestHost()) {
            // The link points at the host's own test server, so the browser activity could load
            // it.
            String link = host.base() + "/sites/videos.html";
            clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
            InstafbFbDlDia dia = openFromMain(host);

            EditText edit = dia.findViewById(R.id.copy_link_edit);
            // Pasting happens when the field is clicked, not when the dialog opens.
            edit.performClick();
            assertEquals(link, edit.getText().toString());
            assertEquals(View.VISIBLE, dia.findViewById(R.id.copy_link_reset).getVisibility());

            click(dia, "Download");
            // Download starts the browser activity with the link in the intent_uri_str extra and
            // then finishes the dialog.
            Intent web = Shadows.shadowOf(dia).getNextStartedActivity();
            assertEquals(WvqwertActivityQw.class.getName(), web.getComponent().getClassName());
            assertEquals(link, web.getStringExtra("intent_uri_str"));
            assertTrue(dia.isFinishing());
        }
    }

    /**
     * Empty clipboard: nothing pasted, Download says there is no URL and stays open. A clip with
     * only a URI pastes the URI; a field with text is not overwritten; reset clears it; cancel closes.
     */
    @Test
    public void emptyClipboardAndOtherClips() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (CoreTestHost host = new CoreTestHost()) {
            clipboard.clearPrimaryClip();
            InstafbFbDlDia dia = openFromMain(host);
            EditText edit = dia.findViewById(R.id.copy_link_edit);
            View reset = dia.findViewById(R.id.copy_link_reset);

            edit.performClick();
            assertEquals("", edit.getText().toString());
            assertEquals(View.GONE, reset.getVisibility());
            click(dia, "Download");
            // Idling 50 ms lets the alert dialog be posted and shown before dialogShows looks for
            // it.
            CoreTestHost.idle(50);
            assertTrue(CoreTestHost.dialogShows("No video URL given to download"));
            // With no URL nothing is started and the dialog stays open for another try.
            assertNull(Shadows.shadowOf(dia).getNextStartedActivity());
            assertFalse(dia.isFinishing());

            // A raw-URI clip has no text, so the field gets the URI's string form.
            clipboard.setPrimaryClip(ClipData.newRawUri("uri", Uri.parse("https://example.org/v/1")));
            edit.performClick();
            assertEquals("https://example.org/v/1", edit.getText().toString());
            // The field already holds text, so this second click must keep the first URI rather
            // than paste the new clip.
            clipboard.setPrimaryClip(ClipData.newPlainText("other", "https://example.org/v/2"));
            edit.performClick();
            assertEquals("text already there is kept", "https://example.org/v/1", edit.getText().toString());

            // Reset empties the field and hides itself again.
            reset.performClick();
            assertEquals("", edit.getText().toString());
            assertEquals(View.GONE, reset.getVisibility());
            click(dia, "Cancel");
            assertTrue(dia.isFinishing());
        }
    }

    /**
     * The low-storage variant, started as the download list starts it: shows the figures, and its
     * button asks the system storage manager for the missing bytes; the dialog closes when that
     * screen returns.
     */
    @Test
    public void lowStorageVariantAsksTheStorageManagerForSpace() {
        Intent intent = new Intent(app, InstafbFbDlDia.class);
        // The flags match how the download list starts this variant, from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_memory_root", "/data/user/0/brivelin.app.core/files");
        // Two figures joined by "|"; the part after the bar, 25000000, is what the dialog keeps as
        // totalBytes and later asks the storage manager for, and it matches 175 MB required less
        // 150 MB available in the alert text.
        intent.putExtra("intent_memory_stat", "150000000|25000000");
        intent.putExtra("intent_memory_alert", "Storage Available: <font color='#ff0000'>150 MB</font>"
                + "<br/>Storage Required: <font color='#00ff00'>175 MB</font>");
        intent.putExtra("intent_memory_label", "Phone Storage Full.");
        InstafbFbDlDia dia = Robolectric.buildActivity(InstafbFbDlDia.class, intent).setup().get();

        // This variant uses a layout with no paste field, so the lookup returns null.
        assertNull("no paste field in this variant", dia.findViewById(R.id.copy_link_edit));
        String text = ((TextView) dia.findViewById(R.id.alert_text)).getText().toString();
        assertTrue(text, text.startsWith("Storage Available: 150 MB\nStorage Required: 175 MB"));
        assertEquals("Phone Storage Full.", ((TextView) dia.findViewById(R.id.alert_label)).getText().toString());
        assertEquals(25000000L, dia.totalBytes);

        // The manager button starts the MANAGE_STORAGE action for a result, with the missing bytes
        // as the requested-bytes extra.
        dia.findViewById(R.id.alert_manager).performClick();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(dia).getNextStartedActivityForResult();
        assertNotNull("storage manager opened", asked);
        assertEquals("android.os.storage.action.MANAGE_STORAGE", asked.intent.getAction());
        assertEquals(25000000L, asked.intent.getLongExtra("android.os.storage.extra.REQUESTED_BYTES", -1));
        assertFalse(dia.isFinishing());
        // Delivering any result for that request closes the dialog; before it arrives the dialog
        // stays open.
        Shadows.shadowOf(dia).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue("closes when the storage screen returns", dia.isFinishing());

        // The same intent without a root folder hides the manager button, since there is no volume
        // to free space on.
        intent.removeExtra("intent_memory_root");
        InstafbFbDlDia noRoot = Robolectric.buildActivity(InstafbFbDlDia.class, intent).setup().get();
        assertEquals(View.GONE, noRoot.findViewById(R.id.alert_manager).getVisibility());
    }
}
