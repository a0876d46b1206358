/*
 * Typing and submitting both call search, which bumps a generation counter, records the query and
 * starts a background scan whose result returns to the UI thread through show. The counter ties
 * each scan to its query: walk stops descending once a newer search begins, and show drops lists
 * from older ones, so only the latest query's matches reach the adapter.
 */
package folder;

import android.view.View;
import android.widget.SearchView;

import app.folder.FileItem;

import brivelin.app.core.AppUtils2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

import java.io.File;
import java.util.ArrayList;

/**
 * Searches as the query is typed or submitted: names containing the query, ignoring case, in the
 * list handed to the search screen or else in its folder and every folder below. Each search
 * runs on the shared executor; a result arriving after a newer query is dropped.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final FileqwertFolderActivitySearchQw activity;
    /**
     * Written only by search on the UI thread; it is volatile so the background walk sees a newer
     * value at once.
     */
    public volatile int generation;

    public SearchQueryListener(FileqwertFolderActivitySearchQw activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        search(query);
        // Returning true marks the query as handled here, so SearchView takes no default action of
        // its own.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        search(query);
        return true;
    }

    public final void search(final String query) {
        final FileqwertFolderActivitySearchQw act = this.activity;
        final int id = ++this.generation;
        act.searchText = query;
        // Without an adapter there is nothing to show results in, so the query is only remembered
        // in searchText.
        if (act.folderAdapter == null) {
            return;
        }
        // A blank query shows an empty list at once, and its new id also stops any scan that is
        // still running.
        if (query == null || query.trim().isEmpty()) {
            show(id, new ArrayList());
            return;
        }
        if (act.searchData != null) {
            // searchData gets the trimmed query keyed with the time it was run.
            act.searchData.put(query.trim(), Long.valueOf(System.currentTimeMillis()));
        }
        act.progressBar.setVisibility(View.VISIBLE);
        final String root = act.initialPath;
        // When act.billingListener is set, its activity field is taken as the list to filter and
        // the folder walk is skipped.
        final ArrayList source = act.billingListener != null ? (ArrayList) act.billingListener.activity : null;
        AppUtils2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // toLowerCase() uses the default locale, the same as for the names below; for
                // example, " Cat " becomes "cat" and matches "Catalog.pdf".
                String needle = query.trim().toLowerCase();
                final ArrayList found = new ArrayList();
                if (source != null) {
                    for (Object o : source) {
                        // Entries may be File objects or anything whose string form is a path.
                        File f = o instanceof File ? (File) o : new File(String.valueOf(o));
                        if (f.getName().toLowerCase().contains(needle)) {
                            found.add(new FileItem(f, null));
                        }
                    }
                } else if (root != null) {
                    walk(new File(root), needle, found, id);
                }
                // found is built on the worker thread and handed over only afterwards, so the
                // adapter is touched only on the UI thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(id, found);
                    }
                });
            }
        });
    }

    public final void walk(File dir, String needle, ArrayList found, int id) {
        File[] children = dir.listFiles();
        // listFiles gives null for unreadable folders and for files that are not folders; the
        // generation check makes a stale scan stop at the next folder it enters.
        if (children == null || id != this.generation) {
            return;
        }
        // Depth-first: a match is added before its own subtree is scanned, and the root folder
        // itself is never matched.
        for (File child : children) {
            if (child.getName().toLowerCase().contains(needle)) {
                found.add(new FileItem(child, null));
            }
            if (child.isDirectory()) {
                walk(child, needle, found, id);
            }
        }
    }

    public final void show(int id, ArrayList found) {
        // Drops the results of an older query, and also drops results when the adapter is gone.
        if (id != this.generation || this.activity.folderAdapter == null) {
            return;
        }
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.results = found;
        // The same list becomes both items and shownList; viewMode 1 and totalCount are set before
        // the refresh.
        this.activity.folderAdapter.viewMode = 1;
        this.activity.folderAdapter.items = found;
        this.activity.folderAdapter.shownList = found;
        this.activity.folderAdapter.totalCount = found.size();
        this.activity.folderAdapter.notifyDataSetChanged();
    }
}
