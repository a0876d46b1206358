/*
 * Robolectric tests that drive FileqwertFolderActivityQw the way a user would. Each test makes
 * files under the emulated external storage through FilesTestSupport and opens the screen on one
 * folder. It then taps rows, menu items, action-mode items and dialog buttons, and checks both the
 * listing and the files on disk. The screen's background work is awaited with waitShown and
 * waitFor, which pump the main looper until a condition holds. setUp resets the screen's static
 * settings first, so a sort order, layout or clipboard from one test never reaches the next.
 * Pastes and cuts that need a folder grant get it by answering the tree picker with treeUri, after
 * registerDocs has installed the document provider.
 */
package brivelin.app.lee.fileqwert;

import static brivelin.app.lee.fileqwert.FilesTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.folder.FolderAdapter;
import brivelin.app.core.R;

@RunWith(RobolectricTestRunner.class)
public class FileqwertFolderActivityQwTest {
    /**
     * Wall time cut to whole seconds, so a time passed to setLastModified is the time read back
     * even where the file system keeps seconds only. For example, 12_345 ms becomes 12_000.
     */
    private static final long NOW = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void setUp() {
        reset();
    }

    /** Job 12: list, breadcrumb, open a folder and go up, sort, grid, settings, home, thumbnails. */
    @Test
    public void browsesSortsAndSwitchesLayout() throws Exception {
        // The names, sizes and times are picked so that each order can be told apart. The folder
        // sub is listed first. a.txt is the largest file (1000 bytes) and also the oldest (NOW -
        // 30 s). bb.txt has 400 bytes and is the newest (NOW - 10 s). The small PNG lies between
        // them in time.
        File dir = dir(storage(), "Download/fm");
        File sub = dir(dir, "sub");
        write(sub, "inner.txt", "x", NOW);
        write(dir, "a.txt", new String(new char[1000]).replace('\0', 'a'), NOW - 30_000);
        write(dir, "bb.txt", new String(new char[400]).replace('\0', 'b'), NOW - 10_000);
        // A dot name, which the listing must leave out until show-hidden is turned on in settings
        // further down.
        write(dir, ".hidden", "h", NOW);
        // A real 8x6 PNG, so the row's thumbnail can be decoded from the file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p.png"))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set only after the stream is closed, since writing the file would move its modification
        // time again.
        new File(dir, "p.png").setLastModified(NOW - 20_000);

        ActivityController<FileqwertFolderActivityQw> c = open(dir);
        FileqwertFolderActivityQw a = c.get();
        // folders first, then files newest first; hidden files left out
        assertEquals(Arrays.asList("sub", "bb.txt", "p.png", "a.txt"), names(a));
        // The breadcrumb bar has one TextView per path segment. The last one shows the current
        // folder's name, and the one before it carries the parent's absolute path as its tag,
        // which is what a click on it opens.
        LinearLayout crumbs = a.findViewById(R.id.lxfm_fol_act_sto_cont);
        TextView last = (TextView) crumbs.getChildAt(crumbs.getChildCount() - 1);
        assertEquals("fm", last.getText().toString());
        TextView parentCrumb = (TextView) crumbs.getChildAt(crumbs.getChildCount() - 2);
        assertEquals(dir.getParent(), parentCrumb.getTag());
        // the image row gets its thumbnail
        View pngRow = row(a, "p.png");
        // Thumbnails load in the background, so the test polls until the row's icon holds a
        // BitmapDrawable.
        waitFor("thumbnail", () -> ((android.widget.ImageView) pngRow.findViewById(R.id.lxfm_rv_icon)).getDrawable() instanceof BitmapDrawable);

        // open a folder by its row, then back up
        click(a, "sub");
        waitShown(a, sub);
        assertEquals(Arrays.asList("inner.txt"), names(a));
        // Back goes up one folder instead of closing the screen, so the listing turns into dir
        // again.
        a.onBackPressed();
        waitShown(a, dir);
        // a breadcrumb opens its folder
        ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 2)).performClick();
        waitShown(a, dir.getParentFile());
        click(a, "fm");
        waitShown(a, dir);

        // sort by size from the popup; the order is kept for later screens
        assertNotNull(a.menu);
        // performIdentifierAction returns true only when the menu item was handled. The sort item
        // shows its choices in a popup window and not in the activity's views.
        assertTrue(a.menu.performIdentifierAction(R.id.lxfm_fol_act_menu_sort, 0));
        idle();
        // The popup is found by searching every attached window for a ListView, newest window
        // first.
        ListView popup = findInWindows(ListView.class);
        assertNotNull("sort popup", popup);
        // Taps the popup's entry at position 2. The asserts below tie that choice to size order
        // and to the stored value 2.
        popup.performItemClick(popup.getAdapter().getView(2, null, popup), 2, 2);
        // Largest first after the folder: a.txt (1000 bytes), then bb.txt (400), then the PNG. The
        // state supplier prints the PNG's length in case it does not come out smaller than 400.
        // The wait also needs the progress bar to be hidden, so the reload has finished.
        waitFor("sorted by size", () -> names(a).equals(Arrays.asList("sub", "a.txt", "bb.txt", "p.png"))
                && a.progressBar.getVisibility() != View.VISIBLE, () -> names(a) + " " + new File(dir, "p.png").length());
        // The choice is kept both in the static field and in the stored value under
        // file_order_key, which is what lets later screens open already sorted by size.
        assertEquals(2, FileqwertFolderActivityQw.fileOrder);
        assertEquals(2, com.bumptech.glide.f.intPref(a, "file_order_key", -1));

        // list -> grid
        assertTrue(a.recyclerView.getLayoutManager() instanceof LinearLayoutManager);
        // The switch is synchronous: the layout manager is a GridLayoutManager as soon as the item
        // runs, and the list item becomes visible so the user can switch back.
        assertTrue(a.menu.performIdentifierAction(R.id.lxfm_fol_act_menu_grid, 0));
        assertTrue(a.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(a.menu.findItem(R.id.lxfm_fol_act_menu_list).isVisible());
        idle();
        // After the looper runs, rows are bound with view type 2 in grid layout.
        assertEquals(2, a.recyclerView.getAdapter().getItemViewType(0));

        // settings: show hidden files; the folder screen reloads when it comes back
        assertTrue(a.menu.performIdentifierAction(R.id.lxfm_fol_act_menu_settings, 0));
        // Robolectric only records started activities, so the settings screen is built by hand
        // from the recorded intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FileqwertFolderActivitySettingsQw.class.getName(), next.getComponent().getClassName());
        FileqwertFolderActivitySettingsQw settings = Robolectric.buildActivity(FileqwertFolderActivitySettingsQw.class, next).setup().get();
        ((CheckBox) settings.findViewById(R.id.lxfm_settings_hidden)).performClick();
        assertEquals(1, com.bumptech.glide.f.intPref(a, "show_hidden_key", -1));
        // A pause and resume stands for coming back from settings. The hidden file shows up only
        // after this cycle, so the reload happens on resume.
        c.pause().resume();
        waitFor("hidden file shown", () -> names(a).contains(".hidden"));

        // home lists the storage volumes
        a.findViewById(R.id.lxfm_fol_act_home_btn).performClick();
        // Home replaces the listing with the storage volumes. rootDirectory becomes the static
        // rootPath, and the first item is the primary storage directory.
        waitFor("storage volumes", () -> FileqwertFolderActivityQw.rootPath.equals(a.folderAdapter.rootDirectory));
        assertEquals(storage().getAbsolutePath(), ((app.folder.FileItem) a.folderAdapter.items.get(0)).path);
    }

    /**
     * Job 13: copy and paste, cut (after granting the folder through the document picker) and
     * paste, new folder, rename, info, share and delete, each from the screen's own buttons and
     * action-mode menu.
     */
    @Test
    public void copiesMovesRenamesAndDeletes() throws Exception {
        registerDocs();
        File dir = dir(storage(), "Download/FilesOps");
        File sub = dir(dir, "sub");
        write(dir, "a.txt", "alpha", NOW - 1000);
        write(dir, "b.txt", "bravo", NOW - 2000);
        ActivityController<FileqwertFolderActivityQw> c = open(dir);
        FileqwertFolderActivityQw a = c.get();

        // copy a.txt, open sub, paste
        longClick(a, "a.txt");
        assertEquals(View.VISIBLE, a.pasteBar.getVisibility());
        a.copyButton.performClick();
        // While the clipboard is held, a click on a folder row opens that folder, so the copy can
        // be pasted there.
        click(a, "sub");
        waitShown(a, sub);
        assertEquals(View.VISIBLE, a.pasteButton.getVisibility());
        a.pasteButton.performClick();
        waitFor("copy in sub", () -> names(a).contains("a.txt"), () -> names(a));
        assertEquals("alpha", read(new File(sub, "a.txt")));
        // A copy leaves its source where it was.
        assertTrue(new File(dir, "a.txt").exists());
        a.onBackPressed();
        waitShown(a, dir);

        // a cut outside Download's own files needs the folder granted: the dialog leads to the picker
        longClick(a, "b.txt");
        // A cut of a file outside the granted locations is refused at first: copyState stays -1
        // and a dialog offers the folder picker.
        a.cutButton.performClick();
        assertEquals(-1, a.copyState);
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(-1).performClick();
        idle();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // Feeds the picker's answer back as if the user had picked dir. The screen takes a
        // persistable permission for it, so exactly one permission is persisted.
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(treeUri(dir)));
        assertEquals(1, a.getContentResolver().getPersistedUriPermissions().size());
        // The same cut, now with the folder granted, is accepted and copyState changes.
        a.cutButton.performClick();
        assertTrue(a.copyState != -1);
        click(a, "sub");
        waitShown(a, sub);
        a.pasteButton.performClick();
        // A move must both list b.txt in sub and remove it from dir. The file's text shows that
        // the content came along.
        waitFor("moved into sub", () -> names(a).contains("b.txt") && !new File(dir, "b.txt").exists(), () -> names(a));
        assertEquals("bravo", read(new File(sub, "b.txt")));
        a.onBackPressed();
        waitShown(a, dir);

        // new folder from the menu
        assertTrue(a.menu.performIdentifierAction(R.id.lxfm_fol_act_menu_cnew, 0));
        // The name dialog is a framework AlertDialog, while the confirmation dialogs are AndroidX
        // ones, so each is cast to its own class.
        android.app.AlertDialog nameDialog = (android.app.AlertDialog) latestDialog();
        find(nameDialog.getWindow().getDecorView(), android.widget.EditText.class).setText("made");
        nameDialog.getButton(-1).performClick();
        waitFor("new folder listed", () -> names(a).contains("made"), () -> names(a));
        assertTrue(new File(dir, "made").isDirectory());

        // rename a.txt
        longClick(a, "a.txt");
        // The rename dialog opens filled with the current name, as the assert checks.
        action(a, R.id.lxfm_fol_act_ctx_rename);
        android.app.AlertDialog renameDialog = (android.app.AlertDialog) latestDialog();
        android.widget.EditText name = find(renameDialog.getWindow().getDecorView(), android.widget.EditText.class);
        assertEquals("a.txt", name.getText().toString());
        name.setText("renamed.txt");
        renameDialog.getButton(-1).performClick();
        waitFor("renamed row", () -> names(a).contains("renamed.txt"), () -> names(a));
        assertFalse(new File(dir, "a.txt").exists());
        assertEquals("alpha", read(new File(dir, "renamed.txt")));

        // info and share
        longClick(a, "renamed.txt");
        action(a, R.id.lxfm_fol_act_info_menu);
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains(dir.getAbsolutePath()));
        // "alpha" is 5 bytes, so the info text shows a size of "5 B" next to the containing
        // folder's path.
        assertTrue(message.getText().toString(), message.getText().toString().contains("5 B"));
        latestDialog().dismiss();
        // Share starts a chooser. The ACTION_SEND intent sits inside it as EXTRA_INTENT and
        // carries the file as EXTRA_STREAM.
        action(a, R.id.lxfm_fol_act_share_menu);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // delete (through the granted tree)
        action(a, R.id.lxfm_fol_act_delete_menu);
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(-1).performClick();
        // The delete goes through the tree granted for dir earlier, and the row has to leave the
        // listing as well as the disk.
        waitFor("deleted", () -> !new File(dir, "renamed.txt").exists() && !names(a).contains("renamed.txt"), () -> names(a));

        // a folder's info: only the label says Folder, "File" in its path stays
        longClick(a, "sub");
        action(a, R.id.lxfm_fol_act_info_menu);
        // A folder's info is worked out in the background with the progress bar shown, so the
        // dialog is read only after the bar is hidden.
        waitFor("folder info", () -> a.progressBar.getVisibility() != View.VISIBLE);
        String info = ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
        // The path contains "FilesOps", so a label written as "Folder" must leave the "File"
        // inside the path untouched.
        assertTrue(info, info.startsWith("Folder: " + sub.getAbsolutePath() + "\n"));
    }

    /** A paste onto names that exist: the choice dialog, keep both, replace, then skip. */
    @Test
    public void pasteOntoExistingNameAsksAndKeepsBothReplacesOrSkips() throws Exception {
        // a.txt and b.txt are copied together into sub, where only a.txt already exists ("old").
        // So exactly one of the two names clashes.
        File dir = dir(storage(), "Download/cf");
        File sub = dir(dir, "sub");
        write(dir, "a.txt", "new", NOW - 1000);
        write(dir, "b.txt", "bee", NOW - 2000);
        write(sub, "a.txt", "old", NOW);
        FileqwertFolderActivityQw a = open(dir).get();

        // The long click starts selection with a.txt, and the plain click on b.txt adds b.txt
        // instead of opening it.
        longClick(a, "a.txt");
        click(a, "b.txt");
        a.copyButton.performClick();
        click(a, "sub");
        waitShown(a, sub);
        a.pasteButton.performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) latestDialog();
        // The choice dialog counts only the clashing names, which here is 1 item.
        assertTrue(((TextView) ask.findViewById(R.id.lxfm_fol_act_cm_msg)).getText().toString().startsWith("1 item"));
        ask.findViewById(R.id.lxfm_fol_act_cm_keep).performClick();
        ask.getButton(-1).performClick();
        // Keep both gives three entries in sub: the old a.txt, the pasted copy as "a (1).txt", and
        // b.txt.
        waitFor("both kept", () -> names(a).size() == 3, () -> names(a) + " " + Arrays.toString(sub.list()) + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("old", read(new File(sub, "a.txt")));
        assertEquals("new", read(new File(sub, "a (1).txt")));
        assertEquals("bee", read(new File(sub, "b.txt")));
        // The choice is remembered under copy_move with the value 1. The next paste's dialog
        // starts from it.
        assertEquals(1, com.bumptech.glide.f.intPref(a, "copy_move", -1));

        // again, now replacing: the dialog starts on the remembered choice
        a.onBackPressed();
        waitShown(a, dir);
        longClick(a, "a.txt");
        a.copyButton.performClick();
        click(a, "sub");
        waitShown(a, sub);
        a.pasteButton.performClick();
        ask = (androidx.appcompat.app.AlertDialog) latestDialog();
        // Opening with keep already checked shows the remembered choice. Picking replace clears
        // keep, so the options act as a single choice.
        assertTrue(((CheckBox) ask.findViewById(R.id.lxfm_fol_act_cm_keep)).isChecked());
        ask.findViewById(R.id.lxfm_fol_act_cm_replace).performClick();
        assertFalse(((CheckBox) ask.findViewById(R.id.lxfm_fol_act_cm_keep)).isChecked());
        ask.getButton(-1).performClick();
        // Replacing overwrites sub/a.txt with the source's text. read can throw while the file is
        // being rewritten, which counts as not done yet.
        waitFor("replaced", () -> { try { return read(new File(sub, "a.txt")).equals("new"); } catch (Exception e) { return false; } });
        // Still three entries: a.txt was overwritten in place and "a (1).txt" from the first round
        // is still there.
        assertEquals(3, sub.list().length);

        // and skipping: the name in the way stays as it is, the others are copied
        write(dir, "a.txt", "newer", NOW - 1000);
        a.onBackPressed();
        waitShown(a, dir);
        longClick(a, "a.txt");
        click(a, "b.txt");
        a.copyButton.performClick();
        // Deleting sub/b.txt after the copy was taken, but before the paste, leaves a.txt as the
        // only clash. b.txt must then be copied, while a.txt is skipped.
        new File(sub, "b.txt").delete();
        click(a, "sub");
        waitShown(a, sub);
        a.pasteButton.performClick();
        ask = (androidx.appcompat.app.AlertDialog) latestDialog();
        ask.findViewById(R.id.lxfm_fol_act_cm_none).performClick();
        ask.getButton(-1).performClick();
        waitFor("skipped", () -> new File(sub, "b.txt").exists() && names(a).contains("b.txt"), () -> names(a));
        // sub/a.txt still has the text from the replace round and not "newer". The three entries
        // are a.txt, "a (1).txt" and the newly copied b.txt.
        assertEquals("new", read(new File(sub, "a.txt")));
        assertEquals(3, sub.list().length);
    }

    /**
     * A paste outside Download needs the target folder granted: without a grant nothing is
     * copied, a grant for the wrong folder is refused, and with the right one a folder is copied
     * in through the document tree.
     */
    @Test
    public void pasteOutsideDownloadNeedsTheRightFolderGranted() throws Exception {
        // The document provider is needed because this folder is under Pictures and can only be
        // written through a granted tree.
        registerDocs();
        File dir = dir(storage(), "Pictures/rules");
        File album = dir(dir, "album");
        File dst = dir(dir, "dst");
        dir(dir, "other");
        // Modification time 0 everywhere, since no order is checked in this test.
        write(album, "1.txt", "one", 0);
        write(dir(album, "deeper"), "2.txt", "two", 0);
        // A folder whose name holds "$", copied together with album to check names with special
        // characters.
        write(dir(dir, "save $5"), "3.txt", "three", 0);
        FileqwertFolderActivityQw a = open(dir).get();

        longClick(a, "album");
        click(a, "save $5");
        a.copyButton.performClick();
        click(a, "dst");
        waitShown(a, dst);
        // With no grant the paste does nothing. The paste bar stays up, dst stays empty, and the
        // grant dialog is shown.
        a.pasteButton.performClick();
        assertEquals(View.VISIBLE, a.pasteBar.getVisibility());
        assertEquals(0, dst.list().length);

        // the picker comes back with another folder: refused
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(-1).performClick();
        idle();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The picker's answer names the sibling "other" and not dst, so the screen shows an error
        // and persists no permission.
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(treeUri(new File(dir, "other"))));
        TextView error = latestDialog().findViewById(android.R.id.message);
        assertEquals("Error: Wrong folder selected", error.getText().toString());
        assertEquals(0, a.getContentResolver().getPersistedUriPermissions().size());
        latestDialog().dismiss();

        // then with the folder itself
        a.pasteButton.performClick();
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(-1).performClick();
        idle();
        pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(treeUri(dst)));
        a.pasteButton.performClick();
        // The copy goes down the tree: album/deeper/2.txt must reach 3 bytes ("two"), and album
        // must show in dst's listing.
        waitFor("folder copied", () -> new File(dst, "album/deeper/2.txt").length() == 3 && names(a).contains("album"), () -> names(a));
        assertEquals("one", read(new File(dst, "album/1.txt")));
        assertEquals("two", read(new File(dst, "album/deeper/2.txt")));
        // Awaited on its own, since "three" is 5 bytes and the folder may finish after album.
        waitFor("a name with $ copied too", () -> new File(dst, "save $5/3.txt").length() == 5);
        // A copy leaves the source folder in place.
        assertTrue(new File(album, "1.txt").exists());
    }

    /**
     * The save folder opened for a finished file (MainActivity.openFolder): list layout in edit
     * mode whatever layout was saved, the "Saved in" label until another folder opens, and the
     * list scrolled to the file.
     */
    @Test
    public void saveFolderOpensInListLayoutScrolledToTheFile() throws Exception {
        // Clears the cached save location, so getSaveLocation works it out again for this test's
        // storage.
        brivelin.app.core.MainActivity.saveDirCache = null;
        File save = new File(brivelin.app.core.MainActivity.getSaveLocation(app()));
        dir(save, "sub");
        // f00 is the newest file and f39 the oldest (NOW - 39 s). With the folder first, the
        // newest-first list puts sub at position 0, f00 at 1 and f39 at 40, the last row.
        for (int i = 0; i < 40; i++) {
            write(save, String.format("f%02d.txt", i), "x", NOW - i * 1000L);
        }
        // Stores layout value 2 as the saved layout, which the screen must not use for this
        // opening.
        com.bumptech.glide.f.intPref(app(), "rv_layout", 2);
        // A host that is built but never set up is enough. openFolder only has to start an intent,
        // and that intent is then read back from the host.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).get();
        brivelin.app.core.MainActivity.openFolder(host, "f39.txt", true);
        Intent next = shadowOf(host).getNextStartedActivity();
        FileqwertFolderActivityQw a = Robolectric.buildActivity(FileqwertFolderActivityQw.class, next).setup().get();
        waitShown(a, save);
        // The layout value stays 2, yet the layout manager is a plain LinearLayoutManager and not
        // a grid.
        assertEquals(2, FileqwertFolderActivityQw.rvLayout);
        LinearLayoutManager list = (LinearLayoutManager) a.recyclerView.getLayoutManager();
        assertFalse(list instanceof GridLayoutManager);
        // Robolectric lays out nothing by itself. A forced 480x800 layout gives the list a size,
        // so its visible positions can be asked for.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        idle();
        // f39.txt is at position 40 and is the last visible row, and the first visible row is past
        // 0. So the list was scrolled to the file and not left at the top.
        assertEquals(40, list.findLastVisibleItemPosition());
        assertTrue(list.findFirstVisibleItemPosition() > 0);
        assertEquals(View.VISIBLE, a.infoLabel.getVisibility());
        assertEquals("Saved in: " + save.getAbsolutePath(), a.infoLabel.getText().toString());
        // Brings position 0, the sub folder, back into view before it is clicked.
        a.recyclerView.scrollToPosition(0);
        click(a, "sub");
        waitShown(a, new File(save, "sub"));
        // The "Saved in" label is hidden as soon as another folder opens.
        assertEquals(View.GONE, a.infoLabel.getVisibility());
    }

    /** The name dialog refuses a name that is taken or holds "/", and keeps both files as they were. */
    @Test
    public void renameAndNewFolderRefuseTakenAndBadNames() throws Exception {
        File dir = dir(storage(), "Download/names");
        write(dir, "a.txt", "alpha", NOW - 1000);
        write(dir, "b.txt", "bravo", NOW - 2000);
        FileqwertFolderActivityQw a = open(dir).get();

        longClick(a, "a.txt");
        action(a, R.id.lxfm_fol_act_ctx_rename);
        android.app.AlertDialog rename = (android.app.AlertDialog) latestDialog();
        // b.txt already exists in this folder, so the rename must be refused.
        find(rename.getWindow().getDecorView(), android.widget.EditText.class).setText("b.txt");
        rename.getButton(-1).performClick();
        TextView error = latestDialog().findViewById(android.R.id.message);
        assertEquals("An item with this name already exists", error.getText().toString());
        // The error comes in a second dialog while the rename dialog stays open, and neither file
        // is changed.
        assertTrue(rename.isShowing());
        assertEquals("alpha", read(new File(dir, "a.txt")));
        assertEquals("bravo", read(new File(dir, "b.txt")));
        rename.dismiss();

        assertTrue(a.menu.performIdentifierAction(R.id.lxfm_fol_act_menu_cnew, 0));
        android.app.AlertDialog folder = (android.app.AlertDialog) latestDialog();
        // A "/" would make a nested path. The check refuses it before anything is made, so not
        // even the first part "x" is created.
        find(folder.getWindow().getDecorView(), android.widget.EditText.class).setText("x/y");
        folder.getButton(-1).performClick();
        error = latestDialog().findViewById(android.R.id.message);
        assertEquals("The name can't contain \"/\"", error.getText().toString());
        assertFalse(new File(dir, "x").exists());
    }

    /**
     * A cut that is cancelled or pasted into its own folder leaves nothing behind: a later copy
     * and paste copies, it does not move.
     */
    @Test
    public void copyAfterACancelledCutCopies() throws Exception {
        File dir = dir(storage(), "Download/cc");
        File sub = dir(dir, "sub");
        write(dir, "a.txt", "alpha", NOW);
        FileqwertFolderActivityQw a = open(dir).get();
        // the folder is granted (as the picker leaves it), so a cut is allowed
        a.getContentResolver().takePersistableUriPermission(treeUri(dir), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        com.bumptech.glide.f.stringPref(a, "saf_key" + dir.getAbsolutePath().toLowerCase().trim().hashCode(), treeUri(dir).toString());

        longClick(a, "a.txt");
        a.cutButton.performClick();
        // A cut marks the selected item as cut. Cancel has to hide the paste bar and clear that
        // mark again.
        assertTrue(((app.folder.FileItem) a.folderAdapter.items.get(position(a, "a.txt"))).cut);
        a.cancelButton.performClick();
        assertEquals(View.GONE, a.pasteBar.getVisibility());
        assertFalse(((app.folder.FileItem) a.folderAdapter.items.get(position(a, "a.txt"))).cut);
        // nor does a cut pasted back into its own folder, which moves nothing
        longClick(a, "a.txt");
        // A cut pasted straight back into its own folder. It should move nothing and end the cut.
        a.cutButton.performClick();
        a.pasteButton.performClick();
        idle();

        // The check: after both of the above, a copy pasted into sub copies the file. The source
        // still exists, so no earlier cut state turned the copy into a move.
        longClick(a, "a.txt");
        a.copyButton.performClick();
        click(a, "sub");
        waitShown(a, sub);
        a.pasteButton.performClick();
        waitFor("pasted", () -> names(a).contains("a.txt"), () -> names(a));
        assertEquals("alpha", read(new File(sub, "a.txt")));
        assertTrue("the source stays after a copy", new File(dir, "a.txt").exists());
    }
}
