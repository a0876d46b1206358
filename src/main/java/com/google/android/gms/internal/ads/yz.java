package com.google.android.gms.internal.ads;

import app.folder.FileItem;
import app.folder.FolderAdapter;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import loader.FileListLoader;

import java.util.ArrayList;

/**
 * A Runnable whose kind a picks the action; b and c are its arguments. Kind 24 refreshes the
 * folder list in the background (b the adapter, c the activity) and, once the rows are read, puts
 * them on the list on the UI thread (kind 25) keeping the scroll position.
 */
public final class yz implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final boolean d;
    public ArrayList e;
    public String f;

    public yz(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
        this.d = false;
    }

    public yz(int kind, Object first, Object second, boolean flag) {
        this.a = kind;
        this.b = first;
        this.c = second;
        this.d = flag;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 24: {
                FolderAdapter adapter = (FolderAdapter) this.b;
                FileqwertFolderActivityQw activity = (FileqwertFolderActivityQw) this.c;
                String path = adapter.rootDirectory;
                ArrayList rows = adapter.viewMode == 0 ? FileListLoader.list(activity, path) : null;
                if (AppUtils2.isActivityGone(activity)) {
                    return;
                }
                yz show = new yz(25, adapter, activity);
                show.e = rows;
                show.f = path;
                activity.runOnUiThread(show);
                return;
            }
            case 25: {
                FolderAdapter adapter = (FolderAdapter) this.b;
                FileqwertFolderActivityQw activity = (FileqwertFolderActivityQw) this.c;
                activity.progressBar.setVisibility(android.view.View.GONE);
                // A list that moved on to another folder meanwhile, or a running selection, is
                // left alone.
                if (this.e == null || adapter.actionMode != null || !this.f.equals(activity.getCurrentPath())) {
                    return;
                }
                if (!sameRows(adapter.items, this.e)) {
                    adapter.items = this.e;
                    adapter.shownList = this.e;
                    adapter.totalCount = this.e.size();
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            default:
                return;
        }
    }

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
