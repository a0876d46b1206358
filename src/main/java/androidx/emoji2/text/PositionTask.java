/*
 * Removes one row from a DownloadListAdapter when posted. run reaches the adapter through the
 * ShowViewClickListener payload of the Task2 target, checks the index against the current list,
 * then removes the row and tells the RecyclerView. Every kind except 12 does nothing.
 */
package androidx.emoji2.text;

import brivelin.app.lee.dlqwert.DownloadListAdapter;
import brivelin.app.lee.dlqwert.ShowViewClickListener;
import brivelin.app.lee.dlqwert.Task2;

/**
 * A Runnable about one list position: kind picks the action, target is the object it works on.
 * Kind 12 removes the row at position from the received-files list whose delete task (a Task2 around a
 * ShowViewClickListener) posted it.
 */
public final class PositionTask implements Runnable {
    public final int kind;
    public final int position;
    public final Object target;

    public PositionTask(int position, int kind, Object target) {
        this.position = position;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                ShowViewClickListener listener = (ShowViewClickListener) ((Task2) target).payload;
                DownloadListAdapter adapter = listener.adapter;
                // Out-of-range positions are skipped instead of throwing
                // IndexOutOfBoundsException. For example, position 5 on a 5-row list is ignored.
                if (position >= 0 && position < adapter.items.size()) {
                    adapter.items.remove(position);
                    // The notice comes after the removal so the RecyclerView sees the smaller size
                    // when it lays out again.
                    adapter.notifyItemRemoved(position);
                }
                return;
            }
            default:
                return;
        }
    }
}
