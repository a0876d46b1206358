/*
 * Performs per-item file operations, either with java.io.File calls or, where those cannot write,
 * through a document tree via DocumentFileHelper. transfer is the plain entry point: it deletes,
 * renames, or falls back to copyTree followed by a delete. copyChild and move take the tree path.
 * All of them share one CopyState: cancelled is polled between files and between buffer writes,
 * progress is the ScanResult that reportProgress advances, and volumeAccess maps a storage root to
 * the access value that delete falls back to. Results are null on success or an error text, and
 * sources that fail are added to the caller's failed list.
 */
package copy;

import android.app.Activity;
import android.net.Uri;

import app.folder.ScanResult;
import app.folder.StorageAccessHelper;

import documentfile.DocumentFileHelper;

import listener.OperationListener;

import state.CopyState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** The per-file steps of FileTransferTask: copy, move and delete, by plain files or a tree uri. */
public final class CopyOperations {

    /** Whether both paths lie under the same storage root. */
    public static boolean isSameVolume(String a, String b) {
        String ra = rootOf(a);
        String rb = rootOf(b);
        // A path under no known root is never on the same volume as anything, since a null root
        // fails this test.
        return ra != null && ra.equals(rb);
    }

    /**
     * Picks the longest root that startsWithPath accepts, or null when none does; with roots /mnt
     * and /mnt/sd, the path /mnt/sd/a.txt gives /mnt/sd.
     */
    public static String rootOf(String path) {
        String found = null;
        for (String r : StorageAccessHelper.storageRoots) {
            if (StorageAccessHelper.startsWithPath(path, r) && (found == null || r.length() > found.length())) {
                found = r;
            }
        }
        return found;
    }

    /** Counts file as done and shows its name with the running totals in the progress dialog. */
    public static void reportProgress(Activity activity, OperationListener listener, File file, File dest, ScanResult progress) {
        // progress may be null; then nothing is counted and the listener is not told.
        if (progress != null) {
            progress.doneCount++;
            // The length is read now, so a file already renamed away adds 0 bytes, because
            // File.length gives 0 for a missing file.
            progress.doneSize += file.length();
            progress.currentName = file.getName();
        }
        if (listener != null && progress != null) {
            // Example: the third of ten files, named a.txt, shows "a.txt", a line break, then "3 /
            // 10".
            listener.update(file.getName() + "\n" + progress.doneCount + " / " + progress.fileCount);
        }
    }

    /**
     * Copies the plain files of the folder source into the folder dest (document targetDir)
     * through the tree; with move set, each copied file is deleted afterwards.
     */
    public static String copyChild(Activity activity, File source, File targetFolder, File dest, Uri treeUri, Uri targetDir, ArrayList failed, OperationListener listener, CopyState state, boolean move, boolean sameVolume, Uri itemUri) {
        File[] children = source.listFiles();
        // listFiles gives null when source cannot be listed; then nothing is copied and null is
        // returned.
        if (children == null) {
            return null;
        }
        String status = null;
        for (File child : children) {
            // Checked before each file, so the file in progress finishes first.
            if (state.cancelled) {
                break;
            }
            // Subfolders are skipped: only files directly inside source are handled.
            if (child.isDirectory()) {
                continue;
            }
            reportProgress(activity, listener, child, dest, (ScanResult) state.progress);
            // On a shared volume a move first tries a plain rename into dest; when that succeeds,
            // no copy or delete is needed.
            if (move && sameVolume && child.renameTo(new File(dest, child.getName()))) {
                continue;
            }
            String result = DocumentFileHelper.copy(activity, child, dest, treeUri, targetDir, child.getName(), null);
            // A failure is recorded and the loop goes on; status keeps only the last error text.
            if (result != null) {
                failed.add(child);
                status = result;
            } else if (move) {
                // The source is deleted only after its copy succeeded.
                delete(activity, child, (HashMap) state.volumeAccess);
            }
        }
        return status;
    }

    /**
     * Deletes file, folders with their contents; where plain calls fail, through the tree uri
     * that volumeAccess holds for its root.
     */
    public static String delete(Activity activity, File file, HashMap volumeAccess) {
        // Children are deleted first, because File.delete fails on a non-empty folder; a child
        // left over makes this folder's own delete fail below.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(activity, child, volumeAccess);
                }
            }
        }
        // A file that is already gone counts as deleted.
        if (file.delete() || !file.exists()) {
            return null;
        }
        if (volumeAccess != null) {
            Object access = volumeAccess.get(rootOf(file.getAbsolutePath()));
            // The access value is looked up by the file's storage root; "normal" and "no_write"
            // skip the tree, and any other string is parsed as a tree uri.
            if (access instanceof String && !access.equals("normal") && !access.equals("no_write")) {
                return DocumentFileHelper.delete(activity, file, Uri.parse((String) access));
            }
        }
        // Reached when the plain delete failed and no tree access applies to this root.
        return "Error: Could not delete " + file.getName();
    }

    /** Moves one file through the tree: a rename on one volume, else copy then delete. */
    public static String move(Activity activity, File source, File targetFolder, boolean sameVolume, Uri treeUri, Uri targetDir, String name, CopyState state, Uri itemUri) {
        // On one volume a rename is tried first; if it fails, a copy and then a delete follow.
        if (sameVolume && source.renameTo(new File(targetFolder, name))) {
            return null;
        }
        String result = DocumentFileHelper.copy(activity, source, targetFolder, treeUri, targetDir, name, itemUri);
        // The source is deleted only after a successful copy, so a failed copy leaves it in place.
        if (result == null) {
            delete(activity, source, (HashMap) state.volumeAccess);
        }
        return result;
    }

    /**
     * One item by plain file calls: delete (delete set), copy (copy set) or move. Folders are
     * copied with their contents; a move tries a rename first. null on success.
     */
    public static String transfer(File source, File dest, File targetFolder, ArrayList failed, boolean copy, boolean move, boolean delete, Activity activity, OperationListener listener, CopyState state, Uri itemUri) {
        ScanResult progress = (ScanResult) state.progress;
        if (delete) {
            // Progress is reported before deleting, while the file still has its length.
            reportProgress(activity, listener, source, dest, progress);
            String r = delete(activity, source, (HashMap) state.volumeAccess);
            if (r != null) {
                failed.add(source);
            }
            return r;
        }
        // With no destination and no delete there is nothing to do, so null is returned.
        if (dest == null) {
            return null;
        }
        // The rename is tried unless sameVolume is exactly "no" (null allows it), and only when
        // dest does not exist yet, so an existing target is never replaced by a rename.
        if (move && !"no".equals(state.sameVolume) && !dest.exists() && source.renameTo(dest)) {
            reportProgress(activity, listener, source, dest, progress);
            return null;
        }
        // A copy, or a move whose rename failed, goes through copyTree.
        String r = copyTree(activity, source, dest, itemUri, failed, listener, state);
        // A move deletes the source only if every part of the copy succeeded and the run was not
        // cancelled, so a partial copy keeps the original.
        if (r == null && move && !state.cancelled) {
            r = delete(activity, source, (HashMap) state.volumeAccess);
        }
        return r;
    }

    /**
     * Copies a file, or a folder recursively, into dest; returns null on success or when
     * cancelled, else the last error text.
     */
    public static String copyTree(Activity activity, File source, File dest, Uri itemUri, ArrayList failed, OperationListener listener, CopyState state) {
        // A cancelled run returns at once and copies nothing more.
        if (state.cancelled) {
            return null;
        }
        if (source.isDirectory()) {
            // An existing dest folder is reused, and its contents are merged with the copied ones.
            if (!dest.exists() && !dest.mkdirs()) {
                failed.add(source);
                return "Error: Could not create folder " + dest.getName();
            }
            String status = null;
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    // itemUri applies only to the top item; children are always read from their
                    // files.
                    String r = copyTree(activity, child, new File(dest, child.getName()), null, failed, listener, state);
                    // One failing child does not stop its siblings; the last error is kept.
                    if (r != null) {
                        status = r;
                    }
                }
            }
            return status;
        }
        // Only files are counted; folders add nothing to the progress.
        reportProgress(activity, listener, source, dest, (ScanResult) state.progress);
        InputStream in = null;
        OutputStream out = null;
        // When itemUri is set, the bytes come from the content resolver instead of source, but
        // source still gives the name, size and modified time.
        try {
            in = itemUri != null ? activity.getContentResolver().openInputStream(itemUri) : new FileInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked between buffer writes, so a large file stops within one 64 KiB chunk
                // after a cancel.
                if (state.cancelled) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a read or write error the source is recorded as failed, and the steps after the
            // finally block are skipped.
            failed.add(source);
            return "Error: " + e.getMessage();
        } finally {
            // Each stream is closed on its own, so a failing close of one does not keep the other
            // open.
            try { if (in != null) in.close(); } catch (Exception ignored) { }
            try { if (out != null) out.close(); } catch (Exception ignored) { }
        }
        if (state.cancelled) {
            // A cancelled copy removes its partial file.
            dest.delete();
        } else {
            // The copy keeps the source's modified time.
            dest.setLastModified(source.lastModified());
        }
        return null;
    }
}
