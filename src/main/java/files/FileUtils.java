/*
 * Static helpers with no state of their own besides usbVolume. getMimeType and toUri feed
 * openFile, which wraps a view or send intent in a chooser and then starts it through the Intent
 * overload that copes with a missing app. The naming, formatting and size helpers stand alone, and
 * transfer and startCopyMove only forward to folder.CopyMoveDialog.
 */
package files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import brivelin.app.core.AppUtils2;

/**
 * File helpers shared by the downloads, the file manager, the player and the LAN transfer:
 * MIME types, content Uris, opening and sharing with other apps, unique names, sizes and times.
 */
public final class FileUtils {
    /** Authority of the app's FileProvider (see the manifest). */
    public static final String AUTHORITY = "brivelin.app.core.fileprovider";

    private FileUtils() {
    }

    /** MIME type from the name's extension, lower-cased; null when unknown. */
    public static String getMimeType(String name) {
        if (name == null) return null;
        // The extension is whatever follows the last dot; a name with no dot, or one ending in a
        // dot such as "clip.", has none and gives null.
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) return null;
        // Locale.ROOT keeps lower-casing stable under any device locale; under Turkish rules, for
        // example, "GIF" would otherwise become "gıf" and match nothing.
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The switch answers only when the platform table has no entry, so for an extension the
        // table knows, the table's value wins over the list below.
        if (mime == null) {
            switch (ext) {
                case "mp4": case "m4v": return "video/mp4";
                case "mkv": return "video/x-matroska";
                case "webm": return "video/webm";
                case "3gp": return "video/3gpp";
                case "mp3": return "audio/mpeg";
                case "m4a": return "audio/mp4";
                case "jpg": case "jpeg": return "image/jpeg";
                case "png": return "image/png";
                case "gif": return "image/gif";
                case "webp": return "image/webp";
                case "txt": return "text/plain";
                case "apk": return "application/vnd.android.package-archive";
                default: return null;
            }
        }
        return mime;
    }

    public static Uri toUri(Context context, File file) {
        // The file must lie under a path that the provider configuration exposes; otherwise
        // FileProvider.getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * Hands the file to another app: to view it, or to share it when share is set. uri, when
     * given, is used instead of one made for file.
     */
    public static void openFile(Context context, File file, boolean share, View view, String mimeType, Uri uri) {
        Uri target = uri != null ? uri : toUri(context, file);
        String type = mimeType != null ? mimeType : "*/*";
        Intent intent;
        if (share) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, target);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(target, type);
        }
        // The read grant travels with the inner intent, so the chosen app can open the content Uri
        // without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // createChooser always shows the picker, even when a default app exists; the title shows
        // whether the user is viewing or sharing.
        openFile(context, Intent.createChooser(intent, share ? "Share with" : "Open with"), view);
    }

    public static void openFile(Context context, Intent intent, View view) {
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils2.showMessage(context, "Message", "No app found to open this file.");
        }
    }

    /** name in dir, or "name (1).ext", "name (2).ext"... when taken. */
    public static File uniqueFile(File dir, String name) {
        // The name itself is used when it is free; otherwise the loop counts up from 1 with no
        // upper bound until it finds an unused name.
        File file = new File(dir, name);
        if (!file.exists()) return file;
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, so ".nomedia" becomes ".nomedia (1)", while
        // "a.b.txt" splits at its last dot into "a.b (1).txt".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
            if (!file.exists()) return file;
        }
    }

    /** "m:ss", or "h:mm:ss" from an hour. */
    public static String formatDuration(long millis) {
        // Negative input is clamped to 0. For example, 3725000 ms is 3725 s, so h = 1, m = 2 and s
        // = 5, giving "1:02:05"; 65000 ms gives "1:05", with the minutes unpadded.
        long seconds = Math.max(0L, millis) / 1000L;
        long h = seconds / 3600L, m = (seconds % 3600L) / 60L, s = seconds % 60L;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String formatDate(long millis) {
        // A new SimpleDateFormat on each call means no formatter, which is not thread-safe, is
        // ever shared; the time is shown in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** Key of a file's cached thumbnail: name and size. */
    public static String cacheKey(String name, long size) {
        // The key is the hex hashCode of "name|size", so two files with the same name and size
        // share one thumbnail key.
        return Integer.toHexString((name + "|" + size).hashCode());
    }

    public static String getDisplayName(File file) {
        return file.getName();
    }

    public static boolean isMounted() {
        // Only the fully mounted state counts; a read-only mount reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Asks the media scanner to index the save folder. */
    public static void scanStorage(Context context) {
        // Only the save folder path is passed, with no MIME types and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{brivelin.app.core.MainActivity.getSaveLocation(context)}, null, null);
    }

    /** True when the folder at targetPath has room for source. */
    public static boolean lacksSpace(File source, String targetPath) {
        return new File(targetPath).getUsableSpace() > source.length();
    }

    /** The save folder moves only when the stored one is gone. */
    public static boolean needsMigrate() {
        return false;
    }

    /** Makes sure the app's folders exist. */
    public static void migrate(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and then nothing is
        // created.
        File dir = context.getExternalFilesDir(null);
        if (dir != null && !dir.exists()) dir.mkdirs();
    }

    /** The USB volume among the storage roots, when one is known; the picker gives it its own icon. */
    public static storage.StorageVolumeInfo usbVolume;

    /** A paste into target (file manager); see folder.CopyMoveDialog.transfer. */
    public static void transfer(File target, app.folder.FolderAdapter adapter, String action, int ask, Uri treeUri) {
        folder.CopyMoveDialog.transfer(target, adapter, action, ask, treeUri);
    }

    /** Runs a file-manager transfer; see folder.CopyMoveDialog.startCopyMove. */
    public static void startCopyMove(Object source, java.util.ArrayList items, File target, int ask, listener.OperationListener listener) {
        folder.CopyMoveDialog.startCopyMove(source, items, target, ask, listener);
    }

    /** "Key=value" entries joined by "<|>", one line each, in a dialog titled title (or "Info"). */
    public static void showInfoDialog(Context context, String entries, String title) {
        StringBuilder text = new StringBuilder();
        // Pattern.quote is needed because '|' is regex alternation; unquoted, "<|>" would split at
        // every '<' or '>'.
        for (String entry : entries.split(java.util.regex.Pattern.quote("<|>"))) {
            int eq = entry.indexOf('=');
            // Entries are separated by a blank line; for example, "Size=2 MB<|>Type=mp4" shows
            // "Size: 2 MB", then a blank line, then "Type: mp4".
            if (text.length() > 0) text.append("\n\n");
            // Only the first '=' separates key from value, so "Path=/a=b" shows "Path: /a=b"; an
            // entry with no '=', or one that starts with it, is shown as it is.
            text.append(eq > 0 ? entry.substring(0, eq) + ": " + entry.substring(eq + 1) : entry);
        }
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(title != null ? title : "Info")
                .setMessage(text.toString()).setPositiveButton("OK", null).show();
    }

    /** "widthxheight" of the image at uri, or null when it can't be read. */
    public static String getDimensions(Context context, String uri) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // inJustDecodeBounds makes the decoder read only the header and fill outWidth and
        // outHeight, without allocating any pixels.
        options.inJustDecodeBounds = true;
        try (java.io.InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            android.graphics.BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // A malformed Uri string or an unreadable stream yields null rather than an exception.
            return null;
        }
        // Data that is not a decodable image leaves the sizes non-positive, so null is returned.
        return options.outWidth > 0 && options.outHeight > 0 ? options.outWidth + "x" + options.outHeight : null;
    }
}
