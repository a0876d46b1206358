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
public final class fz implements Runnable {
    public final FileqwertFolderActivityQw a;
    public final String b;
    public final ArrayList c;
    public final ArrayList d;
    public ArrayList e;
    public boolean f;

    public fz(FileqwertFolderActivityQw activity, String path, ArrayList statusItems, ArrayList selectedItems) {
        this.a = activity;
        this.b = path;
        this.c = statusItems;
        this.d = selectedItems;
    }

    @Override
    public final void run() {
        final FileqwertFolderActivityQw activity = this.a;
        if (!this.f) {
            FileListLoader.initRoots(activity);
            String path = this.b != null ? this.b : FileqwertFolderActivityQw.rootPath;
            ArrayList rows;
            int viewMode = 0;
            if (activity.billingListener != null && activity.billingListener.retryEnabled) {
                // The search screen starts empty; rows come from the query.
                rows = new ArrayList();
                viewMode = 1;
            } else if (activity.billingListener != null && activity.billingListener.activity != null) {
                rows = FileListLoader.fromList((ArrayList) activity.billingListener.activity);
                viewMode = 1;
            } else if (this.c != null) {
                rows = FileListLoader.fromList(this.c);
            } else {
                rows = FileListLoader.list(activity, path);
            }
            if (AppUtils2.isActivityGone(activity)) {
                return;
            }
            this.e = rows;
            this.f = true;
            final String shownPath = path;
            final int mode = viewMode;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(shownPath, mode);
                }
            });
        }
    }

    public final void show(String path, int viewMode) {
        FileqwertFolderActivityQw activity = this.a;
        FolderAdapter adapter = new FolderAdapter(activity);
        adapter.viewMode = viewMode;
        activity.folderAdapter = adapter;
        adapter.setItems(path, this.e);
        // The label asked for with "intent_label_info" names the folder opened first; it hides
        // once another folder opens.
        if (activity.infoLabel != null) {
            activity.infoLabel.setText("Saved in: " + path);
            activity.infoLabel.setVisibility(android.view.View.VISIBLE);
        }
        // Rows listed in the selection list start selected.
        if (this.d != null && !this.d.isEmpty()) {
            for (int i = 0; i < this.e.size(); i++) {
                app.folder.FileItem item = (app.folder.FileItem) this.e.get(i);
                if (this.d.contains(item.path) || this.d.contains(item.file)) {
                    adapter.startActionMode();
                    adapter.toggleSelection(i);
                }
            }
        }
        String scrollTo = activity.getIntent().getStringExtra("intent_scroll_to");
        if (scrollTo != null) {
            for (int i = 0; i < this.e.size(); i++) {
                if (scrollTo.equals(((app.folder.FileItem) this.e.get(i)).name)) {
                    activity.recyclerView.scrollToPosition(i);
                    break;
                }
            }
        }
    }
}
