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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.LanClient;
import brivelin.app.core.R;

import java.io.File;
import java.nio.charset.StandardCharsets;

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
 * Job 20, received files: a file uploaded through the LAN server shows in DlqwertActivityRe, opened
 * from the upload's notification; tapping the row opens it; its close button deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlqwertActivityReTest {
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
        client = LanClient.start();
        client.scan();
        assertEquals(200, client.pair().code);
        byte[] notes = "milk, eggs, bread\n".getBytes(StandardCharsets.UTF_8);
        LanClient.Response up = client.send("POST", LanClient.action(6),
                "file_id=r7&file_name=notes.txt&file_size=" + notes.length, null, notes, null);
        assertTrue(up.text(), new JSONObject(up.text()).getBoolean("done"));

        // The "Received" notification opens the list.
        Intent tap = null;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent saved = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (saved != null && saved.getComponent() != null
                    && saved.getComponent().getClassName().equals(DlqwertActivityRe.class.getName())) {
                tap = saved;
            }
        }
        assertNotNull("a notification opens the received files", tap);
        assertEquals("r7", tap.getStringExtra("intent_dl_id"));
        DlqwertActivityRe activity = Robolectric.buildActivity(DlqwertActivityRe.class, tap).setup().get();
        RecyclerView list = activity.findViewById(R.id.dlre_list);
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.fxdl_dl_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.fxdl_dl_percent)).getText().toString().contains("Success"));

        // Open: a chooser for a viewer of the file's content.
        row.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("brivelin.app.core.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Download/Received/notes.txt"));

        // Delete with the row's close button, then Confirm.
        File received = new File(AppUtils2.getReceivedDir(), "notes.txt");
        assertTrue(received.exists());
        row.findViewById(R.id.fxdl_dl_close).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && (received.exists() || activity.findViewById(R.id.fxdl_dl_info).getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertFalse(received.exists());
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(0, AppUtils2.loadReceivingList(app).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fxdl_dl_info).getVisibility());
    }
}
