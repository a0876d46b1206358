/*
 * Robolectric test of DlqwertActivityRe, the list of files received through the LAN server. A
 * LanClient scans and pairs, uploads a text file through action 6, then uploads three media files.
 * The test finds the notification whose tap targets DlqwertActivityRe and opens the activity with
 * that Intent, then polls until four rows are laid out. It checks each row's icon by file type,
 * that a video click starts NewExoAct, and that the text file opens through a chooser over a
 * FileProvider URI. Finally the close button plus confirmation must remove the file from disk, the
 * adapter and AppUtils2's saved list.
 */
package brivelin.app.lee.dlqwert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.LanClient;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 20, received files: files uploaded through the LAN server show in DlqwertActivityRe, opened
 * from the upload's notification, each with its type's icon; tapping a row opens it (a video in
 * the player); its close button deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlqwertActivityReTest {
    /**
     * The client is held in a field so tearDown can close it even when an assertion fails partway
     * through the test.
     */
    private LanClient client;

    @After
    public void tearDown() {
        if (client != null) {
            client.close();
        }
    }

    @Test
    public void uploadedFileShowsOpensAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DlqwertActivityRe.downloads = null; // a fresh process has not loaded the list yet
        // Scanning and pairing must come before any upload; a 200 code from pair shows the pairing
        // was accepted.
        client = LanClient.start();
        client.scan();
        assertEquals(200, client.pair().code);
        byte[] notes = "milk, eggs, bread\n".getBytes(StandardCharsets.UTF_8);
        // The query carries the file id, name and byte length, and the body carries the raw
        // content. A done flag in the JSON reply marks the upload as complete.
        LanClient.Response up = client.send("POST", LanClient.action(6),
                "file_id=r7&file_name=notes.txt&file_size=" + notes.length, null, notes, null);
        assertTrue(up.text(), new JSONObject(up.text()).getBoolean("done"));

        // The "Received" notification opens the list.
        Intent tap = null;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The upload may post several notifications, so all of them are scanned; if more than one
        // targets DlqwertActivityRe, the last one wins.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent saved = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (saved != null && saved.getComponent() != null
                    && saved.getComponent().getClassName().equals(DlqwertActivityRe.class.getName())) {
                tap = saved;
            }
        }
        assertNotNull("a notification opens the received files", tap);
        // The received file's id travels as a String extra here, unlike the long id used by the
        // downloads list.
        assertEquals("r7", tap.getStringExtra("intent_dl_id"));
        // Media files too (the list goes by their names), each shown with its type's icon.
        for (String name : new String[] {"clip.mp4", "song.mp3", "pic.png"}) {
            assertEquals(200, client.send("POST", LanClient.action(6),
                    "file_id=" + name + "&file_name=" + name + "&file_size=" + notes.length, null, notes, null).code);
        }
        DlqwertActivityRe activity = Robolectric.buildActivity(DlqwertActivityRe.class, tap).setup().get();
        RecyclerView list = activity.findViewById(R.id.dlre_list);
        // Rows load asynchronously. The loop sleeps 20 ms, drains the looper and lays out again,
        // at most 500 times (about 10 s), until four children exist.
        for (int i = 0; i < 500 && list.getChildCount() < 4; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        assertEquals(4, list.getChildCount());
        Map<String, Integer> icons = new HashMap<>();
        icons.put("notes.txt", R.drawable.fxdl_ic_file);
        icons.put("clip.mp4", android.R.drawable.ic_media_play);
        icons.put("song.mp3", android.R.drawable.ic_lock_silent_mode_off);
        icons.put("pic.png", android.R.drawable.ic_menu_gallery);
        Map<String, View> rows = new HashMap<>();
        // Row order is not assumed: rows are collected by title, and each icon is checked against
        // the resource the shadow says built its drawable.
        for (int i = 0; i < 4; i++) {
            View shown = list.getChildAt(i);
            String name = ((TextView) shown.findViewById(R.id.fxdl_dl_title)).getText().toString();
            rows.put(name, shown);
            ImageView icon = shown.findViewById(R.id.fxdl_dl_icon);
            assertEquals(name, (int) icons.get(name), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        View row = rows.get("notes.txt");
        // notes.txt is kept aside for the open and delete steps; its percent text reads as a
        // success.
        assertTrue(((TextView) row.findViewById(R.id.fxdl_dl_percent)).getText().toString().contains("Success"));

        // A video opens in the player.
        rows.get("clip.mp4").performClick();
        // getNextStartedActivity consumes started Intents in order, so each check reads the one
        // its click just launched.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(NewExoAct.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("intent_file").endsWith("/Download/Received/clip.mp4"));

        // Open: a chooser for a viewer of the file's content.
        row.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The text file is offered with its MIME type text/plain, and its content URI comes from
        // the app's FileProvider authority instead of a raw file path.
        assertEquals("text/plain", view.getType());
        assertEquals("brivelin.app.core.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Download/Received/notes.txt"));

        // Delete with the row's close button, then Confirm.
        File received = new File(AppUtils2.getReceivedDir(), "notes.txt");
        assertTrue(received.exists());
        row.findViewById(R.id.fxdl_dl_close).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes off the main thread. The loop waits, for up to about 10 s, until the
        // file is gone and the adapter is down to three rows.
        for (int i = 0; i < 500 && (received.exists() || activity.adapter.getItemCount() != 3); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertFalse(received.exists());
        assertEquals(3, activity.adapter.getItemCount());
        // The saved receiving list also drops to three, so the deletion survives a reload of the
        // list.
        assertEquals(3, AppUtils2.loadReceivingList(app).size());
    }
}
