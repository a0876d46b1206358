/*
 * Drives the settings screen row by row, the way a user would: 0 is the save location picker, 1
 * media auto-play, 2 clear cache, 3 licences and 4 the privacy page. The app keeps paths and
 * settings in statics, and Robolectric gives each test fresh storage dirs, so these statics are
 * reset before each test and again in @After. The folder picker fills its StorageAdapter
 * asynchronously, so select() polls until the target folder is listed, then forces a layout so the
 * row's view holder exists before clicking it. The second test checks that a folder outside
 * Downloads is refused and that picking the storage root is redirected to a fixed subfolder of
 * Download.
 */
package brivelin.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.folder.StorageAccessHelper;
import app.folder.StorageAdapter;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/** Job 21: the settings screen, each row driven the way a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class InstafbAppSettingsActivityQwTest {

    /** The paths the app keeps in statics point into this test's storage: drop them. */
    @After
    public void forgetPaths() {
        // Without this reset the next test would still see paths into this test's storage dirs.
        MainActivity.saveDirCache = null;
        StorageAccessHelper.storageRoots = new String[0];
        FileqwertFolderActivityQw.spMediaAuto = -1;
    }

    @Test
    public void settingsChangeSaveLocationAutoPlayShowLicencesOpenPrivacyAndClearCache() throws Exception {
        // process-wide state the app keeps in statics (each test has its own storage dirs)
        MainActivity.saveDirCache = null;
        StorageAccessHelper.storageRoots = new String[0];
        FileqwertFolderActivityQw.spMediaAuto = -1;
        // mkdirs returns false if the folder already exists, so the assertion also proves "Chosen"
        // is new in this test's storage.
        File chosen = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "Chosen");
        assertTrue(chosen.mkdirs());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstafbAppSettingsActivityQw.class);
        InstafbAppSettingsActivityQw act = Robolectric.buildActivity(InstafbAppSettingsActivityQw.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = act.recyclerView;
        // The five rows correspond to steps 1 to 5 below, in the same order.
        assertEquals(5, rows.getAdapter().getItemCount());

        // 1. save location: the picker opens beside the current folder; pick "Chosen", OK
        String before = MainActivity.getSaveLocation(act);
        row(rows, 0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        select(picker, chosen);
        ((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("picker closed", picker.isShowing());
        // Clearing saveDirCache before reading again makes getSaveLocation return the saved
        // preference, not a value cached earlier.
        assertEquals(chosen.getAbsolutePath(), AppUtils2.pref(act, "sp_save_loc", null));
        MainActivity.saveDirCache = null;
        assertEquals(chosen.getAbsolutePath(), MainActivity.getSaveLocation(act));
        assertEquals(chosen.getAbsolutePath(), ((TextView) row(rows, 0).findViewById(R.id.app_settings_rv_text)).getText().toString());
        // Guards against a pass where the picker only returned the folder that was already set.
        assertTrue(!before.equals(chosen.getAbsolutePath()));

        // 2. media auto-play: on by default; untick, Confirm
        TextView autoPlay = row(rows, 1).findViewById(R.id.app_settings_rv_text);
        // "Yes" is the expected default before anything is changed.
        assertEquals("Yes", autoPlay.getText().toString());
        row(rows, 1).performClick();
        Dialog media = ShadowDialog.getLatestDialog();
        CheckBox box = media.findViewById(R.id.app_settings_media_radio);
        assertTrue(box.isChecked());
        box.setChecked(false);
        ((androidx.appcompat.app.AlertDialog) media).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // An unticked box is stored as 2, both in the preference and in the static that
        // FileqwertFolderActivityQw reads, and the row then shows "No".
        assertEquals(2, AppUtils2.intPref(act, "sp_media_auto", -1));
        assertEquals(2, FileqwertFolderActivityQw.spMediaAuto);
        assertEquals("No", ((TextView) row(rows, 1).findViewById(R.id.app_settings_rv_text)).getText().toString());

        // 3. clear cache: the dialog shows the size of both cache folders; "Clean up" empties them
        File cached = new File(act.getCacheDir(), "thumbs/one.jpg");
        File external = new File(act.getExternalCacheDir(), "two.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached); FileOutputStream out2 = new FileOutputStream(external)) {
            out.write(new byte[64]);
            out2.write(new byte[1000]);
        }
        // The expected text uses the same Formatter on 64 + 1000 = 1064 bytes, so it only matches
        // if both the internal and the external cache are counted.
        String freeable = android.text.format.Formatter.formatFileSize(act, 64 + 1000);
        row(rows, 2).performClick();
        ShadowLooper.idleMainLooper(); // the dialog's OnShowListener sets the "Clean up" handler
        Dialog clear = ShadowDialog.getLatestDialog();
        TextView message = clear.findViewById(R.id.clear_cache_message);
        // The size is computed off the main thread; this polls for up to 250 × 20 ms = 5 s until
        // the message becomes visible, by which point the progress view should be gone.
        for (int i = 0; i < 250 && message.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(freeable + " of space can be freed up", message.getText().toString());
        assertEquals(View.GONE, clear.findViewById(R.id.clear_cache_progress).getVisibility());
        ((android.app.AlertDialog) clear).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Cleanup also runs asynchronously; the dialog closing marks that it has finished, after
        // which a new dialog reports the freed size.
        for (int i = 0; i < 250 && clear.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("cache emptied", cached.exists() || external.exists());
        assertFalse(clear.isShowing());
        assertTrue(PurchaseFragmentTest.dialogText(ShadowDialog.getLatestDialog()).contains(freeable + " of space successfully freed."));

        // 4. licences: the list, then one licence text from the app's assets
        row(rows, 3).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking row 3 swaps in the licence list; picking Glide then loads its asset file into
        // the WebView and copies the entry's text into the title.
        TextView glide = act.findViewById(R.id.licence_glide);
        assertNotNull("licence list shown", glide);
        glide.performClick();
        ShadowLooper.idleMainLooper();
        WebView page = act.findViewById(R.id.app_settings_frag_webview);
        assertEquals("file:///android_asset/glide_license.txt", Shadows.shadowOf(page).getLastLoadedUrl());
        assertEquals(glide.getText().toString(), ((TextView) act.findViewById(R.id.app_settings_frag_title)).getText().toString());
        // Confirms the asset that the URL names exists and is not empty.
        try (InputStream in = act.getAssets().open("glide_license.txt")) {
            assertTrue(in.read() != -1);
        }
        // The first back press leaves the licence text and the second leaves the list, so the back
        // stack ends empty.
        act.onBackPressed();
        act.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());

        // 5. privacy: opens the policy page in a browser
        row(rows, 4).performClick();
        // Privacy opens no in-app screen; it starts an ACTION_VIEW intent whose URL ends in
        // /privacy.html.
        Intent view = Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/privacy.html"));
    }

    @Test
    public void saveLocationMustLieInADownloadsFolder() throws Exception {
        MainActivity.saveDirCache = null;
        StorageAccessHelper.storageRoots = new String[0];
        File root = Environment.getExternalStorageDirectory();
        File movies = new File(root, Environment.DIRECTORY_MOVIES);
        // Creates Movies so the picker has a folder outside Download to offer once it has moved up
        // to the storage root.
        assertTrue(movies.mkdirs());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstafbAppSettingsActivityQw.class);
        InstafbAppSettingsActivityQw act = Robolectric.buildActivity(InstafbAppSettingsActivityQw.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String before = MainActivity.getSaveLocation(act);
        row(act.recyclerView, 0).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();

        // the picker has listed the save location's folder before Up is pressed
        StorageAdapter listed = (StorageAdapter) find(picker.getWindow().getDecorView(), RecyclerView.class).getAdapter();
        // Waits up to 5 s for the first listing to land, so Up then moves one level from the save
        // folder, as the step comments assume.
        for (int i = 0; i < 250 && listed.count == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // one level up (the storage root), then a folder outside Download: refused, picker stays
        picker.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        select(picker, movies);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A refused folder leaves the picker open, shows an error dialog and leaves the saved
        // preference unchanged.
        assertTrue(picker.isShowing());
        assertTrue(PurchaseFragmentTest.dialogText(ShadowDialog.getLatestDialog()).contains("You cannot save to this directory"));
        assertEquals(before, AppUtils2.pref(act, "sp_save_loc", null));

        // up again (the volumes), the storage root itself: its Download folder is taken instead
        picker.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        select(picker, root);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isShowing());
        // Choosing the root saves a fixed subfolder under the root's Download folder, not the root
        // itself.
        File redirected = new File(new File(root, Environment.DIRECTORY_DOWNLOADS), "HD FB Downloader");
        assertEquals(redirected.getAbsolutePath(), AppUtils2.pref(act, "sp_save_loc", null));
    }

    /** Waits for the picker to list target, then selects its row. */
    private static void select(Dialog picker, File target) throws InterruptedException {
        // Polls up to 250 × 20 ms = 5 s and compares absolute paths; if the same path appears
        // twice, the last position wins.
        RecyclerView folders = find(picker.getWindow().getDecorView(), RecyclerView.class);
        StorageAdapter storage = (StorageAdapter) folders.getAdapter();
        int pos = -1;
        for (int i = 0; i < 250 && pos < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (int n = 0; n < storage.count; n++) {
                if (((File) storage.items.get(n)).getAbsolutePath().equals(target.getAbsolutePath())) pos = n;
            }
        }
        // The failure message includes the listed items, which helps when the target never
        // appears.
        assertTrue(target + " listed in the picker: " + storage.items, pos >= 0);
        // RecyclerView creates view holders only during layout, so without this measure and layout
        // findViewHolderForAdapterPosition would return null.
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 480, 800);
        folders.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private static View row(RecyclerView rows, int position) {
        // Scrolling and then idling binds the row; the returned holder is still null if the
        // position is not laid out.
        rows.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first view of the given type, or null if there is
        // none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
