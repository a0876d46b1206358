/*
 * Static helpers behind the file manager's lists. initRoots() fills the shared storage-root and
 * excluded-folder arrays once, and list() and fromList() turn a folder or a given list into
 * FileItem rows. createSelection() and the load overloads turn an adapter's selected positions
 * into the rows an operation acts on. transfer() and load(adapter, move) start a copy or move
 * through the folder picker or FileUtils.transfer, and deleteUri() removes one content entry.
 */
package loader;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import app.core.SaveRequest;
import app.folder.FileItem;
import app.folder.FolderAdapter;
import app.folder.StorageAccessHelper;

import brivelin.app.core.ItemComparator;
import brivelin.app.core.MainActivity;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads folder listings for the file manager and gathers the items that copy, move and save act
 * on.
 */
public final class FileListLoader {

    /**
     * Fills StorageAccessHelper.storageRoots once: the primary external storage first, then the
     * root of every other mounted volume the app can see. Parents of the roots below rootPath
     * (such as "/storage/emulated") become excludedDirs, which back skips.
     */
    public static void initRoots(Context context) {
        // A non-empty storageRoots means this already ran; the primary storage is always added, so
        // one call is enough.
        if (StorageAccessHelper.storageRoots.length > 0) {
            return;
        }
        ArrayList roots = new ArrayList();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // One app-specific folder per volume; an entry is null when its volume is not available,
        // hence the check below.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) continue;
                String p = dir.getAbsolutePath();
                // For "/storage/XXXX-XXXX/Android/data/pkg/files" the root is
                // "/storage/XXXX-XXXX"; the primary's own folder gives a root already listed,
                // which contains() skips.
                int idx = p.indexOf("/Android/data/");
                if (idx > 0) {
                    String root = p.substring(0, idx);
                    if (!roots.contains(root)) {
                        roots.add(root);
                    }
                }
            }
        }
        ArrayList excluded = new ArrayList();
        for (Object r : roots) {
            // The parent of "/storage/emulated/0" is "/storage/emulated", and a card root such as
            // "/storage/XXXX-XXXX" gives "/storage"; rootPath itself is never excluded.
            String parent = new File((String) r).getParent();
            if (parent != null && !parent.equals(FileqwertFolderActivityQw.rootPath) && !excluded.contains(parent)) {
                excluded.add(parent);
            }
        }
        FileqwertFolderActivityQw.excludedDirs = (String[]) excluded.toArray(new String[0]);
        // Assigned last, since a non-empty storageRoots is what marks the work as done.
        StorageAccessHelper.storageRoots = (String[]) roots.toArray(new String[0]);
    }

    /**
     * The rows of one folder: at rootPath the storage roots, elsewhere the folder's entries,
     * hidden ones only when showHidden is 1, folders first, each group sorted by fileOrder.
     */
    public static ArrayList list(FileqwertFolderActivityQw activity, String path) {
        ArrayList result = new ArrayList();
        if (path == null) {
            return result;
        }
        // At rootPath the rows are the storage roots in their stored order, unsorted.
        if (path.equals(FileqwertFolderActivityQw.rootPath)) {
            for (String root : StorageAccessHelper.storageRoots) {
                result.add(new FileItem(new File(root), null));
            }
            return result;
        }
        File[] entries = new File(path).listFiles();
        // listFiles returns null for a path that is not a readable folder, so that case also shows
        // as empty.
        if (entries == null) {
            return result;
        }
        ArrayList folders = new ArrayList();
        ArrayList files = new ArrayList();
        for (File entry : entries) {
            // Inside a folder whose path ends in "/.statuses" (in any case), dot-named entries are
            // listed even with hidden files off.
            if (FileqwertFolderActivityQw.showHidden != 1 && entry.getName().startsWith(".") && !path.toLowerCase().endsWith("/.statuses")) {
                continue;
            }
            FileItem item = new FileItem(entry, null);
            (item.isDirectory ? folders : files).add(item);
        }
        ItemComparator comparator = new ItemComparator(FileqwertFolderActivityQw.fileOrder, 1);
        // Sorting the two groups apart keeps every folder ahead of every file, whatever the
        // comparator orders by.
        Collections.sort(folders, comparator);
        Collections.sort(files, comparator);
        result.addAll(folders);
        result.addAll(files);
        return result;
    }

    /** Rows for a list handed in by the caller: paths (String), files or rows. */
    public static ArrayList fromList(ArrayList source) {
        ArrayList result = new ArrayList();
        if (source == null) {
            return result;
        }
        for (Object o : source) {
            // Rows pass through as they are, without the existence check that the other entries
            // get.
            if (o instanceof FileItem) {
                result.add(o);
                continue;
            }
            // Anything else becomes a path through String.valueOf, and entries whose file is gone
            // are dropped.
            File f = o instanceof File ? (File) o : new File(String.valueOf(o));
            if (f.exists()) {
                result.add(new FileItem(f, null));
            }
        }
        return result;
    }

    /**
     * The selected rows, in list order. With a list given, the rows at the selected positions of
     * that list; index other than -1 takes that single row.
     */
    public static ArrayList createSelection(FolderAdapter adapter, ArrayList from, int index) {
        // from only changes which list the positions index into; the positions always come from
        // adapter.selected.
        ArrayList source = from != null ? from : adapter.items;
        ArrayList result = new ArrayList();
        if (index != -1) {
            // An out-of-range index yields an empty list, not an exception.
            if (index >= 0 && index < source.size()) {
                result.add(source.get(index));
            }
            return result;
        }
        // The positions are copied before sorting, so the adapter's selection is left untouched,
        // and ascending order gives list order: selected {5, 2} over 4 items yields only item 2.
        ArrayList positions = new ArrayList(adapter.selected);
        Collections.sort(positions);
        for (Object p : positions) {
            int i = ((Integer) p).intValue();
            if (i >= 0 && i < source.size()) {
                result.add(source.get(i));
            }
        }
        return result;
    }

    /**
     * The status saver's "Save": copies the rows taken with copy into the save location, with
     * the copy/move conflict handling of a paste.
     */
    public static void load(FolderAdapter adapter, boolean move) {
        ArrayList selection = adapter.copySelection;
        if (selection == null || selection.isEmpty()) {
            return;
        }
        // The save folder is created if missing before the transfer is handed to FileUtils with
        // the copy or move action and the copyMoveAsk setting.
        File target = new File(MainActivity.getSaveLocation(adapter.activity));
        if (!target.exists()) {
            target.mkdirs();
        }
        FileUtils.transfer(target, adapter, move ? "cp_move" : "cp_copy", FileqwertFolderActivityQw.copyMoveAsk, null);
        adapter.activity.pasteBar.setVisibility(android.view.View.GONE);
    }

    /**
     * The items a delete, Copy to or Move to acts on: the rows selected in the running action
     * mode; mode 2 (skip) leaves out names that already exist in the target.
     */
    public static ArrayList load(FolderAdapter host, File targetFolder, int operationMode) {
        ArrayList result = new ArrayList();
        for (Object o : createSelection(host, null, -1)) {
            FileItem item = (FileItem) o;
            // Items whose file has vanished since they were selected are skipped.
            if (!item.file.exists()) {
                continue;
            }
            // With mode 2 a name already in targetFolder is left out; a null targetFolder skips
            // nothing.
            if (operationMode == 2 && targetFolder != null && new File(targetFolder, item.name).exists()) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Copy to / Move to from the context menu: keeps the selected rows in clipboardItems and
     * opens the folder picker; its OK button runs the transfer of the selection, so the action
     * mode stays until the transfer ends.
     */
    public static void transfer(FolderAdapter adapter, boolean move) {
        // The clipboard is replaced even by an empty selection, and in that case no picker opens.
        FileqwertFolderActivityQw.clipboardItems = createSelection(adapter, null, -1);
        if (FileqwertFolderActivityQw.clipboardItems.isEmpty()) {
            return;
        }
        String start = adapter.activity.getCurrentPath();
        SaveRequest request = new SaveRequest(adapter.activity, null);
        request.folderMode = true;
        request.showDialog(start, move ? "move" : "copy", move ? "Move to:" : "Copy to:");
    }

    /** Deletes the document or media entry behind uri; false when nothing was deleted. */
    public static boolean deleteUri(Context context, Uri uri) {
        try {
            // Document URIs go through DocumentsContract and other content URIs through
            // ContentResolver.delete, where any deleted row counts as success.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
            }
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
