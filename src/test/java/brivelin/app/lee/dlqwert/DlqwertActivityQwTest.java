/*
 * Robolectric tests of the downloads list DlqwertActivityQw. The first test seeds four downloads
 * in Constants.downloads, backed by real files or chunk folders. It follows a finished
 * notification's tap through DlqwertNotiActQw into the list, checks the rows, and deletes through
 * a row popup and then a multi-selection, polling with DlTestSupport.await because files and
 * records disappear later than rows. The second test starts a real download from a local
 * FileServer while the list is open and watches its row go from indeterminate to measured progress
 * to finished. setUp and tearDown reset the shared support state around each test.
 */
package brivelin.app.lee.dlqwert;

import static brivelin.app.lee.dlqwert.DlTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import brivelin.app.core.MainActivity;
import brivelin.app.core.R;
import storage.DownloadRecords;

/**
 * Job 10: a download notification's tap opens the downloads list; the list shows a running
 * download's progress and the finished ones; a row's popup deletes one download, and a
 * multi-selection deletes two, files and records with them. A download started while the list
 * is open gets its row, its progress and its finished text.
 */
@RunWith(RobolectricTestRunner.class)
public class DlqwertActivityQwTest {

    @Before
    public void setUp() {
        DlTestSupport.reset();
        // Constants.downloads is static and read by the code under test, so each test gets a new
        // empty map; a leftover entry from another test would show up as an extra row and break
        // the counts.
        Constants.downloads = new ConcurrentHashMap<>();
    }

    @After
    public void tearDown() {
        DlTestSupport.clear();
    }

    /** A download as DownloadTask leaves it: finished (a file), stopped, or running. */
    private static DownloadInfo download(long id, String title, boolean finished, boolean running) throws Exception {
        DownloadInfo info = new DownloadInfo();
        info.id = id;
        info.title = title;
        info.downloadUrl = "http://127.0.0.1:1/" + title;
        info.destinationPath = MainActivity.getSaveLocation(app());
        // Only the running download c gets state 1 with active true; every other one gets -1 with
        // active false.
        info.state = running ? 1 : -1;
        info.active = running;
        if (running) {
            // These fixed values are exactly what the running row is asserted to show: a bar at 40
            // and the speed text 1 MB/s.
            info.progress = 40;
            info.status = "1 MB/s";
        }
        if (finished) {
            // A finished download owns a real 2048-byte file at finalPath, so the deletion checks
            // can wait for that file to disappear.
            File file = new File(info.destinationPath, title);
            Files.write(file.toPath(), new byte[2048]);
            info.finalPath = file.getAbsolutePath();
            info.description = DownloadRecords.formatDescription(app(), "2 KB");
        } else {
            // An unfinished download has only its chunk folder, so deleting d is later proven by
            // this folder vanishing.
            new File(DownloadTask.chunkDirPath(info)).mkdirs();
            info.description = android.text.Html.fromHtml("&#10148; Click to download", 0);
        }
        com.bumptech.glide.f.saveDownload(app(), info);
        // Each download is keyed by its id in the shared map.
        Constants.downloads.put(id, info);
        return info;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Robolectric does no layout pass by itself, so the list is measured and laid out at a
        // fixed 480x1600. Without this, findViewHolderForAdapterPosition returns null. Calling it
        // on every lookup rebinds the holders to the adapter's current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void confirmLatestDialog() {
        // Every delete path ends in a confirmation dialog. Clicking its positive button and then
        // idling the main looper runs the posted work, such as adapter removals, before the caller
        // asserts.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsProgressAndDeletesFromPopupAndSelection() throws Exception {
        // Ids grow from a to d and the list is newest first, so the positions are d 0, c 1, b 2
        // and a 3.
        DownloadInfo a = download(1000L, "a.mp4", true, false);
        DownloadInfo b = download(2000L, "b.mp4", true, false);
        download(3000L, "c.mp4", false, true);
        DownloadInfo d = download(4000L, "d.mp4", false, false);

        // the finished notification of a, tapped
        DownloadNotifier.showNotification(DownloadNotifier.createNotification(new DownloadNotifier(app(), 1000L), a), 77);
        // Notification id 77 is only the key used to read the notification back; its contentIntent
        // holds the Intent a tap would send.
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(manager).getNotification(77);
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        // The tap lands in DlqwertNotiActQw, which must start DlqwertActivityQw carrying the
        // download's long id as intent_dl_id.
        Robolectric.buildActivity(DlqwertNotiActQw.class, tap).setup();
        Intent open = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(DlqwertActivityQw.class.getName(), open.getComponent().getClassName());
        assertEquals(1000L, open.getLongExtra("intent_dl_id", -1));

        DlqwertActivityQw activity = Robolectric.buildActivity(DlqwertActivityQw.class, open).setup().get();
        // Idling after setup runs the posted loading work, so the adapter holds all four rows
        // before they are counted.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.fxdl_act_rv);
        assertEquals(4, list.getAdapter().getItemCount());
        // newest first: d, c (running), b, a
        DownloadViewHolder running = (DownloadViewHolder) row(list, 1);
        assertEquals("c.mp4", running.titleView.getText().toString());
        assertEquals(View.VISIBLE, running.progressBar.getVisibility());
        assertEquals(40, running.progressBar.getProgress());
        assertEquals(View.VISIBLE, running.stopButton.getVisibility());
        assertEquals("1 MB/s", running.speedText.getText().toString());
        // Position 2 is b, which is finished, so its bar is hidden and its percent text carries
        // the finished message instead.
        DownloadViewHolder finished = (DownloadViewHolder) row(list, 2);
        assertEquals(View.GONE, finished.progressBar.getVisibility());
        assertTrue(finished.percentText.getText().toString().contains("Download finished"));

        // a's popup: Open offered, Start not; Remove asks, then deletes file and record
        row(list, 3).itemView.performClick();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.fxdl_rv_popup_open).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.fxdl_rv_popup_start).getVisibility());
        popup.findViewById(R.id.fxdl_rv_popup_delete).performClick();
        confirmLatestDialog();
        // The row leaves the adapter right after the confirmation, while the file and record are
        // removed afterwards, which is why their check is awaited.
        assertEquals(3, list.getAdapter().getItemCount());
        DlTestSupport.await("a deleted", 10_000, () -> !new File(a.finalPath).exists()
                && DownloadRecords.downloadData(app(), "1000", null) == null);
        assertNull(DownloadRecords.downloadData(app(), "1000", null));

        // long presses select b and d (the running c cannot be), the menu's delete removes both
        assertFalse(row(list, 1).itemView.performLongClick());
        row(list, 0).itemView.performLongClick();
        row(list, 2).itemView.performLongClick();
        // The delete item appears only while a selection exists. The test invokes
        // onOptionsItemSelected with that item directly instead of clicking it.
        assertTrue(activity.menu.findItem(R.id.fxdl_act_menu_delete).isVisible());
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.fxdl_act_menu_delete));
        confirmLatestDialog();
        // d never had a file, so its deletion is proven by its chunk folder being gone and its
        // record returning null.
        DlTestSupport.await("b and d deleted", 10_000, () -> list.getAdapter().getItemCount() == 1
                && !new File(b.finalPath).exists() && !new File(DownloadTask.chunkDirPath(d)).exists()
                && DownloadRecords.downloadData(app(), "2000", null) == null && DownloadRecords.downloadData(app(), "4000", null) == null);
        assertEquals("c.mp4", ((DownloadViewHolder) row(list, 0)).titleView.getText().toString());
        assertNull(DownloadRecords.downloadData(app(), "2000", null));
        assertNull(DownloadRecords.downloadData(app(), "4000", null));
        // Once the selection is deleted, nothing is selected and the delete item is hidden again.
        assertFalse(activity.menu.findItem(R.id.fxdl_act_menu_delete).isVisible());
    }

    @Test
    public void runningDownloadIsAddedAndUpdatedInTheOpenList() throws Exception {
        DlqwertActivityQw activity = Robolectric.buildActivity(DlqwertActivityQw.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.fxdl_act_rv);
        // With an empty map, fxdl_dl_info is visible when the activity opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fxdl_dl_info).getVisibility());
        // A body of 200000 random bytes from seed 11, served with a 40 ms delay, arrives slowly
        // enough for an intermediate progress value to be observed.
        byte[] body = DlTestSupport.randomBytes(200_000, 11);
        try (DlTestSupport.FileServer server = new DlTestSupport.FileServer(body)) {
            server.delayMs = 40;
            // CreateDownloadTask runs synchronously on the test thread. The row exists before any
            // byte arrives, which is why its bar is still indeterminate.
            new com.google.android.gms.internal.ads.CreateDownloadTask(app(), -1L, "http://page.example/", "live.mp4",
                    server.url("live.mp4"), null).run();
            ShadowLooper.idleMainLooper();
            DownloadViewHolder live = (DownloadViewHolder) row(list, 0);
            assertEquals("live.mp4", live.titleView.getText().toString());
            assertEquals(View.VISIBLE, live.progressBar.getVisibility());
            assertTrue(live.progressBar.isIndeterminate());

            // No bytes move until the queued service intent is run.
            DlTestSupport.runService(DlTestSupport.nextService());
            DlTestSupport.await("progress shown", 10_000, () -> {
                // Each poll re-lays out the list, so the holder is bound to the latest progress.
                DownloadViewHolder h = (DownloadViewHolder) row(list, 0);
                return !h.progressBar.isIndeterminate() && h.progressBar.getProgress() > 0;
            });
            DlTestSupport.await("finished row", 10_000, () ->
                    ((DownloadViewHolder) row(list, 0)).percentText.getText().toString().contains("Download finished"));
            assertEquals(View.GONE, ((DownloadViewHolder) row(list, 0)).progressBar.getVisibility());
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }
}
