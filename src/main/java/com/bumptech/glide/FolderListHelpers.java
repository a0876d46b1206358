/*
 * Sizes the folder grid from the screen width, and selects or redraws every row of a FolderAdapter
 * through its items, selected list and action mode.
 */
package com.bumptech.glide;

import android.content.Context;

import app.folder.FileItem;
import app.folder.FolderAdapter;

/** Folder-list helpers: grid columns, select all, redraw. */
public final class FolderListHelpers {

    /** How many columns of width columnWidth fit the screen; at least 1. */
    public static int gridColumns(Context context, int columnWidth) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Guards the division; e.g. a 1080-pixel screen with columns of 300 gives 3.
        if (columnWidth <= 0) {
            return 1;
        }
        return Math.max(1, width / columnWidth);
    }

    /** Selects every row, starting the action mode when none runs. */
    public static void selectAll(FolderAdapter adapter) {
        if (adapter == null || adapter.items.isEmpty()) {
            return;
        }
        adapter.startActionMode();
        for (int i = 0; i < adapter.items.size(); i++) {
            FileItem item = (FileItem) adapter.items.get(i);
            // -1 marks an unselected row; rows already selected keep their index and are not added
            // again, so selected holds no duplicates.
            if (item.selectionIndex == -1) {
                item.selectionIndex = i;
                adapter.selected.add(Integer.valueOf(i));
            }
        }
        // The title shows the total count, e.g. "12 selected", and is set only when an action mode
        // exists.
        if (adapter.actionMode != null) {
            adapter.actionMode.setTitle(adapter.selected.size() + " selected");
        }
        adapter.notifyDataSetChanged();
    }

    /** Redraws every row. */
    public static void redraw(FolderAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
