/*
 * Attaches custom click handlers to an alert dialog's buttons once the dialog is shown. Which
 * constructor built the listener fixes the mode. Mode 0 holds an appcompat dialog and handles only
 * its positive button. Mode 1 holds a framework dialog with an edit field, a file item, a path and
 * a save request, and handles the negative and positive buttons, passing the input method manager
 * to both handlers.
 */
package app.folder;

import app.core.SaveRequest;


import brivelin.app.lee.dlqwert.DialogClickHandler2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;

    public final Object input;
    public final Object extra;

    public final String label;
    public final Context context;

    public final Dialog dialog;

    public final Object holder;

    /**
     * Mode 0. The dialog must be the appcompat type, because onShow casts it back to that class to
     * reach its buttons.
     */
    public DialogShowListener(androidx.appcompat.app.AlertDialog dialog, Context context, String[] input, String label, String extra, Object holder) {
        this.mode = 0;
        this.dialog = dialog;
        this.context = context;
        this.input = input;
        this.label = label;
        this.extra = extra;
        this.holder = holder;
    }

    /**
     * Mode 1. The edit field goes into input and the file item into extra, so handlers that read
     * those Object fields must cast them to match.
     */
    public DialogShowListener(Context context, AlertDialog alertDialog, EditText editText, FileItem fileItem, String path, SaveRequest request) {
        this.mode = 1;
        this.context = context;
        this.dialog = alertDialog;
        this.input = editText;
        this.extra = fileItem;
        this.label = path;
        this.holder = request;
    }

    @Override
    public final void onShow(DialogInterface outerDialog) {
        // Buttons are fetched here, not at construction, because an alert dialog creates its
        // buttons only when it is shown. Setting a View listener directly on a button also
        // replaces the dialog's default dismiss-on-click, so each handler decides whether the
        // dialog closes.
        switch (this.mode) {
            case 0:
                DialogClickHandler2 confirm = new DialogClickHandler2(5, this, outerDialog);
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirm);
                break;
            default:
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                AlertDialog renameDialog = (AlertDialog) dialog;
                View.OnClickListener outerCancel = new DialogClickHandler2(7, imm, outerDialog, false);
                renameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(outerCancel);
                View.OnClickListener outerConfirm = new ConfirmClickListener(this, outerDialog, imm);
                renameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(outerConfirm);
                break;
        }
    }

}
