/*
 * Click handler that turns the restart dialog into a progress state and then restarts through two
 * posted RestartRunnables. It shows owner.first, relabels owner.second, disables both buttons, and
 * builds a zf_2 from the activity and this process's id. It then posts one runnable at once and
 * the other after exitDelay; kind is stored but never read.
 */
package brivelin.app.browser;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.ads.zf_2;

import brivelin.app.core.DialogShowListener;

/**
 * Kind 0: "Restart App" in the browser's restart dialog. The dialog shows its progress, the app's
 * launch screen starts again, then this process ends (RestartRunnable 1, then 0).
 */
public final class DialogButtonListener implements View.OnClickListener {
    /**
     * Static and mutable, so every instance shares this delay in milliseconds between the two
     * posts.
     */
    public static long exitDelay = 500L;
    public final int kind;
    public final DialogShowListener owner;

    public DialogButtonListener(int kind, DialogShowListener owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // owner.context must be a WvqwertActivityQw, or this cast throws.
        WvqwertActivityQw activity = (WvqwertActivityQw) owner.context;
        owner.first.setVisibility(View.VISIBLE);
        ((TextView) owner.second).setText("Restarting...");
        view.setEnabled(false);
        // With both buttons disabled, a second tap cannot post the restart twice.
        owner.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
        zf_2 holder = new zf_2(activity, null, android.os.Process.myPid(), 5);
        view.post(new RestartRunnable(holder, 1));
        view.postDelayed(new RestartRunnable(holder, 0), exitDelay);
    }
}
