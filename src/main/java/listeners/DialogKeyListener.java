/*
 * Back-key handling for a dialog: releasing the key dismisses the dialog and consumes the event.
 */
package listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

/**
 * Key listener of the editor's dialogs: kind 1 closes its dialog when back is released, so a
 * dialog that shows the keyboard is not left half closed.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final AlertDialog dialog;

    public DialogKeyListener(int kind, AlertDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // The key press falls through unhandled; consuming the release stops the dialog's default
        // back handling, so the dialog is dismissed, not cancelled, and cancel listeners do not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
