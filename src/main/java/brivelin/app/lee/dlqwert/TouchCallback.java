/*
 * Registers no drag directions and horizontal swipes only. onMove always returns false, so rows
 * cannot be reordered. Every swipe, whatever kind holds, casts adapter to TabsAdapter and removes
 * the swiped row.
 */
package brivelin.app.lee.dlqwert;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.browser.TabsAdapter;

/**
 * Swipe handling for a list. Kind 1: a tab row swiped left or right closes that tab.
 */
public final class TouchCallback extends ItemTouchHelper.SimpleCallback {
    public final Object adapter;
    public final int kind;

    public TouchCallback(Object adapter, int kind) {
        // 0 disables dragging. LEFT | RIGHT accepts swipes in both directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        TabsAdapter.removeTab((TabsAdapter) adapter, viewHolder.getAdapterPosition());
    }
}
