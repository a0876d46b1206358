/*
 * Robolectric tests of DownloadTask, run through DlqwertServiceQw against local FileServers.
 * CreateDownloadTask runs synchronously and queues service Intents; lastDownloadStart drains that
 * queue and DlTestSupport.runService runs the last action_download. Each test then polls shared
 * state (info.finalPath, info.error, Constants.runningTasks) with await until the background work
 * ends. The tests cover stopping and resuming a three-connection ranged download, a server that
 * ignores Range, a piece served from the wrong offset, ffmpeg joining and converting, and a failed
 * join. The media tests run ffmpeg and ffprobe as host processes to build and inspect real files.
 */
package brivelin.app.lee.dlqwert;

import static brivelin.app.lee.dlqwert.DlTestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.CreateDownloadTask;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import brivelin.app.browser.JsBridge;
import brivelin.app.browser.WvqwertActivityQw;
import brivelin.app.core.AdsFragment;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.R;

/**
 * Job 8: a ranged download in several connections through DlqwertServiceQw, stopped from the
 * notification's close action and resumed from the list's popup where its chunk files ended;
 * then merged, renamed, scanned and notified. Then the branches it rests on: a server that ignores Range, a piece
 * answered from the wrong offset, the ffmpeg steps (job 9: a quality picked in the options sheet
 * with its audio apart is joined, an mp3 title is converted), and a join that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        DlTestSupport.reset();
    }

    @After
    public void tearDown() {
        DlTestSupport.clear();
    }

    /**
     * Returns the first value in Constants.downloads, so it relies on this being the only download
     * created in the test.
     */
    private static DownloadInfo create(String name, String url) {
        new CreateDownloadTask(app(), -1L, "http://page.example/", name, url, null).run();
        return Constants.downloads.values().iterator().next();
    }

    private static Intent lastDownloadStart() {
        // Every queued service Intent is drained, and only the last one with action_download is
        // kept. The result is null when none was queued, which downloadFromSheet uses as its
        // not-yet condition.
        Intent last = null;
        for (Intent i = DlTestSupport.nextService(); i != null; i = DlTestSupport.nextService()) {
            if ("action_download".equals(i.getAction())) last = i;
        }
        return last;
    }

    @Test
    public void rangedDownloadStopsResumesAndFinishes() throws Exception {
        // Three threads become the download's three connections. A 300000-byte body then splits
        // into chunks starting at 0, 100000 and 200000.
        AppUtils2.intPref(app(), "sp_slow_speed_threads", 3);
        byte[] body = DlTestSupport.randomBytes(300_000, 8);
        try (DlTestSupport.FileServer server = new DlTestSupport.FileServer(body)) {
            // A 25 ms delay per response keeps the download slow enough to be stopped after at
            // least 30000 bytes but before the end.
            server.delayMs = 25;
            DownloadInfo info = create("movie.mp4", server.url("movie.mp4"));
            long id = info.id;
            assertEquals(3, info.connections);
            DlTestSupport.runService(lastDownloadStart());
            File chunks = new File(DownloadTask.chunkDirPath(info));
            DlTestSupport.await("some bytes in the chunk files", 10_000, () -> DlTestSupport.sizeOf(chunks) >= 30_000);

            // the notification's close button
            DlTestSupport.runService(new Intent(app(), DlqwertServiceQw.class)
                    .setAction("action_close").putExtra("intent_dl_id", id));
            // A task is gone from runningTasks only once its thread has ended, so the chunk sizes
            // read next are final.
            DlTestSupport.await("the stopped task ended", 10_000, () -> !Constants.runningTasks.containsKey(id));
            assertNull(info.finalPath);
            assertNull(info.error);
            long kept = DlTestSupport.sizeOf(chunks);
            assertTrue("partial chunks kept: " + kept, kept > 0 && kept < body.length);
            // A stopped download keeps one chunk file per connection, with neither a final path
            // nor an error.
            assertEquals(3, chunks.listFiles().length);

            // the downloads list: the row's popup offers Resume
            server.delayMs = 0;
            // Ranges recorded before resuming are skipped, so the boundary check below looks only
            // at requests made by the resume.
            int before = server.ranges.size();
            DlqwertActivityQw list = Robolectric.buildActivity(DlqwertActivityQw.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.fxdl_act_rv);
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            // Position 0 is the only download in the list.
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            TextView resume = ShadowDialog.getLatestDialog().findViewById(R.id.fxdl_rv_popup_start);
            assertEquals(View.VISIBLE, resume.getVisibility());
            assertTrue(resume.getText().toString().contains("Resume"));
            resume.performClick();
            // Resume queues a new action_download, which has to be run just like the first one.
            DlTestSupport.runService(lastDownloadStart());
            DlTestSupport.await("resumed download finished", 10_000, () -> info.finalPath != null);

            File done = new File(info.finalPath);
            assertEquals("movie.mp4", done.getName());
            // Byte-for-byte equality shows the chunks were joined in order, with no gap or overlap
            // at the resume points.
            assertArrayEquals(body, Files.readAllBytes(done.toPath()));
            DlTestSupport.await("chunk folder removed", 10_000, () -> !chunks.exists());
            assertFalse(new File(DownloadTask.partFilePath(info, null)).exists());
            boolean resumedMidChunk = false;
            for (String range : server.ranges.subList(before, server.ranges.size())) {
                // Each recorded header reads bytes=start-end. Any start other than 0, 100000 or
                // 200000 shows a chunk continued from its file's length instead of restarting.
                long start = Long.parseLong(range.substring("bytes=".length(), range.indexOf('-')));
                if (start != 0 && start != 100_000 && start != 200_000) resumedMidChunk = true;
            }
            assertTrue("resumed where the chunk files ended: " + server.ranges, resumedMidChunk);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(info.finalPath));

            NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            // The finished notification is posted under DownloadNotifier.toNotificationId(id) and
            // uses the platform's download-done icon.
            DlTestSupport.await("finished notification", 5_000,
                    () -> Shadows.shadowOf(manager).getNotification(DownloadNotifier.toNotificationId(id)) != null);
            Notification shown = Shadows.shadowOf(manager).getNotification(DownloadNotifier.toNotificationId(id));
            assertEquals(android.R.drawable.stat_sys_download_done, shown.getSmallIcon().getResId());
        }
    }

    @Test
    public void closeOnANotificationStopsItsOwnDownload() {
        // Two notifiers are built for ids 1000 and 2000 from the same info. Clicking the first
        // one's close button must still send 1000, so the later notification does not take over
        // its close action.
        DownloadInfo info = new DownloadInfo();
        info.title = "a.mp4";
        RemoteViews first = (RemoteViews) DownloadNotifier.createNotification(new DownloadNotifier(app(), 1000L), info).bigViews;
        DownloadNotifier.createNotification(new DownloadNotifier(app(), 2000L), info);
        // bigViews is inflated into a real view tree so its close button can be clicked.
        first.apply(app(), null).findViewById(R.id.fxdl_dl_close).performClick();
        Intent close = DlTestSupport.nextService();
        assertEquals("action_close", close.getAction());
        assertEquals(1000L, close.getLongExtra("intent_dl_id", -1));
    }

    @Test
    public void serverIgnoringRangeIsDownloadedWholeInOneRequest() throws Exception {
        AppUtils2.intPref(app(), "sp_slow_speed_threads", 3);
        byte[] body = DlTestSupport.randomBytes(120_000, 9);
        try (DlTestSupport.FileServer server = new DlTestSupport.FileServer(body)) {
            // The server sends the whole body whatever Range is asked for. The task must then end
            // with one request, the complete body and no chunk folder.
            server.ignoreRange = true;
            DownloadInfo info = create("whole.mp4", server.url("whole.mp4"));
            DlTestSupport.runService(lastDownloadStart());
            DlTestSupport.await("download finished", 10_000, () -> info.finalPath != null || info.error != null);
            assertNull(info.error);
            assertArrayEquals(body, Files.readAllBytes(new File(info.finalPath).toPath()));
            assertEquals("one request: " + server.ranges, 1, server.ranges.size());
            assertFalse(new File(DownloadTask.chunkDirPath(info)).exists());
        }
    }

    @Test
    public void pieceAnsweredFromTheWrongOffsetIsRewoundAndFetchedAgain() throws Exception {
        // Two threads give chunks 0-149999 and 150000-299999, and a chunk setting of 64 makes each
        // piece 65536 bytes.
        AppUtils2.intPref(app(), "sp_slow_speed_threads", 2);
        AppUtils2.intPref(app(), "sp_slow_speed_chunks", 64); // pieces of 64 KiB
        byte[] body = DlTestSupport.randomBytes(300_000, 10);
        try (DlTestSupport.FileServer server = new DlTestSupport.FileServer(body)) {
            // chunk 2 is 150000-299999; its second piece starts at 150000 + 65537
            server.misplaceStart = 215_537;
            DownloadInfo info = create("fixed.mp4", server.url("fixed.mp4"));
            DlTestSupport.runService(lastDownloadStart());
            DlTestSupport.await("download finished", 15_000, () -> info.finalPath != null || info.error != null);
            assertNull(info.error);
            assertArrayEquals(body, Files.readAllBytes(new File(info.finalPath).toPath()));
            // The retry starts at 215537 - 8192 = 207345 and asks for bytes=207345-272881.
            List<String> ranges = server.ranges;
            // the mismatch cut the last rewindBytes (8192) of the chunk file before retrying
            assertTrue(ranges.toString(), ranges.contains("bytes=" + (215_537 - 8192) + "-" + (215_537 - 8192 + 65536)));
        }
    }

    private static byte[] media(File dir, String name, String... args) throws Exception {
        // ffmpeg reads the lavfi generator named in args and writes dir/name. Its merged output is
        // read to the end so the process cannot block on a full pipe, and a nonzero exit fails the
        // test.
        File out = new File(dir, name);
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi"));
        cmd.addAll(java.util.Arrays.asList(args));
        cmd.add(out.getPath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return Files.readAllBytes(out.toPath());
    }

    private static String streams(String path) throws Exception {
        // For a joined clip, ffprobe prints one codec_name,codec_type line per stream, for example
        // h264,video and then aac,audio.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name",
                "-of", "csv=p=0", path).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /**
     * Picks the sheet's quality row, confirms the download dialog once it is ready and runs the
     * download that it queues.
     */
    private static DownloadInfo downloadFromSheet(AdsFragment sheet, int row, String name) throws Exception {
        RecyclerView options = sheet.contentView.findViewById(R.id.dl_options_rv);
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 800);
        // Choosing a row's radio button picks that quality before the download button is pressed.
        options.getChildAt(row).findViewById(R.id.dl_options_radio).performClick();
        sheet.downloadButton.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The download dialog first shows a loading view; confirming before that view hides would
        // act on a dialog that is not ready.
        DlTestSupport.await("dialog ready", 10_000, () -> dialog.findViewById(R.id.fxdl_dl_dia_loading).getVisibility() == View.GONE);
        dialog.findViewById(R.id.fxdl_dl_dia_confirm).performClick();
        // A one-element array lets the lambda keep the Intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] start = new Intent[1];
        DlTestSupport.await("download queued", 10_000, () -> (start[0] = lastDownloadStart()) != null);
        DlTestSupport.runService(start[0]);
        // The download is found by title because the second call leaves both downloads in the map.
        return Constants.downloads.values().stream().filter(i -> name.equals(i.title)).findFirst().get();
    }

    @Test
    public void twoPartQualityFromTheOptionsSheetIsJoinedAndMp3TitlesAreConverted() throws Exception {
        File dir = tmp.newFolder("parts");
        // The video and audio are encoded into separate files, so only a successful join can
        // produce a clip with both streams.
        byte[] video = media(dir, "v.mp4", "-i", "testsrc=duration=2:size=160x120:rate=10", "-c:v", "libx264", "-preset", "ultrafast");
        byte[] audio = media(dir, "a.m4a", "-i", "sine=duration=2", "-c:a", "aac");
        try (DlTestSupport.FileServer videoServer = new DlTestSupport.FileServer(video);
             DlTestSupport.FileServer audioServer = new DlTestSupport.FileServer(audio)) {
            // the page reports a video whose first quality has its audio apart (url_extra)
            WvqwertActivityQw browser = Robolectric.buildActivity(WvqwertActivityQw.class, new Intent(app(), WvqwertActivityQw.class)
                    .putExtra("intent_uri_str", videoServer.url("page"))).setup().get();
            // The page's JavaScript interface is taken from the shadow WebView and fed the same
            // JSON message a page script would send.
            JsBridge page = (JsBridge) Shadows.shadowOf(browser.currentWebView).getJavascriptInterface(WvqwertActivityQw.BRIDGE_NAME);
            page.parse_on_main("interface", new JSONObject().put("interface_id", "interface_download_options").put("data_obj",
                    new JSONObject().put("title", "Clip").put("other_qualities", new JSONArray()
                            .put(new JSONObject().put("url", videoServer.url("v.mp4")).put("url_extra", audioServer.url("a.m4a"))
                                    .put("name", "clip.mp4").put("quality", "360p"))
                            .put(new JSONObject().put("url", audioServer.url("song")).put("name", "song.mp3").put("quality", "audio")))).toString());
            ShadowLooper.idleMainLooper();
            AdsFragment sheet = (AdsFragment) browser.getSupportFragmentManager().findFragmentById(R.id.fragment);

            DownloadInfo clip = downloadFromSheet(sheet, 0, "clip.mp4");
            DlTestSupport.await("two parts joined", 15_000, () -> clip.finalPath != null || clip.error != null);
            assertNull(clip.error);
            assertEquals("clip.mp4", new File(clip.finalPath).getName());
            assertEquals("h264,video\naac,audio", streams(clip.finalPath));
            // After a successful join, both part files are removed.
            assertFalse(new File(DownloadTask.partFilePath(clip, null)).exists());
            assertFalse(new File(DownloadTask.partFilePath(clip, "extra")).exists());

            // a quality without url_extra is one file
            Thread.sleep(5);
            // Row 1 is song.mp3, served from the AAC bytes without url_extra; the finished file
            // must hold a single mp3 audio stream.
            DownloadInfo song = downloadFromSheet(sheet, 1, "song.mp3");
            DlTestSupport.await("mp3 made", 15_000, () -> song.finalPath != null || song.error != null);
            assertNull(song.error);
            assertEquals("song.mp3", new File(song.finalPath).getName());
            assertEquals("mp3,audio", streams(song.finalPath));
        }
    }

    @Test
    public void failedJoinEndsWithAnErrorNotificationAndKeepsTheParts() throws Exception {
        byte[] video = media(tmp.newFolder("bad"), "v.mp4", "-i", "testsrc=duration=1:size=160x120:rate=10", "-c:v", "libx264", "-preset", "ultrafast");
        try (DlTestSupport.FileServer videoServer = new DlTestSupport.FileServer(video);
             DlTestSupport.FileServer junkServer = new DlTestSupport.FileServer(DlTestSupport.randomBytes(5_000, 12))) {
            new CreateDownloadTask(app(), -1L, "http://page.example/", "bad.mp4", videoServer.url("v.mp4"), junkServer.url("a.m4a")).run();
            DownloadInfo info = Constants.downloads.values().iterator().next();
            long id = info.id;
            DlTestSupport.runService(lastDownloadStart());
            // The test waits for both the error and the task leaving runningTasks, so the file
            // checks see the final state.
            DlTestSupport.await("join failed", 15_000, () -> info.error != null && !Constants.runningTasks.containsKey(id));
            // The error text starts with Ffmpeg, and the description shows the download error.
            assertTrue(info.error, info.error.startsWith("Ffmpeg"));
            assertNull(info.finalPath);
            assertTrue(info.description.toString(), info.description.toString().contains("Download error"));
            assertFalse(new File(info.destinationPath, "bad.mp4").exists());
            // both parts stay, so a retry goes straight to joining them
            assertTrue(new File(DownloadTask.partFilePath(info, null)).exists());
            assertTrue(new File(DownloadTask.partFilePath(info, "extra")).exists());
            NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            DlTestSupport.await("error notification", 5_000,
                    () -> Shadows.shadowOf(manager).getNotification(DownloadNotifier.toNotificationId(id)) != null);
            // The error notification reuses the download's notification id and the platform's
            // error icon.
            assertEquals(android.R.drawable.stat_notify_error,
                    Shadows.shadowOf(manager).getNotification(DownloadNotifier.toNotificationId(id)).getSmallIcon().getResId());
        }
    }
}
