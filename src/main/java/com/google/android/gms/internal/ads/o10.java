package com.google.android.gms.internal.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * A Runnable whose kind a picks the action; b and c are its arguments. Kind 7 shows the text c as
 * a short toast on the context b. Kinds 26 and 27 serve the file manager (see there).
 */
public final class o10 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final boolean d;

    public o10(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
        this.d = false;
    }

    public o10(int kind, Object first, Object second, boolean flag) {
        this.a = kind;
        this.b = first;
        this.c = second;
        this.d = flag;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 7:
                Toast.makeText((Context) this.b, (String) this.c, Toast.LENGTH_SHORT).show();
                return;
            case 26:
                // b the FileTransferTask, c the items already in the target folder (left as they are).
                com.bumptech.glide.f.showAlert(((app.folder.FileTransferTask) this.b).activity, "Alert",
                        ((java.util.ArrayList) this.c).size() + " item(s) are already in this folder.");
                return;
            case 27:
                // The search screen is ready (b its settings, c the activity): it searches as the
                // query is typed; this hides the progress and opens the search on the UI thread.
                ((android.app.Activity) this.c).runOnUiThread(new app.dialog.DispatchRunnable(12, this));
                return;
            default:
                return;
        }
    }
}
