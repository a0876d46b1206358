/*
 * Listens to the buttons of one DownloadViewHolder and reads the row's position when it is
 * clicked, not when the row was bound.
 */
package brivelin.app.lee.dlqwert;

import android.view.View;

/**
 * The row buttons of a running download: action 0 (stop) stops it, keeping what was downloaded
 * for a later resume; action 1 (close) asks to delete it.
 */
public final class ItemActionListener implements View.OnClickListener {
    public final DownloadViewHolder holder;
    public final int action;

    public ItemActionListener(DownloadViewHolder holder, int action) {
        this.holder = holder;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        DownloadAdapter adapter = this.holder.adapter;
        int position = this.holder.getAdapterPosition();
        // getAdapterPosition returns -1 while the row is being removed or laid out again, and the
        // size check covers a list that has shrunk; in either case the click is ignored.
        if (position < 0 || position >= adapter.items.size()) return;
        switch (this.action) {
            case 0:
                DlqwertServiceQw.stopDownload(adapter.getItem(position).id);
                return;
            default:
                // Every action other than 0 goes to the delete prompt with this row's position.
                DownloadDialogs.showDeleteConfirm(position, null, adapter);
                return;
        }
    }
}
