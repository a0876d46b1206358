/*
 * Drives one file transfer's modal progress dialog. The worker posts messages through update(),
 * the UI thread calls finish() at the end, and the dialog's only button sets the shared cancel
 * flag.
 */
package listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import state.CopyState;

/**
 * The progress dialog of one transfer ("cp_copy", "cp_move" or "delete"). Its Cancel button marks
 * the transfer's CopyState cancelled; the worker stops before the next file.
 */
public final class OperationListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Uri treeUri;
    public final String action;
    public final CopyState copyState;
    public final AlertDialog dialog;
    /** A paste of the copied or cut rows, rather than Copy to / Move to. */
    public boolean paste;

    public OperationListener(Activity activity, Uri treeUri, String action, CopyState copyState) {
        this.activity = activity;
        this.treeUri = treeUri;
        this.action = action;
        this.copyState = copyState;
        // Any action other than "delete" or "cp_move", including "cp_copy", is titled "Copying".
        String title = action.equals("delete") ? "Deleting" : action.equals("cp_move") ? "Moving" : "Copying";
        // The dialog is not cancelable, so back presses and outside touches leave it open; only
        // the button or finish() closes it.
        this.dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Preparing...")
                .setCancelable(false)
                .setNegativeButton("Cancel", this)
                .create();
    }

    /**
     * Set by finish() and read inside the posted runnable, both on the UI thread, so it needs no
     * volatile.
     */
    public boolean finished;

    /**
     * Shows text as the dialog's message, on the UI thread; the dialog shows with the first
     * update and not again once the transfer has finished.
     */
    public final void update(final String text) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An update queued before finish() may still run after it, and this check keeps it
                // from reopening the dialog.
                if (finished || activity.isFinishing()) {
                    return;
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                dialog.setMessage(text);
            }
        });
    }

    /** Closes the dialog for good; on the UI thread. */
    public final void finish() {
        this.finished = true;
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is ignored because the dialog has just one button; the dialog dismisses itself
        // after the click.
        this.copyState.cancelled = true;
    }
}
