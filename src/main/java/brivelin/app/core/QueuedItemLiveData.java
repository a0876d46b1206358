package brivelin.app.core;

import brivelin.app.lee.dlqwert.DownloadItem;

import java.util.ArrayList;

/**
 * Keeps every item passed through either path, so queuedItems holds a history beyond the current
 * value.
 */
public final class QueuedItemLiveData extends androidx.lifecycle.z_2 {

    /**
     * Nulls and items equal to an existing entry are skipped; this class never removes anything.
     */
    public final ArrayList queuedItems = new ArrayList<>();

    /**
     * Routes through addItem so the item is recorded before super.f receives it.
     */
    @Override
    public final void f(Object value) {
        addItem((DownloadItem) value);
    }

    /**
     * Records the item the same way as addItem, then passes it to super.h.
     */
    @Override
    public final void h(Object o) {
        DownloadItem value = (DownloadItem) o;
        if (value != null && !queuedItems.contains(value))
            queuedItems.add(value);
        super.h(value);
    }

    public final void addItem(DownloadItem value) {
        if (value != null && !queuedItems.contains(value))
            queuedItems.add(value);
        super.f(value);
    }
}
