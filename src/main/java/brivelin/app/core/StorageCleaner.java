/*
 * Runs on whatever thread executes it, measuring the internal and external cache folders, and in
 * any mode but 1 also deleting their contents. It then posts a DeferredTask 13 through sizeView,
 * which delivers it on that view's thread.
 */
package brivelin.app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;

import app.folder.ScanResult;

import java.io.File;

/**
 * State of a storage clean-up shown in a dialog, read by DeferredTask 13 when the work reports
 * back: mode 1 shows how much can be freed (progressLayout hidden, messageView filled); any other
 * mode closes the dialog and reports the space freed (sizeView's tag) or the error.
 * Run on a worker thread, it measures the app's two cache folders (mode 1) or empties them.
 */
public final class StorageCleaner implements Runnable {
    public Object context;
    public Object dialog;
    public Object messageView;
    public Object progressLayout;
    public Object sizeView;
    public int mode;

    /** The clear-cache dialog and its content view (instafb_clear_cache_qw). */
    public StorageCleaner(AlertDialog dialog, View view, int mode) {
        this.context = view.getContext();
        this.dialog = dialog;
        this.messageView = view.findViewById(R.id.clear_cache_message);
        this.progressLayout = view.findViewById(R.id.clear_cache_progress);
        this.sizeView = view;
        this.mode = mode;
    }

    @Override
    public void run() {
        Context c = (Context) context;
        // getExternalCacheDir can return null when external storage is unavailable, so both
        // measure and deleteChildren skip null entries.
        File[] dirs = {c.getCacheDir(), c.getExternalCacheDir()};
        long size = measure(dirs);
        if (mode != 1) {
            for (File dir : dirs) deleteChildren(dir);
            // Freed space is the size before deletion minus what is left afterwards. For example,
            // 5,000,000 bytes before and 200,000 left gives 4,800,000, which is formatted into the
            // tag. Files that could not be deleted are not counted as freed.
            size -= measure(dirs);
            ((View) sizeView).setTag(Formatter.formatFileSize(c, size));
        }
        ((View) sizeView).post(new DeferredTask(13, this, mode == 1 ? Formatter.formatFileSize(c, size) : null));
    }

    /** Bytes in the files under dirs (null entries skipped). */
    private static long measure(File[] dirs) {
        // Each call uses a fresh ScanResult, so a total from an earlier measurement never carries
        // over. The total is read back from scan after every folder has been walked.
        ScanResult scan = new ScanResult(false, false, true, false);
        for (File dir : dirs) {
            if (dir != null) com.bumptech.glide.d_2.walk(dir, null, scan);
        }
        return scan.totalSize;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // A directory is emptied before it is deleted, because File.delete removes only empty
            // directories. The two cache roots are never deleted themselves, only their children.
            if (child.isDirectory()) deleteChildren(child);
            child.delete();
        }
    }
}
