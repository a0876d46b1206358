/*
 * Installs a click handler on a dialog's positive button once the dialog is shown, because
 * AlertDialog.getButton only returns a button after the dialog has been created. Each constructor
 * fixes kind. onShow uses kind to cast target to the matching AlertDialog class and to choose the
 * code passed to DialogClickHandler2, together with this listener and the shown dialog interface.
 */
package app.folder;

import app.core.SaveRequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import brivelin.app.lee.dlqwert.DialogClickHandler2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * Sets the positive button's click handler once the dialog is shown. kind records
 * which constructor built the object and so how target, argument and owner are typed.
 */
public final class DialogButtonListener implements DialogInterface.OnShowListener {
    public final Object argument;
    public final Object owner;
    public final int kind;
    public final Dialog target;

    public DialogButtonListener(androidx.appcompat.app.AlertDialog dialog, FileqwertFolderActivityQw activity, FolderAdapter adapter) {
        this.kind = 0;
        this.target = dialog;
        this.argument = activity;
        this.owner = adapter;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // kind 0 comes only from the androidx constructor. Any other value, which only the
        // SaveRequest constructor sets (as 1), takes the platform AlertDialog cast.
        switch (kind) {
            case 0:
                ((androidx.appcompat.app.AlertDialog) target).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickHandler2(3, this, dialogInterface));
                return;
            default:
                ((AlertDialog) target).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickHandler2(6, this, dialogInterface));
                return;
        }
    }

    public DialogButtonListener(SaveRequest request, AlertDialog dialog, String operation) {
        this.kind = 1;
        this.owner = request;
        this.target = dialog;
        this.argument = operation;
    }
}
