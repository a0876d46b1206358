/*
 * Wires up the clear-cache dialog once it is shown. The positive button gets its own click
 * handler, and StorageCleaner mode 1 runs on AppUtils2's executor.
 */
package brivelin.app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public final class ClearCacheDialogListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final View view;

    public ClearCacheDialogListener(AlertDialog dialog, View view) {
        super();
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface shownDialog) {
        // The button exists only after show, which is why this runs in onShow. Setting the click
        // listener directly keeps the dialog open unless that handler closes it.
        Button button = this.dialog.getButton( AlertDialog.BUTTON_POSITIVE);

        button.setOnClickListener(new com.google.android.material.datepicker.j_2( 4, this));
        // the size of the cache folders, measured on a worker thread (StorageCleaner mode 1)
        AppUtils2.getExecutor().execute(new StorageCleaner(this.dialog, this.view, 1));
    }
}
