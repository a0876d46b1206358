/*
 * Dialog button handler that dismisses the dialog it belongs to. Mode 0 and every other value take
 * the same branch, so mode does not change what it does.
 */
package app.media;

import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogDismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
