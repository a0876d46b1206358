/*
 * Keeps each download's state in one preference file and removes its traces from disk, the
 * preferences and memory. Strings go through com.bumptech.glide.f.stringPref, while the id set and
 * longs are read and written directly with FILE put in front of the key. The text helpers build
 * row and notification strings, the rows as HTML. saveDownload and deleteFile end a download's
 * life: one keeps its record, the other clears the record, the id-set entry, the extra key, the
 * total-length key and the in-memory map entry.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Formatter;

import java.io.File;
import java.util.Set;

import brivelin.app.lee.dlqwert.DownloadInfo;

/**
 * Stored download records and their texts. Records live in the app's preference file
 * "brivelin.app.lee" under the same key scheme as com.bumptech.glide.f.stringPref: the set of ids, one
 * JSON record per id, the total length under "<id>CL", the source URL under
 * HttpExchange.extraKey(id). A null value reads; anything else is stored.
 */
public final class DownloadRecords {
    /**
     * Serves both as the file name and as the key prefix, so the id set is stored under
     * "brivelin.app.leedl_ids".
     */
    private static final String FILE = "brivelin.app.lee";

    private DownloadRecords() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Reads (value null) or stores a string; "_remove" deletes it. */
    public static String getOrSetString(Context context, String name, String value) {
        return com.bumptech.glide.f.stringPref(context, name, value);
    }

    /** The JSON record of one download. */
    public static String downloadData(Context context, String id, String json) {
        return getOrSetString(context, id, json);
    }

    /** The ids of the stored downloads; ids null reads. */
    public static Set<String> downloadIds(Context context, Set<String> ids) {
        // The set is returned as the preferences hold it, and SharedPreferences sets must not be
        // changed in place, so callers copy before editing, as deleteFile does.
        if (ids == null) return prefs(context).getStringSet(FILE.concat("dl_ids"), null);
        // apply writes in the background, so a read right after this call already sees the new set
        // in memory.
        prefs(context).edit().putStringSet(FILE.concat("dl_ids"), ids).apply();
        return null;
    }

    public static long getLong(Context context, String name, long defaultValue) {
        // The name is prefixed too, so getLong(context, "5CL", 0) reads "brivelin.app.lee5CL".
        return prefs(context).getLong(FILE.concat(name), defaultValue);
    }

    public static void putLong(Context context, String name, long value) {
        prefs(context).edit().putLong(FILE.concat(name), value).apply();
    }

    /**
     * "done/total" of a stored download, from its part file and chunk files on disk; null when
     * its total length is not known.
     */
    public static String progressText(Context context, DownloadInfo info) {
        // Also null when the destination folder is unknown, since the files on disk cannot be
        // found.
        if (info.totalBytes <= 0 || info.destinationPath == null) return null;
        long done = 0L;
        // For id 7, the part file is "7.fxdl" and the chunk folder is ".7", both inside
        // destinationPath.
        File part = new File(info.destinationPath, info.id + ".fxdl");
        if (part.exists()) done += part.length();
        // listFiles gives null when the chunk folder is missing, which then adds nothing.
        File[] chunks = new File(info.destinationPath, "." + info.id).listFiles();
        if (chunks != null) for (File chunk : chunks) done += chunk.length();
        // For example, a part file of 1,000,000 bytes, two chunks of 500,000 and a total of
        // 4,000,000 give 2,000,000 done; each side is formatted by Formatter.formatFileSize and
        // the two are joined with a slash.
        return Formatter.formatFileSize(context, done) + "/" + Formatter.formatFileSize(context, info.totalBytes);
    }

    // ---- download texts and files (brivelin.app.lee.dlqwert)

    /** Progress text "done/total". */
    public static String formatProgress(String done, String total) {
        return done + "/" + total;
    }

    /** Time left from seconds: "45s left", "3m 5s left", "1h 2m left". */
    public static String formatRemaining(long seconds) {
        // 45 gives "45s left"; a negative count also lands here, for example "-5s left".
        if (seconds < 60L) return seconds + "s left";
        // 185 gives 3 minutes with 5 seconds over, "3m 5s left".
        if (seconds < 3600L) return (seconds / 60L) + "m " + (seconds % 60L) + "s left";
        // From an hour on, seconds are dropped: 3720 gives "1h 2m left".
        return (seconds / 3600L) + "h " + ((seconds % 3600L) / 60L) + "m left";
    }

    /** Row text of a finished download: "✔ Download finished ● size". */
    public static android.text.Spanned formatDescription(Context context, String size) {
        // size is inserted without HTML escaping, so it must be plain text with no markup
        // characters.
        return android.text.Html.fromHtml("<b>&#10004; Download finished</b> &#9679; " + size, 0);
    }

    public static android.text.Spanned buildSizeText(Context context, String size) {
        return formatDescription(context, size);
    }

    /**
     * Row text of a failed download: the error (a mismatch gets "tap to fix"), then the progress
     * so far.
     */
    public static android.text.Spanned buildErrorText(String progress, boolean mismatch) {
        String text = mismatch ? "<b>&#10006; Download error</b> &#9679; Tap to fix" : "<b>&#10006; Download error</b> &#9679; Tap to retry";
        // The progress, when given, follows a second bullet, for example "... Tap to retry ● 2
        // MB/4 MB".
        if (progress != null) text = text + " &#9679; " + progress;
        return android.text.Html.fromHtml(text, 0);
    }

    /** Notification text of a failed download. */
    public static android.text.Spanned formatHtml(String error, boolean mismatch) {
        // Unlike the row texts, this text is HTML-escaped before the bold tags are added, and a
        // null error reads "Error".
        String text = mismatch ? "Server file changed, please restart the download" : (error != null ? error : "Error");
        return android.text.Html.fromHtml("<b>&#10006; " + android.text.TextUtils.htmlEncode(text) + "</b>", 0);
    }

    /** Progress text of a stopped download, as progressText. */
    public static String getOutputPath(Context context, DownloadInfo info) {
        return progressText(context, info);
    }

    /** The row icon of a received file: the system's play, speaker or gallery icon, else the file icon. */
    public static int detectMediaType(String name, String mimeType) {
        // A null MIME type cannot be prefix-tested, so it falls straight back to the file icon.
        if (mimeType == null) return getIconResource(name, mimeType);
        // Matched by prefix, so "video/mp4" gets the play icon.
        if (mimeType.startsWith("video")) return android.R.drawable.ic_media_play;
        if (mimeType.startsWith("audio")) return android.R.drawable.ic_lock_silent_mode_off;
        if (mimeType.startsWith("image")) return android.R.drawable.ic_menu_gallery;
        return getIconResource(name, mimeType);
    }

    /** The list and notification icon of a file. */
    public static int getIconResource(String name, String mimeType) {
        // Returns the same icon whatever the name and MIME type.
        return brivelin.app.core.R.drawable.fxdl_ic_file;
    }

    /**
     * Called when a download's task ends: a finished download (finalPath set) has its emptied
     * chunk folder removed and its record written again with the final name; one deleted while it
     * ran (never finished) has its files, path included when given, and its record deleted.
     */
    public static void saveDownload(Context context, DownloadInfo info, String path) {
        // A null finalPath means the download never finished, so everything it left behind is
        // deleted instead of kept.
        if (info.finalPath == null) {
            deleteFile(context, info, path);
            return;
        }
        if (info.destinationPath != null) {
            // The chunk folder is removed before the record is written again.
            deleteTree(new File(info.destinationPath, "." + info.id));
        }
        com.bumptech.glide.f.saveDownload(context, info);
    }

    /**
     * Deletes a download: its file (path, may be null), part and chunk files, its records, and
     * its entry in the download map.
     */
    public static void deleteFile(Context context, DownloadInfo info, String path) {
        // The results of the deletes are ignored, so files that are already gone make no
        // difference.
        if (path != null) new File(path).delete();
        if (info.destinationPath != null) {
            new File(info.destinationPath, info.id + ".fxdl").delete();
            // The "extra<id>.fxdl" file is removed as well as the part file.
            new File(info.destinationPath, "extra" + info.id + ".fxdl").delete();
            deleteTree(new File(info.destinationPath, "." + info.id));
        }
        String id = String.valueOf(info.id);
        // The stored set is copied before the id is removed, because the returned set must not be
        // changed; when the id is absent, the set is not rewritten.
        Set<String> ids = downloadIds(context, null);
        if (ids != null && ids.contains(id)) {
            Set<String> left = new java.util.HashSet<>(ids);
            left.remove(id);
            downloadIds(context, left);
        }
        // "_remove" deletes the string keys through getOrSetString.
        getOrSetString(context, id, "_remove");
        getOrSetString(context, app.report.encoding.HttpExchange.extraKey(info.id), "_remove");
        // The total length is a long, so its key is removed directly with the FILE prefix instead
        // of through stringPref.
        prefs(context).edit().remove(FILE.concat(com.bumptech.glide.f.totalBytesKey(id))).apply();
        // The in-memory map may not exist yet, so it is checked for null first.
        if (brivelin.app.lee.dlqwert.Constants.downloads != null) {
            brivelin.app.lee.dlqwert.Constants.downloads.remove(info.id);
        }
    }

    private static void deleteTree(File file) {
        // Children are deleted first because File.delete fails on a non-empty folder; for a plain
        // file listFiles is null, so the file is deleted directly.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    /** Removes a media store entry; null does nothing. */
    public static void deleteMediaEntry(Context context, android.net.Uri uri) {
        if (uri == null) return;
        // Failures such as a missing entry or a denied permission are printed, not thrown.
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
