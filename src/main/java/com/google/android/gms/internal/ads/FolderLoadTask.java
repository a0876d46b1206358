/*
 * Loads the folder screen's first rows in two steps. run() picks a source and reads the rows off
 * the main thread, sets loaded, and posts show() to the UI thread. show() builds a fresh adapter
 * from those rows, then applies the preselected rows and the scroll target from the intent. The
 * loaded flag makes later run() calls do nothing.
 */
package com.google.android.gms.internal.ads;

import app.folder.FolderAdapter;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import loader.FileListLoader;

import java.util.ArrayList;

/**
 * The first load of the folder list, run on the shared executor: reads the rows off the main
 * thread, then builds the adapter and shows them on it. A list handed in by the caller (the pick
 * list's items, or the status files read through their tree uri) is shown instead of a folder
 * listing.
 */
public final class FolderLoadTask implements Runnable {
    public final FileqwertFolderActivityQw activity;
    public final String path;
    public final ArrayList statusItems;
    public final ArrayList selectedItems;
    /**
     * Written by run() before show() is posted, so show() always sees the list that was loaded.
     */
    public ArrayList rows;
    public boolean loaded;

    public FolderLoadTask(FileqwertFolderActivityQw activity, String path, ArrayList statusItems, ArrayList selectedItems) {
        this.activity = activity;
        this.path = path;
        this.statusItems = statusItems;
        this.selectedItems = selectedItems;
    }

    @Override
    public final void run() {
        final FileqwertFolderActivityQw activity = this.activity;
        if (!this.loaded) {
            // The roots are set up before any listing, because the root path and the listings
            // below depend on them.
            FileListLoader.initRoots(activity);
            String path = this.path != null ? this.path : FileqwertFolderActivityQw.rootPath;
            ArrayList rows;
            int viewMode = 0;
            // Sources are checked in order: an empty search screen, the billing listener's list,
            // the status items, then a plain listing of the path. The first two set view mode 1.
            if (activity.billingListener != null && activity.billingListener.retryEnabled) {
                // The search screen starts empty; rows come from the query.
                rows = new ArrayList();
                viewMode = 1;
            } else if (activity.billingListener != null && activity.billingListener.activity != null) {
                rows = FileListLoader.fromList((ArrayList) activity.billingListener.activity);
                viewMode = 1;
            } else if (this.statusItems != null) {
                rows = FileListLoader.fromList(this.statusItems);
            } else {
                rows = FileListLoader.list(activity, path);
            }
            // When the activity is gone, rows and loaded stay unset and nothing is posted.
            if (AppUtils2.isActivityGone(activity)) {
                return;
            }
            this.rows = rows;
            this.loaded = true;
            final String shownPath = path;
            final int mode = viewMode;
            // show() touches views, so it must run on the UI thread, never on the executor.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(shownPath, mode);
                }
            });
        }
    }

    public final void show(String path, int viewMode) {
        FileqwertFolderActivityQw activity = this.activity;
        // Every call makes a new adapter and replaces the activity's reference to it.
        FolderAdapter adapter = new FolderAdapter(activity);
        adapter.viewMode = viewMode;
        activity.folderAdapter = adapter;
        adapter.setItems(path, this.rows);
        // The label asked for with "intent_label_info" names the folder opened first; it hides
        // once another folder opens.
        if (activity.infoLabel != null) {
            activity.infoLabel.setText("Saved in: " + path);
            activity.infoLabel.setVisibility(android.view.View.VISIBLE);
        }
        // Rows listed in the selection list start selected.
        if (this.selectedItems != null && !this.selectedItems.isEmpty()) {
            for (int i = 0; i < this.rows.size(); i++) {
                app.folder.FileItem item = (app.folder.FileItem) this.rows.get(i);
                // A row matches when either its path or its file is in the selection list.
                if (this.selectedItems.contains(item.path) || this.selectedItems.contains(item.file)) {
                    adapter.startActionMode();
                    adapter.toggleSelection(i);
                }
            }
        }
        String scrollTo = activity.getIntent().getStringExtra("intent_scroll_to");
        if (scrollTo != null) {
            // Only the first row whose name equals the extra is scrolled to; with no match the
            // list stays where it is.
            for (int i = 0; i < this.rows.size(); i++) {
                if (scrollTo.equals(((app.folder.FileItem) this.rows.get(i)).name)) {
                    activity.recyclerView.scrollToPosition(i);
                    break;
                }
            }
        }
    }
}
