package app.folder;

import app.core.SaveRequest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import brivelin.app.lee.dlqwert.DialogClickHandler2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * Sets the positive button's click handler (button id -1) once the dialog is shown. kind records
 * which constructor built the object and so how target, argument and context are typed.
 */
public final class DialogButtonListener implements DialogInterface.OnShowListener {
    public final Object argument;
    public final Object context;
    public final int kind;
    public final Dialog target;

    public DialogButtonListener(androidx.appcompat.app.AlertDialog run, FileqwertFolderActivityQw dlqwertFolderActivityQw, FolderAdapter b) {
        this.kind = 0;
        this.target = run;
        this.argument = dlqwertFolderActivityQw;
        this.context = b;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                ((androidx.appcompat.app.AlertDialog) target).getButton(-1).setOnClickListener(new DialogClickHandler2(3, this, dialogInterface));
                return;
            default:
                ((AlertDialog) target).getButton(-1).setOnClickListener(new DialogClickHandler2(6, this, dialogInterface));
                return;
        }
    }

    public DialogButtonListener(SaveRequest SaveRequest, AlertDialog alertDialog, String str) {
        this.kind = 1;
        this.context = SaveRequest;
        this.target = alertDialog;
        this.argument = str;
    }
}
