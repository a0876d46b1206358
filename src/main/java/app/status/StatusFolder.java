/*
 * Checks whether the messaging app is installed and lists its status files through the storage
 * access framework. openStatusDir resolves a tree uri for a path and listStatuses queries that
 * tree's direct children. The resulting rows go to the activity's folder adapter, each pairing a
 * File under the activity's initialPath for display with a document uri for reading.
 */
package app.status;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.folder.FileItem;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import storage.DocumentUriResolver;

import java.io.File;
import java.util.ArrayList;

/** The status saver's view of the messaging app's status folder. */
public final class StatusFolder {

    public static boolean isWhatsappInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; any
            // other outcome counts as installed.
            context.getPackageManager().getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The status files under the granted tree, as rows whose file is the path they stand for in
     * the status folder and whose uri is the document to read.
     */
    public static ArrayList listStatuses(Activity activity, Uri treeUri) {
        ArrayList rows = new ArrayList();
        // activity must be a FileqwertFolderActivityQw. This cast runs outside the try, so any
        // other activity throws ClassCastException to the caller.
        String folder = ((FileqwertFolderActivityQw) activity).initialPath;
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(children, new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(1);
                // Rows with no name and names starting with a dot are skipped.
                if (name == null || name.startsWith(".")) {
                    continue;
                }
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0));
                rows.add(new FileItem(new File(folder, name), uri));
            }
        } catch (Exception e) {
            // Any failure is logged, and the rows gathered so far are returned, so a failed query
            // yields an empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return rows;
    }

    /** Reads the status folder again (through its tree uri) and shows it. */
    public static void openStatusDir(FileqwertFolderActivityQw activity, String path) {
        Uri treeUri = DocumentUriResolver.getTreeUri(activity, path);
        // Without a tree uri or a folder adapter, nothing is listed or shown.
        if (treeUri == null || activity.folderAdapter == null) {
            return;
        }
        activity.folderAdapter.setItems(path, listStatuses(activity, treeUri));
    }
}
