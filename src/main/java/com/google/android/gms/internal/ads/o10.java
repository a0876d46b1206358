/*
 * A Runnable that switches on kind over two untyped arguments, each cast back to the type the kind
 * expects; unknown kinds do nothing.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * A Runnable whose kind picks the action; first and second are its arguments. Kind 7 shows the
 * text second as a short toast on the context first. Kinds 26 and 27 serve the file manager (see
 * there).
 */
public final class o10 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Set only by the four-argument constructor; it is false otherwise.
     */
    public final boolean flag;

    public o10(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = false;
    }

    public o10(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                // Toast needs a Looper thread, so callers post this kind to the UI thread.
                Toast.makeText((Context) this.first, (String) this.second, Toast.LENGTH_SHORT).show();
                return;
            case 26:
                // first the FileTransferTask, second the items already in the target folder (left as they are).
                com.bumptech.glide.f.showAlert(((app.folder.FileTransferTask) this.first).activity, "Alert",
                        ((java.util.ArrayList) this.second).size() + " item(s) are already in this folder.");
                return;
            case 27:
                // The search screen is ready (first its settings, second the activity): it searches as the
                // query is typed; this hides the progress and opens the search on the UI thread.
                ((android.app.Activity) this.second).runOnUiThread(new app.dialog.DispatchRunnable(12, this));
                return;
            default:
                return;
        }
    }
}
