/*
 * The same Runnable runs twice. The first pass, on a background thread, builds the row list and
 * posts itself to the UI thread. Because rows is then non-null, the second pass takes the display
 * branch. There it updates the path label and adapter, restores the saved selection if it still
 * matches, and restores the saved scroll state for the path.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.SaveRequest;
import app.folder.StorageAccessHelper;
import app.folder.StorageAdapter;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Loads one folder into the folder chooser: its subfolders (the storage volumes at rootPath) are
 * read in the background, then shown with the scroll position kept for that folder and the row
 * selected under the request key, when it lies in this folder.
 */
public final class FolderChooserLoad implements Runnable {
    public final int position;
    public final SaveRequest request;
    public final String path;
    public final String requestKey;
    /**
     * Null marks the first pass; it is set by the background pass and read by the UI pass.
     */
    public ArrayList rows;

    public FolderChooserLoad(int position, SaveRequest request, String path, String requestKey) {
        this.position = position;
        this.request = request;
        this.path = path;
        this.requestKey = requestKey;
    }

    @Override
    public final void run() {
        final Activity activity = (Activity) this.request.host;
        if (this.rows == null) {
            // A null path falls back to the request's current path, and the UI pass repeats the
            // same choice so both passes agree.
            String path = this.path != null ? this.path : this.request.getCurrentPath();
            ArrayList rows = new ArrayList();
            // A null path or the root shows the storage roots in their stored order, without
            // sorting.
            if (path == null || path.equals(FileqwertFolderActivityQw.rootPath)) {
                for (String root : StorageAccessHelper.storageRoots) {
                    rows.add(new File(root));
                }
            } else {
                File[] children = new File(path).listFiles();
                // listFiles returns null for an unreadable path, which leaves the list empty
                // rather than failing.
                if (children != null) {
                    for (File child : children) {
                        // Folders whose names start with a dot are skipped, as are plain files.
                        if (child.isDirectory() && !child.getName().startsWith(".")) {
                            rows.add(child);
                        }
                    }
                }
                Collections.sort(rows, new Comparator() {
                    @Override
                    public int compare(Object x, Object y) {
                        return ((File) x).getName().compareToIgnoreCase(((File) y).getName());
                    }
                });
            }
            this.rows = rows;
            // If the activity is gone, the rows are kept but never shown, because nothing is
            // posted.
            if (AppUtils2.isActivityGone(activity)) {
                return;
            }
            activity.runOnUiThread(this);
            return;
        }
        StorageAdapter storage = (StorageAdapter) this.request.adapter;
        TextView pathView = (TextView) this.request.pathView;
        String path = this.path != null ? this.path : this.request.getCurrentPath();
        // The path is kept in the view's tag as well as its text, for code that reads the tag
        // later.
        pathView.setTag(path);
        pathView.setText(path);
        storage.setItems(this.rows);
        Object entry = storage.selectionMap.get(this.requestKey);
        if (entry != null) {
            String text = (String) entry;
            // Entries have the form path<|ph|>index, where the marker is six characters long;
            // "/sdcard/Movies<|ph|>3" gives the path "/sdcard/Movies" and the index 3.
            int mark = text.lastIndexOf("<|ph|>");
            String selectedPath = text.substring(0, mark);
            int position = Integer.parseInt(text.substring(mark + 6));
            // A stale entry, whose index is beyond the new count or points at another folder, is
            // ignored.
            if (position < storage.count && ((File) storage.items.get(position)).getPath().equals(selectedPath)) {
                storage.selected = position;
            }
        }
        storage.notifyDataSetChanged();
        RecyclerView list = (RecyclerView) this.request.list;
        // Scroll state is kept per path; a folder with no saved state opens at the top.
        Parcelable state = (Parcelable) storage.pathMap.get(path);
        if (state != null && list.getLayoutManager() != null) {
            list.getLayoutManager().onRestoreInstanceState(state);
        } else {
            list.scrollToPosition(0);
        }
    }
}
