/*
 * Click listener that dismisses the dialog it was given. The case 0 branch and the default branch
 * do the same thing, so every action value gives the same result.
 */
package brivelin.app.lee.dlqwert;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final int action;

    public DismissClickListener(AlertDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
