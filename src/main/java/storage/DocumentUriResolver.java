/*
 * Helpers for checking free space and for deciding whether a folder can be written through the
 * storage-access framework. transferTo ties them together: isRestricted sends roots and their
 * Android/data or Android/obb folders to the restriction dialog, Downloads folders go ahead
 * without a tree, and any other target needs a persisted tree uri from resolveUri, which otherwise
 * asks for access. Only then does the copy or move start. pendingRequest is the shared slot for a
 * request that is waiting on the picker.
 */
package storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.File;

/**
 * Storage-space and document-access helpers of the downloads and the file manager.
 */
public final class DocumentUriResolver {
    /** Below this many free bytes a volume counts as low on space. */
    public static final long LOW_SPACE_BYTES = 50L * 1024L * 1024L;

    private DocumentUriResolver() {
    }

    /** True when the volume holding path has less than LOW_SPACE_BYTES free. */
    public static boolean isLowOnSpace(Context context, String path) {
        // The path is climbed to its nearest existing folder, because File.getUsableSpace reports
        // 0 for a path that does not exist; when no ancestor exists the answer is false.
        File dir = new File(path);
        while (dir != null && !dir.exists()) dir = dir.getParentFile();
        // The threshold is 50 MiB, 52,428,800 bytes, so 52,428,799 free bytes counts as low and
        // 52,428,800 does not.
        return dir != null && dir.getUsableSpace() < LOW_SPACE_BYTES;
    }

    /** Opens the system storage screen, where the user can free space on the volume of path. */
    public static void requestAccess(Activity activity, String[] roots, String path) {
        // roots and path do not change the intent; the same general storage screen opens for every
        // volume.
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        try {
            // If the screen cannot be opened, the exception is swallowed and nothing is shown.
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /** The folder-access request whose picker result FileqwertFolderActivityQw waits for. */
    public static app.folder.ImageDecodeTask pendingRequest;

    /**
     * True where Android 11+ grants no folder access through the document picker: a storage root
     * itself and its Android/data and Android/obb folders.
     */
    public static boolean isRestricted(String path, String[] roots) {
        // The root itself is compared ignoring case, so "/STORAGE/EMULATED/0" matches the root
        // "/storage/emulated/0"; the data and obb folders are tested with startsWithPath.
        for (String root : roots) {
            if (path.equalsIgnoreCase(root)
                    || app.folder.StorageAccessHelper.startsWithPath(path, root + "/Android/data")
                    || app.folder.StorageAccessHelper.startsWithPath(path, root + "/Android/obb")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The persisted tree uri granted for path or a folder above it (key "saf_key" and the hash of
     * the lower-cased, trimmed folder path), or null. With none and silent false, the folder-access
     * dialog for path is shown.
     */
    public static android.net.Uri resolveUri(Activity activity, String path, boolean silent, boolean requestAccess) {
        // The granted permissions are read once, before the walk up the tree.
        java.util.List<android.content.UriPermission> perms = activity.getContentResolver().getPersistedUriPermissions();
        // The walk starts at path itself and climbs to the filesystem root, so a grant on a deeper
        // folder is found before one above it.
        for (File f = new File(path); f != null; f = f.getParentFile()) {
            // The key is "saf_key" followed by the int hash of the lower-cased, trimmed path, so a
            // negative hash gives a key like "saf_key-123", and paths that differ only in case
            // share one key.
            String stored = com.bumptech.glide.f.stringPref(activity, "saf_key" + f.getAbsolutePath().toLowerCase().trim().hashCode(), null);
            if (stored == null) {
                continue;
            }
            for (android.content.UriPermission perm : perms) {
                // A stored uri counts only while it is still among the persisted permissions; a
                // revoked grant is skipped and the walk goes on to the parent.
                if (stored.equalsIgnoreCase(perm.getUri().toString())) {
                    return perm.getUri();
                }
            }
        }
        // The dialog appears only when silent is false and the caller is a folder activity;
        // anywhere else a missing grant just yields null.
        if (!silent && activity instanceof brivelin.app.lee.fileqwert.FileqwertFolderActivityQw) {
            brivelin.app.lee.fileqwert.FileqwertFolderActivityQw folderActivity = (brivelin.app.lee.fileqwert.FileqwertFolderActivityQw) activity;
            android.view.View view = android.view.LayoutInflater.from(activity).inflate(brivelin.app.core.R.layout.fileqwert_saf_dia_qw, null);
            ((android.widget.ImageView) view.findViewById(brivelin.app.core.R.id.lxfm_saf_img)).setImageResource(brivelin.app.core.R.drawable.saf_high);
            ((android.widget.TextView) view.findViewById(brivelin.app.core.R.id.lxfm_saf_perm_instr)).setText("On clicking the \"PROCEED\" button, a new document window will open. Navigate to the bottom and click on the \"USE THIS FOLDER \" button to grant access to the requested folder.");
            // PROCEED hands the folder activity, path and mode 1 to SafPermissionClickListener,
            // and CANCEL only closes the dialog.
            new androidx.appcompat.app.AlertDialog.Builder(activity).setView(view)
                    .setPositiveButton("PROCEED", new app.folder.SafPermissionClickListener(folderActivity, path, 1))
                    .setNegativeButton("CANCEL", null).create().show();
        }
        // null is returned whether or not the dialog was shown, so the result alone does not tell
        // the two cases apart.
        return null;
    }

    /** The persisted tree uri for path, asking nothing. */
    public static android.net.Uri getTreeUri(Activity activity, String path) {
        // silent is true, so no dialog ever comes from this call.
        return resolveUri(activity, path, true, false);
    }

    /**
     * Explains that the system forbids the operation in path; PROCEED (DialogShowListener mode 0,
     * then DialogClickHandler2 kind 5) opens the Files app, and extra "_from_cp" also hides the
     * paste bar. holder, a dialog, is closed with it.
     */
    public static void showRestrictionDialog(Activity activity, String title, String message, String[] roots, String path, String extra, Object holder) {
        // PROCEED gets no listener here; the show listener below receives the dialog with roots,
        // path, extra and holder, so its action can only be wired up once the dialog exists and is
        // shown.
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(title).setMessage(message)
                .setPositiveButton("PROCEED", null)
                .setNegativeButton("CANCEL", null).create();
        dialog.setOnShowListener(new app.folder.DialogShowListener(dialog, activity, roots, path, extra, holder));
        dialog.show();
    }

    /** PROCEED of the restriction dialog: opens the Files app, where the user can do it. */
    public static void persistFolderAccess(Context context, String[] roots, String path) {
        // getLaunchIntentForPackage returns null when the Files app is not installed, which leads
        // to the toast instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.nbu.files");
        if (intent == null) {
            android.widget.Toast.makeText(context, "Files app not found", android.widget.Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // A failure to launch is printed, not rethrown, so the caller carries on.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy to / Move to on Android 11+: the rows kept in clipboardItems go into targetPath when
     * it is a Downloads folder or has a granted tree. null when the transfer started;
     * "err_suppress_alert" or "error_perm" when a dialog about access was shown instead.
     */
    public static String transferTo(brivelin.app.lee.fileqwert.FileqwertFolderActivityQw activity, String targetPath, android.content.DialogInterface dialog, boolean isCopy) {
        // The volume roots come from the shared list kept by StorageAccessHelper.
        String[] roots = app.folder.StorageAccessHelper.storageRoots;
        // The restriction check comes first, so no folder access is ever requested for a path the
        // picker cannot grant.
        if (isRestricted(targetPath, roots)) {
            showRestrictionDialog(activity, isCopy ? "Copy To..." : "Move To...", (isCopy ? "Copying" : "Moving") + " contents to this directory is prohibited by the system unless you use Google Files app to do so.\n\nClick \"PROCEED\" to open Google Files app.", roots, targetPath, null, dialog);
            // The caller reads this value as "a dialog was already shown", so it shows no alert of
            // its own.
            return "err_suppress_alert";
        }
        boolean inDownloads = false;
        for (String root : roots) {
            // Downloads under any volume counts; for the root "/storage/emulated/0" the prefix is
            // "/storage/emulated/0/Download".
            if (app.folder.StorageAccessHelper.startsWithPath(targetPath, new File(root, android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                inDownloads = true;
                break;
            }
        }
        android.net.Uri treeUri = null;
        // A Downloads target skips the tree lookup, and treeUri stays null for the transfer.
        if (!inDownloads) {
            // silent is false here, so a missing grant may show the access dialog before
            // "error_perm" is returned.
            treeUri = resolveUri(activity, targetPath, false, false);
            if (treeUri == null) {
                return "error_perm";
            }
        }
        // The mode text "cp_copy" or "cp_move", the shared copyMoveAsk setting and the shared
        // clipboardItems decide what is moved and how conflicts are asked about.
        folder.CopyMoveDialog.transfer(new File(targetPath), activity.folderAdapter, isCopy ? "cp_copy" : "cp_move",
                brivelin.app.lee.fileqwert.FileqwertFolderActivityQw.copyMoveAsk, treeUri,
                brivelin.app.lee.fileqwert.FileqwertFolderActivityQw.clipboardItems, false);
        return null;
    }
}
