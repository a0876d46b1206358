/*
 * Validates the typed name, then performs one file operation. The checks run in this order: empty,
 * separator or dot name, length, then existence, and the first failure wins. Every error shows an
 * alert and returns early, so the dialog stays up for another try. Only after renameTo or mkdirs
 * succeeds does it hide the keyboard, dismiss, show a toast and reload the folder of a
 * FileqwertFolderActivityQw host.
 */
package app.folder;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.core.SaveRequest;
import app.report.encoding.HttpExchange;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;

/**
 * OK of the name dialog: renames the row in the listener's extra to the typed name, or, with no
 * row, makes a folder of that name in the listener's label path. A bad name keeps the dialog open
 * with an alert; on success the keyboard hides, the dialog closes and a folder screen reloads.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final DialogShowListener listener;
    public final DialogInterface dialog;
    public final InputMethodManager imm;

    public ConfirmClickListener(DialogShowListener listener, DialogInterface dialog, InputMethodManager imm) {
        this.listener = listener;
        this.dialog = dialog;
        this.imm = imm;
    }

    @Override
    public final void onClick(View view) {
        // Trimming turns "  a  " into "a", so a name made only of spaces counts as empty.
        String name = ((EditText) listener.input).getText().toString().trim();
        String error = null;
        if (name.isEmpty()) {
            error = "Enter a name";
        } else if (name.contains("/") || name.equals(".") || name.equals("..")) {
            error = "The name can't contain \"/\"";
        } else if (name.length() > SaveRequest.MAX_NAME_LENGTH) {
            error = "The name is too long";
        }
        File result = null;
        if (error == null) {
            FileItem item = (FileItem) listener.extra;
            if (item != null) {
                File target = new File(item.file.getParentFile(), name);
                // Existence is checked before renameTo because File.renameTo's behaviour on an
                // existing target depends on the platform.
                if (target.exists()) {
                    error = "An item with this name already exists";
                } else if (!item.file.renameTo(target)) {
                    error = "Could not rename " + item.name;
                } else {
                    result = target;
                }
            } else {
                File target = new File(listener.label, name);
                if (target.exists()) {
                    error = "A folder with this name already exists";
                } else if (!target.mkdirs()) {
                    error = "Could not create the folder";
                } else {
                    result = target;
                }
            }
        }
        if (error != null) {
            com.bumptech.glide.f.showAlert(listener.context, "Error", error);
            return;
        }
        this.imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        this.dialog.dismiss();
        // extra is read again to choose the message, which matches the branch taken above.
        Toast.makeText(listener.context, listener.extra != null ? "Renamed" : "Folder created", Toast.LENGTH_SHORT).show();
        if (listener.context instanceof FileqwertFolderActivityQw) {
            FileqwertFolderActivityQw activity = (FileqwertFolderActivityQw) listener.context;
            String path = activity.getCurrentPath();
            // Reloads with the shown path as both the folder to open and the current one, so the
            // list stays where it was but picks up the change.
            if (activity.folderAdapter != null && path != null) {
                HttpExchange.loadStatusFolder(activity.folderAdapter, path, path);
            }
        }
    }
}
