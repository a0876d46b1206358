/*
 * Handles the Confirm button of the delete dialog. With a null menu item it removes the one row at
 * position from the adapter and deletes its download inline through
 * DownloadAdapter.deleteDownload. With a menu item it hides that item, removes every selected row
 * whose state is not 3, and passes the collected ids to a zf_2 run on a new thread. Rows in state
 * 3 are never removed on either path.
 */
package brivelin.app.lee.dlqwert;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.google.android.gms.internal.ads.zf_2;

import java.util.ArrayList;
import java.util.Collections;

public final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {

    public final DownloadAdapter adapter;

    public final MenuItem menuItem;

    public final int position;

    public ConfirmDeleteClickListener(int position, MenuItem menuItem, DownloadAdapter adapter) {
        this.menuItem = menuItem;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MenuItem menuItem = this.menuItem;
        DownloadAdapter adapter = this.adapter;
        // A null menu item selects the single-row path, and position is read only on this path.
        if (menuItem == null) {
            ArrayList items = adapter.items;
            int position = this.position;
            if (((DownloadRow) items.get(position)).state != 3) {
                // The row is fetched before modifyItem removes it, because its id is still needed
                // for the deletion.
                DownloadRow item = adapter.getItem(position);
                adapter.modifyItem(null, position);
                adapter.notifyItemRemoved(position);
                long id = item.id;
                DownloadAdapter.deleteDownload(adapter.activity, id, false);
            }

        } else {
            DlqwertActivityQw act = adapter.activity;
            menuItem.setVisible(false);
            ArrayList positions = act.downloadAdapter.selectedPositions;
            int selectionSize = positions.size();

            // With nothing selected, the method only resets the selection and the menu.
            if (selectionSize <= 0) {
                act.downloadAdapter.clearSelection();
                return;
            }

            ArrayList deletedIds = new ArrayList();
            // Sorting ascending is what lets the descending walk below visit the highest index
            // first, e.g. [5,2,7] becomes [2,5,7] and is visited as 7, 5, 2.
            Collections.sort(act.downloadAdapter.selectedPositions);

            // Walk from the highest position down so removals don't shift pending indices
            int i = selectionSize - 1;
            while (i > -1) {

                int index = (int) act.downloadAdapter.selectedPositions.get(i);
                DownloadRow item = act.downloadAdapter.getItem(index);
                if (item.state != 3) {
                    long id = item.id;
                    // modifyItem also drops this index from selectedPositions and shifts only
                    // higher entries down, so the lower entries still to be visited keep their
                    // values.
                    act.downloadAdapter.modifyItem(null, index);
                    act.downloadAdapter.notifyItemRemoved(index);

                    deletedIds.add(id);
                }

                i--;
            }

            // If every selected row was in state 3, nothing was removed, and clearSelection
            // unmarks those rows and restores the menu.
            if (deletedIds.isEmpty()) {
                act.downloadAdapter.clearSelection();

            } else {
                // The list is cleared directly rather than through clearSelection, so the menu
                // items are not switched back here.
                act.downloadAdapter.selectedPositions.clear();
                int deletedCount = deletedIds.size();
                if (deletedCount > 0) {
                    zf_2 deleteTask = new zf_2(deletedCount, deletedIds, act);
                    new Thread(deleteTask).start();
                }
            }

        }
    }
}
