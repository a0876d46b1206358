/*
 * Wraps a Callable as a dialog dismiss listener, so a follow-up step runs once the dialog closes.
 */
package app.folder;

import android.content.DialogInterface;

import java.util.concurrent.Callable;

/**
 * Runs callback when its dialog goes away (kind 1: the conversion speed dialog); a null callback
 * does nothing, and its exceptions are printed.
 */
public final class FolderDismissListener implements DialogInterface.OnDismissListener {
    public final Callable callback;
    /**
     * kind is only stored, and onDismiss acts the same for every value.
     */
    public final int kind;

    public FolderDismissListener(Callable callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback == null) {
            return;
        }
        // Any exception from call() is printed and swallowed, and its return value is dropped.
        try {
            callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
