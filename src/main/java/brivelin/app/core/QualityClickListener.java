/*
 * Handles a quality row's radio and retry buttons. It reads the holder's current adapter position
 * on each click, so a recycled holder acts on the item it shows now.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * A quality row's buttons. Kind 0 (the radio button) makes the row the selected one; kind 1 (size
 * retry) fetches the sizes again.
 */
public final class QualityClickListener implements View.OnClickListener {
    public final QualityViewHolder holder;
    public final DownloadOptionsAdapter adapter;
    public final int kind;

    public QualityClickListener(QualityViewHolder holder, DownloadOptionsAdapter adapter, int kind) {
        this.holder = holder;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // An unbound holder (position -1) or a position past the end of the list does nothing.
        if (position < 0 || position >= adapter.qualityItems.length) {
            return;
        }
        switch (kind) {
            case 0:
                // The previous radio is unchecked by hand because each radio sits in its own row
                // and no group links them.
                if (adapter.selectedRadio != null && adapter.selectedRadio != holder.qualityRadio) {
                    adapter.selectedRadio.setChecked(false);
                }
                holder.qualityRadio.setChecked(true);
                adapter.selectedRadio = holder.qualityRadio;
                adapter.selectedPosition = position;
                // selectListener is posted rather than run, so it runs after this click returns
                // and sees the updated selectedPosition.
                view.post(adapter.selectListener);
                break;
            default: {
                PurchaseState state = adapter.qualityItems[position];
                // Same flag reset as the size switch, but only this row is redrawn.
                state.pending = false;
                state.loaded = true;
                adapter.notifyItemChanged(position);
                Context context = view.getContext();
                // The view's context may wrap the activity. Unwrapping stops at the first
                // Activity, and if none is found no fetch runs.
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    AppUtils2.fetchSizes((Activity) context, adapter);
                }
                break;
            }
        }
    }
}
