/*
 * Dismisses the dialog for every button; neither kind nor which is read.
 */
package brivelin.app.browser;

import android.content.DialogInterface;

/**
 * Kind 1 (the restart dialog's Cancel) only dismisses the dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
