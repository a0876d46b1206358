/*
 * Robolectric tests drive FileqwertFolderActivityQw end to end on real files under the test
 * storage root, using the static helpers of FilesTestSupport. The first test registers a messenger
 * package and builds its status folder. It then walks the folder-access dialog and the
 * document-tree picker, and copies one status into MainActivity's save location through the Copy
 * and Save buttons. The second test drives the Move-to folder picker dialog. setUp clears the
 * helper state and the static save-folder cache before each test, so folders from an earlier test
 * are never reused.
 */
package brivelin.app.lee.fileqwert;

import static brivelin.app.lee.fileqwert.FilesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.folder.FileItem;
import brivelin.app.core.MainActivity;
import brivelin.app.core.R;

@RunWith(RobolectricTestRunner.class)
public class StatusFolderSaverTest {
    @Before
    public void setUp() {
        // Clearing saveDirCache after the helper reset makes getSaveLocation work out its folder
        // again against this test's data folders.
        reset();
        MainActivity.saveDirCache = null;
    }

    /**
     * Job 16: the status folder, opened as the main screen opens it, asks for its folder, lists the
     * statuses through the granted tree and saves one into the save location.
     */
    @Test
    public void statusFolderIsGrantedListedAndSaved() throws Exception {
        registerDocs();
        // Registering the messenger package with the shadow PackageManager lets the activity's
        // lookup of that package succeed.
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.whatsapp";
        messenger.applicationInfo = new ApplicationInfo();
        messenger.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(messenger);
        // Three files are written, but the wait below expects exactly two items, so the listing
        // must leave out the empty .nomedia file.
        File statuses = dir(storage(), "android/media/com.whatsapp/whatsapp/media/.statuses");
        write(statuses, "st1.mp4", "status-video", 0);
        write(statuses, "st2.jpg", "status-image", 0);
        write(statuses, ".nomedia", "", 0);

        // With both extras set, the activity shows warningView and labels the paste button "Save",
        // as the next asserts check.
        Intent intent = folderIntent(FileqwertFolderActivityQw.class, statuses)
                .putExtra("intent_label_info", true).putExtra("intent_whatsapp", true);
        FileqwertFolderActivityQw a = Robolectric.buildActivity(FileqwertFolderActivityQw.class, intent).setup().get();
        waitShown(a, statuses);
        assertEquals(View.VISIBLE, a.warningView.getVisibility());
        assertEquals("Save", ((TextView) a.findViewById(R.id.lxfm_cp_paste_text)).getText().toString());

        // the folder-access dialog leads to the picker; the granted tree lists the statuses
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) latestDialog();
        assertEquals("Save Whatsapp Status", ((TextView) ask.findViewById(R.id.lxfm_saf_perm_tips)).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts a tree picker; the test answers it with RESULT_OK and the
        // tree URI of the same folder, as a user who grants it would.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(treeUri(statuses)));
        // A non-null uri on the first FileItem shows that the list came through the granted tree
        // rather than the plain file path.
        waitFor("statuses through the tree", () -> a.folderAdapter.items.size() == 2
                && ((FileItem) a.folderAdapter.items.get(0)).uri != null, () -> names(a));
        // The listing order is not fixed, so the two names are compared in either order.
        assertEquals(Arrays.asList("st1.mp4", "st2.jpg"), names(a).get(0).equals("st1.mp4") ? names(a)
                : Arrays.asList(names(a).get(1), names(a).get(0)));

        // long press, Copy, Save: the status lands in the save location
        longClick(a, "st2.jpg");
        // Move is hidden for a status, so it can only be copied; the last assert checks that the
        // source st2.jpg is still in place.
        assertFalse(a.folderAdapter.actionMode.getMenu().findItem(R.id.lxfm_fol_act_ctx_move).isVisible());
        a.copyButton.performClick();
        a.pasteButton.performClick();
        File saved = new File(MainActivity.getSaveLocation(a), "st2.jpg");
        // Existence and full length are awaited separately, because the file can appear before all
        // 12 bytes of "status-image" are written.
        waitFor("status saved", saved::exists);
        waitFor("status written", () -> saved.length() == "status-image".length());
        assertEquals("status-image", read(saved));
        assertTrue(new File(statuses, "st2.jpg").exists());
    }

    /** The folder picker behind Move to: opens folders, goes up, and moves the selection into the pick. */
    @Test
    public void moveToPickerBrowsesAndMovesIntoThePickedFolder() throws Exception {
        // The layout is mv holding m1.txt and dest, and dest holding inner, so the picker has one
        // level to open and one to go up.
        File dir = dir(storage(), "Download/mv");
        File dest = dir(dir, "dest");
        dir(dest, "inner");
        write(dir, "m1.txt", "one", 0);
        FileqwertFolderActivityQw a = open(dir).get();

        longClick(a, "m1.txt");
        action(a, R.id.lxfm_fol_act_ctx_move);
        AlertDialog picker = (AlertDialog) latestDialog();
        RecyclerView folders = find(picker.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull(folders);
        // select "dest", click it again to open it, then go up
        View destRow = pickerRow(folders, "dest");
        destRow.performClick();
        // The first click selects dest and the second, on the selected row, opens it; pickerRow
        // for "inner" only finds it once dest's contents are listed.
        destRow.performClick();
        pickerRow(folders, "inner");
        // The neutral button goes back up to mv, where dest is selected again before the positive
        // button confirms the move into it.
        picker.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        pickerRow(folders, "dest").performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(picker.isShowing());
        // The move counts only when the file is in dest, gone from mv and gone from the activity's
        // list.
        waitFor("moved", () -> new File(dest, "m1.txt").exists() && !new File(dir, "m1.txt").exists()
                && !names(a).contains("m1.txt"), () -> names(a));
        assertEquals("one", read(new File(dest, "m1.txt")));
    }
}
