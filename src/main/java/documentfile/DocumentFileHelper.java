/*
 * Maps plain file paths to documents under a granted tree and performs delete and copy there.
 * findUri is the shared step: it picks the longest storage root containing the file, takes the
 * volume part of the tree's document id and appends the path below the root. delete and copy build
 * on it and return null on success or an error text. The tree uri must cover the target, since the
 * built document id is used as is.
 */
package documentfile;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.folder.StorageAccessHelper;

import files.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations through a persisted document tree: a path is turned into the document id of the
 * same file under the tree ("primary:DCIM/a.jpg") and written with DocumentsContract.
 */
public final class DocumentFileHelper {

    /** The document uri of file under treeUri, or null when file lies under no storage root. */
    public static Uri findUri(Uri treeUri, File file) {
        // A null tree or file gives null rather than an exception.
        if (treeUri == null || file == null) {
            return null;
        }
        String path = file.getAbsolutePath();
        String root = null;
        for (String r : StorageAccessHelper.storageRoots) {
            // The longest matching root wins, so a nested root is preferred over the one
            // containing it.
            if (StorageAccessHelper.startsWithPath(path, r) && (root == null || r.length() > root.length())) {
                root = r;
            }
        }
        if (root == null) {
            return null;
        }
        String treeId = DocumentsContract.getTreeDocumentId(treeUri);
        int colon = treeId.indexOf(':');
        // The volume is the tree id up to its first colon, or the whole id when it has none; a
        // tree id of "primary:Download" gives "primary".
        String volume = colon >= 0 ? treeId.substring(0, colon) : treeId;
        // The +1 skips the separating slash: root /storage/emulated/0 and path
        // /storage/emulated/0/DCIM/a.jpg give DCIM/a.jpg and the id primary:DCIM/a.jpg, while the
        // root itself gives an empty relative part.
        String relative = path.length() > root.length() ? path.substring(root.length() + 1) : "";
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, volume + ":" + relative);
    }

    /** Deletes file through the tree; null on success, else the error text. */
    public static String delete(Activity activity, File file, Uri treeUri) {
        Uri uri = findUri(treeUri, file);
        // Reached when the file lies under no known storage root.
        if (uri == null) {
            return "Error: [SAF] Delete uri not found";
        }
        try {
            // A false result and a thrown exception both end in the same error text below.
            if (DocumentsContract.deleteDocument(activity.getContentResolver(), uri)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Error: [SAF] Delete failed";
    }

    /**
     * Copies source (or the content at sourceUri) into targetFolder under name, creating the
     * document in targetDir, or the folder found under the tree when targetDir is null.
     */
    public static String copy(Activity activity, File source, File targetFolder, Uri treeUri, Uri targetDir, String name, Uri sourceUri) {
        ContentResolver resolver = activity.getContentResolver();
        // An explicit targetDir wins; otherwise the folder's document uri is built from the tree.
        Uri dir = targetDir != null ? targetDir : findUri(treeUri, targetFolder);
        if (dir == null) {
            return "Target Folder Not Found";
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // The MIME type comes from the name; when it is unknown, a generic binary type is used
            // so the document can still be created.
            String mime = FileUtils.getMimeType(name);
            Uri created = DocumentsContract.createDocument(resolver, dir, mime != null ? mime : "application/octet-stream", name);
            if (created == null) {
                return "Error: [SAF] File creation failed";
            }
            in = sourceUri != null ? resolver.openInputStream(sourceUri) : new FileInputStream(source);
            // Input was opened from sourceUri when it is given, else from source; the output goes
            // to the newly created document.
            out = resolver.openOutputStream(created);
            byte[] buffer = new byte[65536];
            int n;
            // There is no cancel check here, so once started the whole file is copied.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The streams are still closed by the finally block after this return.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from creating, opening or copying becomes an error text prefixed with
            // [SAF].
            return "Error: [SAF] " + e.getMessage();
        } finally {
            try { if (in != null) in.close(); } catch (Exception ignored) { }
            try { if (out != null) out.close(); } catch (Exception ignored) { }
        }
    }
}
