/*
 * Static helpers shared by the folder-screen tests. reset puts the screens' static state back
 * before each test. dir, write and read make and check files under storage() with fixed
 * modification times. open, waitShown and waitFor start a screen and pump the main looper, with
 * real sleeps between rounds, until its listing is done. row, click, longClick, action,
 * latestDialog, find and findInWindows reach the views a user would touch. registerDocs and
 * treeUri provide the document tree through which folder grants are given.
 */
package brivelin.app.lee.fileqwert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.folder.FileItem;
import app.folder.StorageAccessHelper;

/**
 * The host's part for the file-manager tests: files made in the app's external storage dir, the
 * folder screen's process-wide settings put back, waits for the work the screens hand to worker
 * threads, and the system's external-storage document provider (ExternalStorageDocs) for the
 * folder trees a test grants.
 */
final class FilesTestSupport {
    /**
     * The authority of the external-storage document provider, used both for registering it and
     * for building tree URIs.
     */
    static final String DOCS = "com.android.externalstorage.documents";

    private FilesTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The settings and caches the folder screens keep for the process, back to "not read yet". */
    static void reset() {
        // Each field goes back to the value the screens take as not read yet. storageRoots becomes
        // an empty array so that the volumes are looked up again.
        StorageAccessHelper.storageRoots = new String[0];
        FileqwertFolderActivityQw.copyMoveAsk = -1;
        FileqwertFolderActivityQw.copyMoveMode = -1;
        FileqwertFolderActivityQw.fileOrder = -1;
        FileqwertFolderActivityQw.showHidden = -1;
        FileqwertFolderActivityQw.rvLayout = -1;
        FileqwertFolderActivityQw.clipboardItems = null;
        // FileProvider keeps its roots in a static cache; each Robolectric test has new data folders
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    static File dir(File parent, String name) {
        File d = new File(parent, name);
        // Fails the test if the folder can neither be found nor made. A folder that already exists
        // is reused.
        assertTrue(d.isDirectory() || d.mkdirs());
        return d;
    }

    /**
     * Overwrites any file of that name with the UTF-8 text and then sets its modification time.
     * That order matters, since writing would change the time again.
     */
    static File write(File dir, String name, String text, long modified) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        f.setLastModified(modified);
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static void idle() {
        // Moves the main looper's clock on by 20 ms and runs whatever is due by then, such as
        // results that worker threads posted.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until cond holds (bounded: 10 s). */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        waitFor(what, cond, () -> "");
    }

    /**
     * Up to 500 rounds, each idling the looper and then sleeping 20 ms of real time so worker
     * threads can progress. That makes about 10 s in all. state is evaluated only when the wait
     * times out, to describe what was seen.
     */
    static void waitFor(String what, BooleanSupplier cond, java.util.function.Supplier<Object> state) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what + " " + state.get());
    }

    static Intent folderIntent(Class<?> cls, File dir) {
        // The screens read the folder to open from the "dir_path" extra.
        return new Intent(app(), cls).putExtra("dir_path", dir.getAbsolutePath());
    }

    static ActivityController<FileqwertFolderActivityQw> open(File dir) throws InterruptedException {
        // setup() runs the activity through create, start and resume. The listing is loaded in the
        // background, so open returns only after waitShown.
        ActivityController<FileqwertFolderActivityQw> c = Robolectric.buildActivity(FileqwertFolderActivityQw.class,
                folderIntent(FileqwertFolderActivityQw.class, dir)).setup();
        waitShown(c.get(), dir);
        return c;
    }

    /** Waits until the screen shows the listing of dir. */
    static void waitShown(FileqwertFolderActivityQw a, File dir) throws InterruptedException {
        // folderAdapter is null until the first listing arrives. The progress bar check makes sure
        // a load that is still running is not mistaken for the finished listing.
        waitFor("listing of " + dir, () -> a.folderAdapter != null
                && dir.getAbsolutePath().equals(a.folderAdapter.rootDirectory)
                && a.progressBar.getVisibility() != View.VISIBLE);
    }

    /**
     * Names in adapter order, which is the order the user sees on screen.
     */
    static List<String> names(FileqwertFolderActivityQw a) {
        List<String> out = new ArrayList<>();
        for (Object o : a.folderAdapter.items) {
            out.add(((FileItem) o).name);
        }
        return out;
    }

    static int position(FileqwertFolderActivityQw a, String name) {
        int i = names(a).indexOf(name);
        assertTrue(name + " listed in " + names(a), i >= 0);
        return i;
    }

    /** The shown row of name, laid out as the user sees it. */
    static View row(FileqwertFolderActivityQw a, String name) {
        // Rows exist only for positions that have been laid out. If there is no holder, the list
        // is scrolled to the position and the window is forced through a 480x800 layout, so the
        // holder can be found.
        int pos = position(a, name);
        RecyclerView rv = a.recyclerView;
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        if (holder == null) {
            rv.scrollToPosition(pos);
            View decor = a.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            idle();
            holder = rv.findViewHolderForAdapterPosition(pos);
        }
        assertNotNull("row view of " + name, holder);
        return holder.itemView;
    }

    static void click(FileqwertFolderActivityQw a, String name) {
        row(a, name).performClick();
    }

    static void longClick(FileqwertFolderActivityQw a, String name) {
        row(a, name).performLongClick();
    }

    /** A menu item of the action mode that a long click started, as the user taps it. */
    static void action(FileqwertFolderActivityQw a, int id) {
        // The action mode comes from an earlier long click. performIdentifierAction returns false
        // if the item was not handled, which fails the test.
        assertNotNull("action mode", a.folderAdapter.actionMode);
        assertTrue(a.folderAdapter.actionMode.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** The dialog shown last, once its show listeners have run. */
    static Dialog latestDialog() {
        // Runs the looper first, so a dialog posted by the last action is shown and its show
        // listeners have set its contents.
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        return d;
    }

    /**
     * Depth-first search that returns the first match in child order. root itself counts, and null
     * means no match.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view of the given type in any window shown now (popups included), newest first. */
    static <T extends View> T findInWindows(Class<T> type) {
        // Windows are listed in the order they were added. Walking backwards finds a view in a
        // popup before one in the activity under it.
        ArrayList<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            T found = find(views.get(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Registers the external-storage document provider (over storage()) with the resolver. */
    static void registerDocs() {
        // MANAGE_DOCUMENTS is required for both reading and writing. Access comes through grants
        // on URIs, which grantUriPermissions allows.
        ProviderInfo info = new ProviderInfo();
        info.authority = DOCS;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // Building the provider with this ProviderInfo registers it under DOCS, so content URIs
        // with that authority reach ExternalStorageDocs.
        Robolectric.buildContentProvider(ExternalStorageDocs.class).create(info);
    }

    /** The tree uri of dir on the primary volume, as the document picker gives it. */
    static Uri treeUri(File dir) {
        // dir must lie below storage(). For example, <storage>/Download/cc gives "Download/cc",
        // which becomes the document id "primary:Download/cc". Uri.encode turns that into
        // primary%3ADownload%2Fcc, and a space or "$" in a name is escaped too.
        String rel = dir.getAbsolutePath().substring(storage().getAbsolutePath().length() + 1);
        return Uri.parse("content://" + DOCS + "/tree/" + Uri.encode("primary:" + rel));
    }

    /** The row of the folder picker's list (a dialog) whose folder is named name, laid out. */
    static View pickerRow(RecyclerView rv, String name) throws InterruptedException {
        app.folder.StorageAdapter adapter = (app.folder.StorageAdapter) rv.getAdapter();
        // The folder picker fills its adapter in the background, so the test waits until a row has
        // the name. Only the first count items are searched.
        waitFor("picker row " + name, () -> {
            for (int i = 0; i < adapter.count; i++) {
                if (((File) adapter.items.get(i)).getName().equals(name)) return true;
            }
            return false;
        }, () -> adapter.items);
        int pos = -1;
        for (int i = 0; i < adapter.count; i++) {
            if (((File) adapter.items.get(i)).getName().equals(name)) pos = i;
        }
        // The RecyclerView itself is laid out at 480x800, since the dialog's window is not laid
        // out under Robolectric. If more than one row has the name, the last match is used.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("picker row view " + name, holder);
        return holder.itemView;
    }
}
