/*
 * Loads a folder listing off the UI thread and applies it on the UI thread only if it is still
 * wanted. The background run (kind 24) reads the adapter's root folder and then posts a fresh
 * instance of kind 25 carrying the rows and the path they came from. That second run always hides
 * the progress bar, but it swaps the adapter's lists only when the path is still current, no
 * selection mode is active and sameRows finds a difference. Other kinds do nothing.
 */
package com.google.android.gms.internal.ads;

import app.folder.FileItem;
import app.folder.FolderAdapter;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import loader.FileListLoader;

import java.util.ArrayList;

/**
 * A Runnable whose kind picks the action; first and second are its arguments. Kind 24 refreshes
 * the folder list in the background (first the adapter, second the activity) and, once the rows
 * are read, puts them on the list on the UI thread (kind 25) keeping the scroll position.
 */
public final class yz implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;
    /**
     * Set only on the kind 25 instance built in run; null means the folder was not read.
     */
    public ArrayList rows;
    /**
     * The folder the rows belong to, compared with the activity's current path before they are
     * applied.
     */
    public String path;

    public yz(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        // flag is false here and is only set by the other constructor.
        this.flag = false;
    }

    public yz(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 24: {
                FolderAdapter adapter = (FolderAdapter) this.first;
                FileqwertFolderActivityQw activity = (FileqwertFolderActivityQw) this.second;
                String path = adapter.rootDirectory;
                // Only view mode 0 reads the folder; in any other mode rows stays null, and the
                // kind 25 run then just hides the progress bar.
                ArrayList rows = adapter.viewMode == 0 ? FileListLoader.list(activity, path) : null;
                // Checked after the read, since the activity may have closed while the folder was
                // being listed.
                if (AppUtils2.isActivityGone(activity)) {
                    return;
                }
                // A fresh instance carries the result because rows and path are assigned after
                // construction.
                yz show = new yz(25, adapter, activity);
                show.rows = rows;
                show.path = path;
                activity.runOnUiThread(show);
                return;
            }
            case 25: {
                FolderAdapter adapter = (FolderAdapter) this.first;
                FileqwertFolderActivityQw activity = (FileqwertFolderActivityQw) this.second;
                activity.progressBar.setVisibility(android.view.View.GONE);
                // A list that moved on to another folder meanwhile, or a running selection, is
                // left alone.
                if (this.rows == null || adapter.actionMode != null || !this.path.equals(activity.getCurrentPath())) {
                    return;
                }
                // When nothing changed, the adapter is left untouched and no full redraw is
                // triggered.
                if (!sameRows(adapter.items, this.rows)) {
                    // items and shownList both point at the same new list afterwards, and
                    // totalCount follows its size.
                    adapter.items = this.rows;
                    adapter.shownList = this.rows;
                    adapter.totalCount = this.rows.size();
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Compares position by position on versionKey. Lists of different size differ at once, and the
     * same files in another order also count as different: [x, y] against [y, x] gives false.
     */
    public static boolean sameRows(ArrayList a, ArrayList b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            FileItem x = (FileItem) a.get(i);
            FileItem y = (FileItem) b.get(i);
            if (!x.versionKey.equals(y.versionKey)) {
                return false;
            }
        }
        return true;
    }
}
