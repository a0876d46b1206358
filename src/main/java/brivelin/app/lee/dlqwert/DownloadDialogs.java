/*
 * Builds two simple dialogs from one custom layout that has a title view and a text view.
 * showDeleteConfirm asks for confirmation and passes its position, menu item and adapter to
 * ConfirmDeleteClickListener, which carries out the deletion on Confirm. showMessage shows the
 * given title and message with a single Ok button.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import brivelin.app.core.DismissListener;
import brivelin.app.core.R;

public abstract class DownloadDialogs {

    static public void showDeleteConfirm(int position, MenuItem menuItem, DownloadAdapter adapter) {
        // The parent is null because the dialog supplies the container for the view.
        View dialogView = LayoutInflater.from(adapter.activity).inflate(R.layout.dlqwert_simple_custom_dia_qw, null);
        TextView titleView = dialogView.findViewById(R.id.fxdl_sc_title);
        TextView messageView = dialogView.findViewById(R.id.fxdl_sc_text);
        titleView.setText("Delete");
        messageView.setText("Are you sure you want to delete selected item/s?");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.activity).setView(dialogView);
        // A null menuItem makes the listener delete only the row at position, while a non-null one
        // makes it delete the whole selection.
        dialogBuilder.setPositiveButton("Confirm", new ConfirmDeleteClickListener(position, menuItem, adapter));
        dialogBuilder.setNegativeButton("Cancel", new DismissListener(17));
        dialogBuilder.create().show();
    }

    static public void showMessage(Context context, String title, String message) {
        // Same layout and views as the delete dialog, with the texts taken from the arguments.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dlqwert_simple_custom_dia_qw, null);
        TextView titleView = dialogView.findViewById(R.id.fxdl_sc_title);
        TextView messageView = dialogView.findViewById(R.id.fxdl_sc_text);
        titleView.setText(title);
        messageView.setText(message);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(dialogView);
        dialogBuilder.setPositiveButton("Ok", new DismissListener(16));
        dialogBuilder.create().show();
    }
}
