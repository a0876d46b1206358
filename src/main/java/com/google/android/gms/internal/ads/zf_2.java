/*
 * Runs one of two deferred jobs chosen by kind. Kind 0 deletes downloads one by one on the calling
 * thread. Only after the last one does it post a Task2 with this object to the activity's UI
 * thread, so the refresh comes after every deletion. Kind 4 finds a RecyclerView row by position
 * and clicks its quality radio button. Other kinds return at once.
 */
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.dlqwert.DownloadAdapter;
import brivelin.app.lee.dlqwert.Task2;

/**
 * A Runnable whose kind picks the action; b, c and d are its arguments. Kind 0 is the downloads
 * list's batch delete: b ids in c (Long) are deleted with their files, then the list d
 * (DlqwertActivityQw) is refreshed on its UI thread.
 */
public final class zf_2 implements Runnable {
    public final int kind;
    public final int b;
    public final Object c;
    public final Object d;

    /**
     * Only the first count ids are deleted; count must not exceed the list size, or ids.get
     * throws.
     */
    public zf_2(int count, ArrayList ids, DlqwertActivityQw activity) {
        this.kind = 0;
        this.b = count;
        this.c = ids;
        this.d = activity;
    }

    /**
     * Argument order differs from the fields: first becomes c, second becomes d and index becomes
     * b.
     */
    public zf_2(Object first, Object second, int index, int kind) {
        this.kind = kind;
        this.b = index;
        this.c = first;
        this.d = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ArrayList ids = (ArrayList) this.c;
                DlqwertActivityQw activity = (DlqwertActivityQw) this.d;
                for (int i = 0; i < this.b; i++) {
                    DownloadAdapter.deleteDownload(activity, (Long) ids.get(i), true);
                }
                // Posted only after the loop, so the UI step runs once, after every delete call
                // has returned.
                activity.runOnUiThread(new Task2(1, this));
                return;
            }
            case 4: {
                // The download options' preselected quality: its row is clicked once laid out.
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                        ((androidx.recyclerview.widget.RecyclerView) this.d).findViewHolderForAdapterPosition(this.b);
                // findViewHolderForAdapterPosition gives null for a row not laid out, which fails
                // this check, so nothing is clicked.
                if (holder instanceof brivelin.app.core.QualityViewHolder) {
                    ((brivelin.app.core.QualityViewHolder) holder).qualityRadio.performClick();
                }
                return;
            }
            default:
                return;
        }
    }
}
