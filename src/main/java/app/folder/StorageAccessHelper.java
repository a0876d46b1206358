/*
 * Decides whether a path under one of the known storage roots can be written directly. When it
 * cannot, the helper looks for a persisted Storage Access Framework tree grant or starts the steps
 * to get one. The static storageRoots array must be filled before the write check and the grant
 * lookup run; index 0 is treated as the primary volume. Path matching is a case-insensitive string
 * prefix test, so a root also matches sibling folders whose names begin with it.
 */
package app.folder;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import brivelin.app.core.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.core.AppUtils2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public abstract class StorageAccessHelper {
    public static String[] storageRoots = new String[0];
    public static String pendingRoot;
    public final static HashMap cache = new HashMap();
    public final static int REQUEST_CODE_SAF = 42;

    /**
     * Without scoped storage, a single root or a path under the first root counts as writable at
     * once, and other paths are probed on disk. For example, with roots /storage/emulated/0 and
     * /storage/sdcard1, /storage/emulated/0/Music returns true while /storage/sdcard1/Music is
     * probed. With scoped storage, only paths under a root's Downloads folder skip the probe.
     */
    public static boolean canWriteToPath(String path) {
        if (!AppUtils2.isScopedStorage()) {
            if (storageRoots.length == 1) {
                return true;
            }
            if (storageRoots.length != 1 && !startsWithPath(path,
                    storageRoots[0])) {
                return testWritable(path);
            }
            return true;
        } else {
            // paths inside a Downloads folder of any storage root count as writable
            boolean writable = false;
            String[] roots = storageRoots;
            for (String storageRoot : roots) {
                File dataDir = new File(storageRoot,
                        Environment.DIRECTORY_DOWNLOADS);
                if (startsWithPath(path, dataDir.getAbsolutePath())) {
                    writable = true;
                    break;
                }
            }
            if (!writable) {
                writable = testWritable(path);
            }
            return writable;
        }
    }

    /**
     * The parent is quoted, so regex characters in it match literally. "/storage/Emulated/0/x"
     * matches parent "/storage/emulated/0", but so does "/storage/emulated/01", because no
     * separator is required.
     */
    public static boolean startsWithPath(String path,
                                         String parentPath) {
        return path.matches("(?i)^"
                + Pattern.quote(parentPath) + ".*");
    }

    /**
     * Replaces only a leading, case-insensitive occurrence of prefix. newPrefix is a replacement
     * string, so any $ or backslash in it is read as a group reference or an escape.
     */
    public static String replacePrefix(String path, String prefix,
                                       String newPrefix) {
        return path.replaceFirst("(?i)^" + Pattern.quote(prefix), newPrefix);
    }

    // probes write access by creating and removing a marker file
    public static boolean testWritable(String folder) {
        // A leftover marker counts as success only if it can be deleted. Otherwise the marker is
        // created and then deleted; a failed create, including the IOException thrown for a
        // missing folder, returns false.
        File marker = new File(folder, ".test_file_ph");
        boolean result = false;
        if (marker.exists()) {
            result = marker.delete();
        } else {
            try {
                result = marker.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (result) {
                result = marker.delete();
            }
        }
        return result;
    }

    /**
     * Returns the persisted tree URI for the first root that prefixes path, or null. A path under
     * no root returns null without any prompt. With silent false and no grant, it either launches
     * the system folder picker or shows the explanation dialog, and still returns null for this
     * call.
     */
    public static Uri getPersistedUri(
            FileqwertFolderActivityQw activity,
            String path, boolean silent, boolean requestAccess) {
        String matchedRoot = null;
        for (String root : storageRoots) {
            if (startsWithPath(path, root)) {
                matchedRoot = root;
                break;
            }
        }
        Uri uri = null;
        if (matchedRoot != null) {
            // The key uses the hash of the trimmed, lowercased root, so roots that differ only in
            // case or outer spaces share one stored entry.
            int id = matchedRoot.toLowerCase().trim().hashCode();
            String stored = com.bumptech.glide.f.stringPref(activity,
                    "saf_key" + id, null);
            // The stored string is compared, ignoring case, with the app's current persisted
            // grants; when none matches, the same key is passed "_remove".
            if (stored != null) {
                List<UriPermission> perms = activity
                        .getContentResolver().getPersistedUriPermissions();
                for (int i = 0, size = perms.size(); i < size; i++) {
                    Uri granted = perms.get(i).getUri();
                    if (stored.equalsIgnoreCase(granted.toString())) {
                        uri = granted;
                        break;
                    }
                }
                if (uri == null) {
                    com.bumptech.glide.f.stringPref(activity,
                            "saf_key" + id, "_remove");
                }
            }
            if (!silent && uri == null) {
                if (requestAccess) {
                    // The root is recorded before launching because the picker's result arrives
                    // later through the activity under REQUEST_CODE_SAF.
                    pendingRoot = matchedRoot;
                    String saf;
                    Intent intent = new Intent(
                            Intent.ACTION_OPEN_DOCUMENT_TREE);
                    String initial;
                    // With fewer than two roots, or a path on the first root, the picker starts at
                    // the primary volume. Otherwise it starts at the document named after the
                    // matching root's folder name followed by an encoded colon.
                    if (storageRoots.length < 2 || startsWithPath(path, storageRoots[0])) {
                        saf = "content://com.android.externalstorage.documents/document/"
                                + "primary" + Uri.encode(":");
                        intent.putExtra("android.provider.extra.INITIAL_URI",
                                Uri.parse(saf));
                    } else {
                        initial = storageRoots[1];
                        for (String root : storageRoots) {
                            if (startsWithPath(path, root)) {
                                initial = root;
                                break;
                            }
                        }
                        saf = "content://com.android.externalstorage.documents/document/"
                                + new File(initial).getName()
                                + Uri.encode(":");
                        intent.putExtra("android.provider.extra.INITIAL_URI",
                                Uri.parse(saf));
                    }
                    activity.startActivityForResult(intent, REQUEST_CODE_SAF);
                } else {
                    showSafDialog(activity, path);
                }
            }
        }
        return uri;
    }

    /**
     * Android 8.0 and later get short instructions and an illustration; older versions show the
     * title message and a four-step guide. Proceed passes the activity and folder to
     * SafPermissionClickListener with code 0, and the dialog has no other button.
     */
    public static void showSafDialog(
            final FileqwertFolderActivityQw activity,
            String targetFolder) {
        View saf = LayoutInflater.from(activity).inflate(
                R.layout.fileqwert_saf_dia_qw, null);
        TextView tv = saf.findViewById(
                R.id.lxfm_saf_perm_instr);
        ImageView img = saf.findViewById(
                R.id.lxfm_saf_img);
        TextView alert = saf.findViewById(
                R.id.lxfm_saf_title_msg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tv.setText("On clicking the \"PROCEED\" button, a new"
                    + " document window will open. Navigate to the bottom and click on the "
                    + "\"USE THIS FOLDER \" button to grant access to the requested folder.");
            img.setImageResource(R.drawable.saf_high);
        } else {
            alert.setVisibility(View.VISIBLE);
            tv.setText("On clicking the \"PROCEED\" button, a new document window"
                    + " will open. On opening, do the following as instructed below -\n"
                    + "1. Navigate to the top right corner and click on the \"MORE OPTIONS\".\n"
                    + "2. Click on the \"SHOW SD CARD\" option to reveal all the storages mounted"
                    + " to your device.\n"
                    + "3. Then from left hand side, select the desired external SD card you wish"
                    + " to perform any operation on.\n"
                    + "4. Now,click on the \"SELECT SD CARD\" button at the bottom.");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(saf);
        builder.setPositiveButton("Proceed", new SafPermissionClickListener(activity, targetFolder, 0));
        builder.create().show();
    }
}
