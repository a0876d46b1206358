/*
 * Handles the confirm press of the folder-access dialog by dismissing it and launching the system
 * folder picker. For a scoped-storage request it first finds the storage root that holds the path.
 * From that root it derives a volume id and the path inside that volume. These two values build
 * the picker's starting document uri and the pending request that the activity's result handling
 * reads later. The request is therefore stored before the picker starts.
 */
package app.folder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import storage.DocumentUriResolver;

import java.io.File;

/**
 * PROCEED of the folder-access dialog. Kind 0 (before scoped storage) opens the document picker
 * for the storage root that holds path; kind 1 (scoped storage) opens it at path itself and
 * leaves the request in DocumentUriResolver.pendingRequest (holder the path, parsers the volume,
 * inputs the path inside the volume) for onActivityResult to check the granted folder against.
 */
public final class SafPermissionClickListener implements DialogInterface.OnClickListener {
    public final FileqwertFolderActivityQw activity;
    public final String path;
    public final int kind;

    public SafPermissionClickListener(FileqwertFolderActivityQw activity, String path, int kind) {
        this.activity = activity;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.kind == 0) {
            StorageAccessHelper.getPersistedUri(this.activity, this.path, false, true);
            return;
        }
        String root = null;
        // The first root in storageRoots that startsWithPath accepts is taken, so the array's
        // order decides between roots.
        for (String candidate : StorageAccessHelper.storageRoots) {
            if (StorageAccessHelper.startsWithPath(this.path, candidate)) {
                root = candidate;
                break;
            }
        }
        // With no matching root the picker is not opened and pendingRequest is left as it was.
        if (root == null) {
            com.bumptech.glide.f.showAlert(this.activity, "Error", "Error in getting file permission");
            return;
        }
        String volume = root.equals(StorageAccessHelper.storageRoots[0]) ? "primary" : new File(root).getName();
        // Example: root /storage/AB12-CD34 and path /storage/AB12-CD34/DCIM give volume AB12-CD34
        // and relative DCIM, and a path equal to its root gives an empty relative part.
        String relative = this.path.length() > root.length() ? this.path.substring(root.length() + 1) : "";
        DocumentUriResolver.pendingRequest = new ImageDecodeTask(0, this.path, volume, relative);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra("android.provider.extra.INITIAL_URI",
                Uri.parse("content://com.android.externalstorage.documents/document/" + Uri.encode(volume + ":" + relative)));
        this.activity.startActivityForResult(intent, StorageAccessHelper.REQUEST_CODE_SAF);
    }
}
