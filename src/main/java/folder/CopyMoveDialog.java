/*
 * Two entry points start a paste or a Copy to / Move to. transfer keeps only source files that
 * still exist and counts name conflicts, then either shows the conflict dialog or goes straight to
 * startCopyMove. The dialog's three check boxes and its OK button are all handled by
 * DialogClickHandler2 instances. startCopyMove sets up a FileTransferTask from the listener and
 * the remembered copyMoveMode, then runs it.
 */
package folder;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.folder.FileItem;
import app.folder.FileTransferTask;
import app.folder.FolderAdapter;

import brivelin.app.core.DismissListener;
import brivelin.app.core.R;
import brivelin.app.lee.dlqwert.DialogClickHandler2;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import listener.OperationListener;

import state.CopyState;

import java.io.File;
import java.util.ArrayList;

/**
 * The name-conflict choice of a paste: replace, keep both or skip the names that already exist in
 * the destination. The choice is remembered (pref "copy_move") by DialogClickHandler2 kind 2,
 * which then starts the transfer.
 */
public final class CopyMoveDialog {
    /**
     * Taken from source.activity, so the dialog appears on the folder screen that owns the
     * adapter.
     */
    public final FileqwertFolderActivityQw activity;
    public final FolderAdapter source;
    public final ArrayList items;
    public final File destination;
    public final OperationListener listener;
    /**
     * Indexed by conflict mode, 0 replace, 1 keep both and 2 none, the same index that
     * FileqwertFolderActivityQw.copyMoveMode holds.
     */
    public final CheckBox[] checkBoxes = new CheckBox[3];

    public CopyMoveDialog(FolderAdapter source, ArrayList items, File destination, OperationListener listener) {
        this.activity = source.activity;
        this.source = source;
        this.items = items;
        this.destination = destination;
        this.listener = listener;
    }

    public final void show(int conflicts) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.fileqwert_cm_dia_qw, null);
        ((TextView) view.findViewById(R.id.lxfm_fol_act_cm_msg)).setText(conflicts + " item(s) with the same name already exist in the destination folder.");
        this.checkBoxes[0] = (CheckBox) view.findViewById(R.id.lxfm_fol_act_cm_replace);
        this.checkBoxes[1] = (CheckBox) view.findViewById(R.id.lxfm_fol_act_cm_keep);
        this.checkBoxes[2] = (CheckBox) view.findViewById(R.id.lxfm_fol_act_cm_none);
        int mode = FileqwertFolderActivityQw.copyMoveMode;
        // A remembered mode outside 0..2 leaves every box unchecked instead of indexing out of
        // bounds.
        if (mode >= 0 && mode < 3) {
            this.checkBoxes[mode].setChecked(true);
        }
        for (CheckBox box : this.checkBoxes) {
            box.setOnClickListener(new DialogClickHandler2(this.checkBoxes, this.activity, box));
        }
        // The title follows the action: "cp_move" gives Move, and anything else gives Copy.
        final AlertDialog dialog = new AlertDialog.Builder(this.activity)
                .setTitle(this.listener.action.equals("cp_move") ? "Move" : "Copy")
                .setView(view)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", new DismissListener(20))
                .create();
        // The OK button is wired after show because a builder-registered button always dismisses
        // the dialog; replacing its click listener here keeps the dialog open until
        // DialogClickHandler2 kind 2 acts.
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            @Override
            public void onShow(android.content.DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DialogClickHandler2(2, CopyMoveDialog.this, dialog));
            }
        });
        dialog.show();
    }

    /**
     * A paste into target: the rows taken with copy or cut go there ("cp_copy" or "cp_move").
     * With ask set and names already in target, the conflict choice comes first.
     */
    public static void transfer(File target, FolderAdapter adapter, String action, int ask, Uri treeUri) {
        // A paste always takes adapter.copySelection and marks the transfer as a paste.
        transfer(target, adapter, action, ask, treeUri, adapter.copySelection, true);
    }

    /**
     * A transfer of source into target: a paste (the rows taken with copy or cut, which the task
     * takes from the adapter's pendingItems) or, with paste false, Copy to / Move to (source is
     * FileqwertFolderActivityQw.clipboardItems; the task reads the selection through
     * FileListLoader).
     */
    public static void transfer(File target, FolderAdapter adapter, String action, int ask, Uri treeUri, ArrayList source, boolean paste) {
        ArrayList items = new ArrayList();
        // Items whose file has vanished since they were taken are dropped, and a null source
        // counts as empty.
        if (source != null) {
            for (Object o : source) {
                if (((FileItem) o).file.exists()) {
                    items.add(o);
                }
            }
        }
        // When nothing is left, the user is told and no transfer starts.
        if (items.isEmpty()) {
            com.bumptech.glide.f.showAlert(adapter.activity, "Alert", "Nothing to paste.");
            return;
        }
        int conflicts = 0;
        for (Object o : items) {
            FileItem item = (FileItem) o;
            // An item counts as a conflict only when it is not already in target. For example,
            // pasting a from /x (with /t/a present), b from /t itself and c from /x (no /t/c) into
            // /t gives 1.
            if (new File(target, item.name).exists() && !target.getAbsolutePath().equals(item.file.getParent())) {
                conflicts++;
            }
        }
        // CopyState gets 2 for a move and 1 for a copy; the listener carries it to the task
        // together with the tree Uri and the action.
        OperationListener listener = new OperationListener(adapter.activity, treeUri, action, new CopyState(action.equals("cp_move") ? 2 : 1, (byte) 0));
        listener.paste = paste;
        // Only ask == 1 with at least one conflict opens the dialog; any other case runs at once
        // with the remembered mode.
        if (ask == 1 && conflicts > 0) {
            new CopyMoveDialog(adapter, items, target, listener).show(conflicts);
            return;
        }
        startCopyMove(adapter, items, target, ask, listener);
    }

    /** Runs the transfer on its own thread, with the remembered conflict mode. */
    public static void startCopyMove(Object source, ArrayList items, File target, int ask, OperationListener listener) {
        // source must be a FolderAdapter; anything else throws ClassCastException.
        FolderAdapter adapter = (FolderAdapter) source;
        FileTransferTask task = new FileTransferTask(adapter, listener, listener.copyState);
        if (listener.paste) {
            // A paste puts a new copy of the list into pendingItems, so later changes to items do
            // not reach it.
            adapter.pendingItems = new ArrayList(items);
            task.reloadFromCache = true;
        }
        task.targetFolder = target;
        task.moveMode = listener.action.equals("cp_move");
        // Checks are skipped for copies only; moves keep them.
        task.skipChecks = !task.moveMode;
        // copyMoveMode is read when the task is set up, so a choice made in the dialog must be
        // stored before this runs.
        task.operationMode = FileqwertFolderActivityQw.copyMoveMode;
        task.targetTreeUri = listener.treeUri;
        // Each transfer gets its own plain thread rather than a shared executor.
        new Thread(task).start();
    }
}
