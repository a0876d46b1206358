/*
 * The picked menu item maps to one of three orders, and the choice is written to three places at
 * once: the static fileOrder shared by all folder activities, this activity's sortOrderState, and
 * the stored int pref. The folder at path is then loaded again through the activity's folder
 * adapter.
 */
package sorting;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.report.encoding.HttpExchange;

import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * The sort popup of the folder list: the picked order (0 date, 1 name, 2 size) is stored (pref
 * "file_order_key") for every folder activity and the folder is read again in that order.
 */
public final class SortListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final FileqwertFolderActivityQw activity;
    public final String path;

    public SortListener(int kind, FileqwertFolderActivityQw activity, String path) {
        this.kind = kind;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        int order;
        if (id == R.id.lxfm_sort_name) {
            order = 1;
        } else if (id == R.id.lxfm_sort_size) {
            order = 2;
        } else if (id == R.id.lxfm_sort_date) {
            order = 0;
        } else {
            // Any other item is not handled here; returning false leaves it to other handlers and
            // leaves the current order as it is.
            return false;
        }
        // The item is checked only after its id is known to be one of the three orders.
        item.setChecked(true);
        FileqwertFolderActivityQw.fileOrder = order;
        this.activity.sortOrderState = order;
        com.bumptech.glide.f.intPref(this.activity, "file_order_key", order);
        // With no adapter yet, only the stored and shared order changes, and no reload is
        // attempted.
        if (this.activity.folderAdapter != null) {
            HttpExchange.loadStatusFolder(this.activity.folderAdapter, this.path, this.path);
        }
        return true;
    }
}
