package brivelin.app.core;

import brivelin.app.lee.dlqwert.DownloadItem;

import java.util.ArrayList;

/**
 * Keeps every item passed through either path, so queuedItems holds a history beyond the current
 * value.
 */
public final class QueuedItemLiveData extends androidx.lifecycle.MutableLiveData<Object> {

    /**
     * Nulls and items equal to an existing entry are skipped; this class never removes anything.
     */
    public final ArrayList queuedItems = new ArrayList<>();

    /**
     * Routes through addItem so the item is recorded before super.postValue receives it.
     */
    @Override
    public final void postValue(Object value) {
        addItem((DownloadItem) value);
    }

    /**
     * Records the item the same way as addItem, then passes it to super.setValue.
     */
    @Override
    public final void setValue(Object o) {
        DownloadItem value = (DownloadItem) o;
        if (value != null && !queuedItems.contains(value))
            queuedItems.add(value);
        super.setValue(value);
    }

    public final void addItem(DownloadItem value) {
        if (value != null && !queuedItems.contains(value))
            queuedItems.add(value);
        super.postValue(value);
    }
}
