/*
 * Robolectric tests of the video tools, which run real conversions with the system ffmpeg and
 * ffprobe under /usr/bin. Each test makes a clip with makeVideo and reaches a conversion from the
 * main screen's Edit Videos list, the player's buttons or the FabEditActivity editor.
 * confirmAndConvert then presses the save dialog's positive button and builds HvidFFmpegService
 * from the service intent Robolectric recorded, because a recorded start does not run the service.
 * The service reports progress, success and failure as broadcasts with ACTION, which result and
 * lastProgress search by the output path. Outputs are then checked with ffprobe.
 * HvidFFmpegService.jobQueue is static, and the tests expect it to be empty once a job ends.
 */
package brivelin.app.lee.phed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import app.media.ConvertFragment;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.CoreTestHost;
import brivelin.app.core.MainActivity;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** Job 18: the editor and the player's convert buttons run ffmpeg through HvidFFmpegService. */
@RunWith(RobolectricTestRunner.class)
public class HvidFFmpegServiceTest {
    /**
     * Broadcast action that every helper filters on; intent_which in the broadcast tells progress,
     * success and error apart.
     */
    static final String ACTION = "intent_filer_action_brivelin.app.lee";

    /**
     * FileProvider and MainActivity.getSaveLocation keep their folders in static caches for the
     * process; each Robolectric test has new data folders.
     */
    @org.junit.Before
    public void forgetCachedFolders() {
        // sCache is private to FileProvider and is reached by reflection through its field name.
        brivelin.app.core.MainActivity.saveDirCache = null;
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * Runs a command with stderr merged into stdout. All output is read before waitFor, so a full
     * pipe cannot block the child. The test fails, with the output as its message, unless the
     * command ends within 60 s with exit value 0.
     */
    static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(out, 0, p.exitValue());
        return out.trim();
    }

    /**
     * Builds a 160x120, 10 fps testsrc clip of the given seconds; -y overwrites an earlier file.
     * With audio, a sine input is added, and -shortest ends the file with the shorter stream, so a
     * 4 s clip probes at about 4000 ms.
     */
    static File makeVideo(File dir, String name, int seconds, boolean audio) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        List<String> cmd = new ArrayList<>(List.of("/usr/bin/ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10"));
        if (audio) cmd.addAll(List.of("-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest"));
        cmd.add(out.getAbsolutePath());
        run(cmd.toArray(new String[0]));
        return out;
    }

    /** "format_name,duration" and the first stream's codec, as ffprobe reads the file. */
    static String probe(File file) throws Exception {
        // csv=p=0 prints bare values, one section per line; joining the lines with spaces gives
        // one string, such as a codec name followed by "mp3,2.000000".
        return run("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=format_name,duration:stream=codec_name",
                "-of", "csv=p=0", file.getAbsolutePath()).replace('\n', ' ');
    }

    /**
     * Advances the main looper clock by ms and runs the tasks due in that time.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls against a wall-clock deadline. The real sleep gives ffmpeg's background work time, and
     * the looper idle runs main-thread callbacks, which otherwise never fire under Robolectric.
     * The condition is checked once more at the end, so it also passes when it turns true on the
     * last step.
     */
    static void waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) throws Exception {
        long end = SystemClock.uptimeMillis() + timeoutMs;
        long wallEnd = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < wallEnd) {
            Thread.sleep(25);
            idle(25);
        }
        assertTrue("condition within " + timeoutMs + " ms", condition.getAsBoolean());
    }

    /**
     * Scans broadcasts newest first and skips progress ones, so the latest final result for path
     * wins; it returns null while the service has not finished.
     */
    static Intent result(Application app, String path) {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            if (ACTION.equals(intent.getAction()) && path.equals(intent.getStringExtra("intent_success_file"))
                    && !"intent_progress".equals(intent.getStringExtra("intent_which"))) {
                return intent;
            }
        }
        return null;
    }

    /** The service reported success for output, and ffprobe reads it as MP3. */
    static void assertMp3(Application app, String output) throws Exception {
        // The probe checks need "mp3" as the leading field and also "mp3," followed by the
        // duration, so both the codec and the container must read as MP3.
        assertEquals("intent_success", result(app, output).getStringExtra("intent_which"));
        String probed = probe(new File(output));
        assertTrue(probed, probed.startsWith("mp3") && probed.contains("mp3,"));
    }

    /** The highest progress broadcast for path, or -1 when none was sent. */
    static int lastProgress(Application app, String path) {
        // Starting at -1 and taking the maximum makes the answer independent of the order in which
        // progress broadcasts were sent.
        int last = -1;
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (ACTION.equals(intent.getAction()) && "intent_progress".equals(intent.getStringExtra("intent_which"))
                    && path.equals(intent.getStringExtra("intent_success_file"))) {
                last = Math.max(last, intent.getIntExtra("intent_progress", -1));
            }
        }
        return last;
    }

    /** The open save dialog, once the probe has filled it. */
    static AlertDialog filledSaveDialog() throws Exception {
        // The save dialog shows hvid_conv_loading while its probe runs; its fields are only final
        // once that view is GONE, which can take up to 20 s.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View loading = dialog.findViewById(R.id.hvid_conv_loading);
        waitFor(() -> loading.getVisibility() == View.GONE, 20000);
        return dialog;
    }

    /** Confirms the save dialog and runs the service it starts; returns the output path. */
    static String confirmAndConvert(Application app, AlertDialog dialog) throws Exception {
        // The click must both close the dialog and start the service. getNextStartedService takes
        // the recorded intent, and intent_output in it is the key that result later searches by.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(HvidFFmpegService.class.getName(), start.getComponent().getClassName());
        String output = start.getStringExtra("intent_output");
        // startCommand(0, 1) runs onStartCommand with flags 0 and startId 1 on the created
        // service; the wait then allows 40 s for the final broadcast.
        Robolectric.buildService(HvidFFmpegService.class, start).create().startCommand(0, 1);
        waitFor(() -> result(app, output) != null, 40000);
        return output;
    }

    static void drag(View handle, float dx) {
        drag(handle, dx, MotionEvent.ACTION_UP);
    }

    /** A drag by dx that ends with last: ACTION_UP, or ACTION_CANCEL when the system takes the gesture. */
    static void drag(View handle, float dx, int last) {
        // Sends three events at half the handle's height in its own coordinates: down at x 1, then
        // move and last at 1 + dx, 50 ms apart; with dx -20 the finger ends at x -19.
        long t = SystemClock.uptimeMillis();
        float y = handle.getHeight() / 2f;
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1 + dx, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, last, 1 + dx, y, 0));
    }

    /** The main screen's "Edit Videos": the folder screen it starts, in edit mode. */
    static FileqwertFolderActivityQw editVideos(CoreTestHost host, Application app) throws Exception {
        MainActivity main = host.startMain().get();
        main.findViewById(R.id.btn_edit).performClick();
        Intent edit = CoreTestHost.nextStarted(main, FileqwertFolderActivityQw.class);
        FileqwertFolderActivityQw folder = Robolectric.buildActivity(FileqwertFolderActivityQw.class, edit).setup().get();
        // Drains every service recorded while the screens started, so the next
        // getNextStartedService in confirmAndConvert returns the converter's intent.
        while (Shadows.shadowOf(app).getNextStartedService() != null) { }
        return folder;
    }

    /** The row of the file named name, once the edit screen lists count files, laid out as the user sees it. */
    static View row(FileqwertFolderActivityQw folder, int count, String name) throws Exception {
        // Waits until count items are listed and the progress bar is no longer visible. The decor
        // is then measured and laid out at 480x800, because findViewHolderForAdapterPosition
        // returns only rows that have been bound and laid out.
        waitFor(() -> folder.folderAdapter != null && folder.folderAdapter.getItemCount() == count
                && folder.progressBar.getVisibility() != View.VISIBLE, 10000);
        View decor = folder.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        for (int i = 0; i < count; i++) {
            app.folder.FolderAdapter.Holder holder = (app.folder.FolderAdapter.Holder) folder.recyclerView.findViewHolderForAdapterPosition(i);
            if (name.equals(holder.name.getText().toString())) return holder.itemView;
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the row; the titles of the convert menu that it shows. */
    static List<String> menuOf(View row) {
        // A tap on a row opens a PopupMenu; its titles are collected in menu order, so the asserts
        // check both the entries and their order.
        row.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("convert menu", menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) titles.add(menu.getMenu().getItem(i).getTitle().toString());
        return titles;
    }

    /** Taps the row and picks id from the convert menu that it shows. */
    static void pick(View row, int id) {
        menuOf(row);
        // performIdentifierAction returns true only when an item with this id handled the action;
        // idle(50) lets the dialog it posts appear.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0));
        idle(50);
    }

    /**
     * From the main screen's "Edit Videos", a tap on a video in the save folder shows the convert
     * menu: MP3 converts it, GIF opens the editor, where it is trimmed.
     */
    @Test
    public void editVideosConvertsToMp3AndTrimsToGifThroughService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The media and notification permissions are granted up front, so the list loads and the
        // service can post its notification without a prompt.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // The 4 s clip with sound is the only file in the save location, so the list is expected
        // to hold one row.
        File video = makeVideo(new File(MainActivity.getSaveLocation(app)), "clip.mp4", 4, true);
        try (CoreTestHost host = new CoreTestHost()) {
            FileqwertFolderActivityQw folder = editVideos(host, app);
            View row = row(folder, 1, "clip.mp4");
            assertEquals(List.of("Trim / Crop", "Resize / Compress", "Convert to GIF", "Convert to MP3", "Convert to MP4"), menuOf(row));

            pick(row, R.id.to_mp3);
            String mp3 = confirmAndConvert(app, filledSaveDialog());
            assertMp3(app, mp3);

            // GIF asks once, then opens the editor
            pick(row, R.id.to_gif);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(50);
            Intent open = CoreTestHost.nextStarted(folder, FabEditActivity.class);
            assertEquals(video.getAbsolutePath(), open.getStringExtra("intent_file"));
            FabEditActivity act = Robolectric.buildActivity(FabEditActivity.class, open).setup().get();
            ConvertFragment editor = act.convertFragment;
            waitFor(() -> editor.saveButton.isEnabled(), 20000);
            // The editor is ready once Save is enabled; the 4 s clip must measure 4000 ms within
            // 100 ms.
            assertEquals(4000, editor.clip.durationMs, 100);

            // trim: the end handle dragged half the strip to the left
            View end = editor.endHandle;
            // The drag covers half the distance between the handle bounds, so the end lands near
            // 2000 of 4000 ms, which the 1000 to 3000 ms window allows.
            drag(end, -(editor.touchListener.maxBound - editor.touchListener.minBound) / 2f);
            idle(100);
            long endMs = editor.clip.endMs;
            assertTrue("end " + endMs, endMs > 1000 && endMs < 3000);
            // a drag that the system cancels ends where the handle stands, as a lifted one does
            drag(end, -20, MotionEvent.ACTION_CANCEL);
            idle(100);
            assertEquals(View.GONE, editor.dragLabel.getVisibility());
            // The cancelled 20 px drag must still move the end left and hide the drag label; the
            // new end is then the reference for the GIF length.
            assertTrue("end " + editor.clip.endMs, editor.clip.endMs < endMs);
            endMs = editor.clip.endMs;

            editor.saveButton.performClick();
            String output = confirmAndConvert(app, filledSaveDialog());

            Intent done = result(app, output);
            assertEquals("intent_success", done.getStringExtra("intent_which"));
            assertNull(done.getStringExtra("intent_error"));
            // progress is measured against the trimmed length, so the end of the range is 100%
            assertTrue("progress " + lastProgress(app, output), lastProgress(app, output) >= 90);
            File gif = new File(output);
            assertTrue(gif.getName().endsWith(".gif"));
            String probed = probe(gif);
            assertTrue(probed, probed.startsWith("gif") && probed.contains("gif,"));
            // The duration is the first token after "gif,"; it must match the trimmed end within
            // 0.35 s, so an end at 1950 ms needs a GIF of 1.6 to 2.3 s.
            double seconds = Double.parseDouble(probed.substring(probed.indexOf("gif,") + 4).trim().split("\\s")[0]);
            assertEquals(endMs / 1000.0, seconds, 0.35);

            // the ongoing notification ends as "Saved", and the editor tells the end
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The service posts its notification under the output path's hashCode as id, which is
            // how the test finds it.
            Notification n = Shadows.shadowOf(nm).getNotification(output.hashCode());
            assertEquals("Saved: " + gif.getName(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // After success, the job has left the static queue and the sp_conv_file preference is
            // cleared.
            assertTrue(HvidFFmpegService.jobQueue.isEmpty());
            assertNull(AppUtils2.pref(app, "sp_conv_file", null));
        }
    }

    /**
     * An audio row offers what the player offers for audio: an .mp3 only Trim / Crop, an .m4a
     * also Convert to MP3, which converts it.
     */
    @Test
    public void editVideosOffersAudioRowsOnlyTheirEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // Two 2 s sine files in the save location make a two-row list with no video at all.
        File dir = new File(MainActivity.getSaveLocation(app));
        dir.mkdirs();
        for (String name : new String[]{"song.mp3", "voice.m4a"}) {
            run("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=2", new File(dir, name).getAbsolutePath());
        }
        try (CoreTestHost host = new CoreTestHost()) {
            FileqwertFolderActivityQw folder = editVideos(host, app);
            // An .mp3 row offers only Trim / Crop, since converting it to MP3 would change
            // nothing.
            assertEquals(List.of("Trim / Crop"), menuOf(row(folder, 2, "song.mp3")));
            View m4a = row(folder, 2, "voice.m4a");
            assertEquals(List.of("Trim / Crop", "Convert to MP3"), menuOf(m4a));

            pick(m4a, R.id.to_mp3);
            String mp3 = confirmAndConvert(app, filledSaveDialog());
            assertMp3(app, mp3);
        }
    }

    @Test
    public void playerConvertsVideoToMp3OneConversionAtATime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The clip lives in the app's files folder and is opened through NewExoAct.start, whose
        // started intent builds the player activity.
        File video = makeVideo(new File(app.getFilesDir(), "videos"), "song.mp4", 3, true);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NewExoAct.start(caller, video, null);
        NewExoAct player = Robolectric.buildActivity(NewExoAct.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        idle(100);

        player.findViewById(R.id.papp_id_exo_btn_mp3).performClick();
        // the player gives its decoder up while the dialog is open
        assertNull(player.player);
        AlertDialog options = filledSaveDialog();

        // while another conversion runs, saving is refused and the dialog stays open
        app.media.MediaInfo running = new app.media.MediaInfo();
        // An entry in the static jobQueue makes the dialog see a conversion in progress. finally
        // removes it, so the confirm below and later tests find the queue empty.
        HvidFFmpegService.jobQueue.add(running);
        try {
            options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(options.isShowing());
            assertNull(Shadows.shadowOf(app).getNextStartedService());
            String message = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.startsWith("Video conversion in progress"));
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            HvidFFmpegService.jobQueue.remove(running);
        }
        String output = confirmAndConvert(app, options);
        // countdownBanner must exist once the conversion has started from the player.
        assertNotNull(player.countdownBanner);
        // a double tap on the screen while the player is given up does not seek
        View screen = player.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Four events alternate DOWN and UP 50 ms apart, 20 px in from the left and bottom edges,
        // making two quick taps; tapCount is expected to stay at 1.
        for (int i = 0; i < 4; i++) {
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, 20, screen.getHeight() - 20, 0));
        }
        assertEquals(1, player.touchController.tapCount);

        assertMp3(app, output);
    }

    @Test
    public void editorCropsVideoToTheFramedPart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The clip is opened in FabEditActivity directly, without the folder screen.
        File video = makeVideo(new File(app.getFilesDir(), "videos"), "crop.mp4", 2, true);
        Intent open = new Intent(app, FabEditActivity.class).putExtra("intent_file", video.getAbsolutePath());
        FabEditActivity act = Robolectric.buildActivity(FabEditActivity.class, open).setup().get();
        ConvertFragment editor = act.convertFragment;
        waitFor(() -> editor.saveButton.isEnabled(), 20000);

        // the crop frame opens over the whole picture; its left margin is dragged 40% in
        editor.rootView.findViewById(R.id.hvid_crop).performClick();
        idle(50);
        assertEquals(View.VISIBLE, editor.cropArea.getVisibility());
        // The left margin is dragged 40% of the frame's width into the 160x120 picture, giving
        // about 96 px; the 90 to 100 window allows for rounding, and the height stays 120.
        drag(editor.rootView.findViewById(R.id.hvid_crop_left), editor.cropArea.getWidth() * 0.4f);
        idle(50);
        editor.rootView.findViewById(R.id.hvid_crop_done).performClick();
        assertNotNull(editor.clip.crop);
        int width = editor.clip.crop.width, height = editor.clip.crop.height;
        assertTrue("crop " + width + "x" + height, width >= 90 && width <= 100 && height == 120);

        // the save dialog offers the framed size as the output size
        editor.saveButton.performClick();
        AlertDialog options = filledSaveDialog();
        // The save dialog's size fields must hold the framed size, and ffprobe must then read
        // exactly that size from the output.
        assertEquals(String.valueOf(width), ((android.widget.EditText) options.findViewById(R.id.hvid_conv_width)).getText().toString());
        assertEquals(String.valueOf(height), ((android.widget.EditText) options.findViewById(R.id.hvid_conv_height)).getText().toString());
        String output = confirmAndConvert(app, options);
        assertEquals("intent_success", result(app, output).getStringExtra("intent_which"));
        String size = run("/usr/bin/ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", output);
        assertEquals(width + "," + height, size);
    }

    @Test
    public void resizeToSquareRatioPadsWithBlurredBars() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = makeVideo(new File(app.getFilesDir(), "videos"), "wide.mp4", 2, true);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NewExoAct.start(caller, video, null);
        NewExoAct player = Robolectric.buildActivity(NewExoAct.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        idle(100);

        player.findViewById(R.id.papp_id_exo_btn_resize).performClick();
        AlertDialog options = filledSaveDialog();
        // The dialog starts from the source size, 160x120.
        assertEquals("160", ((android.widget.EditText) options.findViewById(R.id.hvid_conv_width)).getText().toString());
        assertEquals("120", ((android.widget.EditText) options.findViewById(R.id.hvid_conv_height)).getText().toString());
        // 1:1 from the ratio menu, with blurred bars
        options.findViewById(R.id.hvid_conv_ratio_row).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The second ratio entry is 1:1; its listener is called through the shadow, as a tap on
        // that entry would.
        android.view.MenuItem square = menu.getMenu().getItem(1);
        assertTrue(square.getTitle().toString().startsWith("1:1"));
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(square);
        ((android.widget.CheckBox) options.findViewById(R.id.hvid_conv_blur)).setChecked(true);
        String output = confirmAndConvert(app, options);

        assertEquals("intent_success", result(app, output).getStringExtra("intent_which"));
        String size = run("/usr/bin/ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", output);
        // With the 1:1 ratio and blurred bars, the width stays 160 and the output is padded to
        // 160x160.
        assertEquals("160,160", size);
    }

    @Test
    public void failedConversionIsReportedAndItsOutputRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // a video without sound has nothing to put in an MP3
        File silent = makeVideo(new File(app.getFilesDir(), "videos"), "silent.mp4", 2, false);
        File output = new File(app.getFilesDir(), "silent_mp3.mp3");
        // The service is started by hand with the extras the dialog would put in: title, output
        // path, a 2000 ms duration for progress, and the ffmpeg arguments.
        Intent start = new Intent(app, HvidFFmpegService.class)
                .putExtra("intent_title", "Convert to MP3 | silent_mp3.mp3")
                .putExtra("intent_output", output.getAbsolutePath())
                .putExtra("intent_duration", 2000L)
                .putExtra("intent_cmd", new String[]{"-loglevel", "error", "-stats", "-i", silent.getAbsolutePath(),
                        "-c:a", "libmp3lame", "-vn", "-q:a", "3", "-blocksize", "50000", "-flush_packets", "1",
                        output.getAbsolutePath()});
        Robolectric.buildService(HvidFFmpegService.class, start).create().startCommand(0, 1);
        waitFor(() -> result(app, output.getAbsolutePath()) != null, 20000);

        Intent done = result(app, output.getAbsolutePath());
        // A failure is reported as intent_error with a message, the partial output is deleted, the
        // notification text begins "Failed: ", and the job leaves the queue.
        assertEquals("intent_error", done.getStringExtra("intent_which"));
        String error = done.getStringExtra("intent_error");
        assertNotNull(error);
        assertFalse(output.exists());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Shadows.shadowOf(nm).getNotification(output.getAbsolutePath().hashCode());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Failed: "));
        assertTrue(HvidFFmpegService.jobQueue.isEmpty());
    }
}
