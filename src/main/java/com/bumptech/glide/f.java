/*
 * Groups unrelated static helpers used across the app: tracing checks, provider-file line parsing,
 * a lookup of a tagged block in a mapped binary file, preferences, colour and text utilities,
 * dialogs, media opening, download records and FFmpeg sessions. Download records are split in two:
 * saveDownload writes the id set and one JSON record per id through DownloadRecords, and
 * loadDownloads rebuilds Constants.downloads from them, so the JSON keys in both must stay in
 * step. Preferences share one private store whose keys are the store name followed by the caller's
 * name. The only mutable state held here is the cached reflection handle for tracing and the
 * per-thread scratch array.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Trace;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import errors.Failures;
import files.FileUtils;
import kotlin.jvm.functions.Function1;
import brivelin.app.core.DismissListener;
import brivelin.app.core.MainActivity;
import brivelin.app.core.NewExoAct;
import brivelin.app.lee.dlqwert.Constants;
import brivelin.app.lee.dlqwert.DownloadInfo;
import brivelin.app.lee.dlqwert.DownloadJob;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;
import metadata.MetadataTable;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.Session;
import storage.DownloadRecords;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.ServiceConfigurationError;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that share this class: app preferences, alerts, download records, FFmpeg runs,
 * and small text, colour and trace utilities.
 */
public abstract class f {

    /** Per-thread scratch array of isLight, created on first use; it receives X, Y, Z. */
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    /**
     * Cached together with traceTagApp on the first reflective call below Android Q; if the lookup
     * throws, the method stays null and later calls retry it.
     */
    public static Method isTagEnabledMethod;
    public static long traceTagApp;
    public static Boolean a;
    public static boolean isTraceEnabled() {
        // Android Q added a public Trace.isEnabled, so reflection is only needed on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return Trace.isEnabled();

        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", new Class[]{long.class});
            }
            // isTagEnabled takes the tag as a long, and its boxed result is unboxed here.
            return (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // A failure inside isTagEnabled itself arrives wrapped: an unchecked cause is rethrown
            // unchanged, any other cause goes to Failures.propagate, and false is returned only if
            // that returns.
            if (e instanceof InvocationTargetException) {
                Throwable cause = ((InvocationTargetException) e).getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                else Failures.propagate(cause);
                return false;
            }
            // Lookup or access failures, such as a missing field or method, are logged at verbose
            // level and treated as tracing being off.
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return false;
    }
    /**
     * The message is the provider's fully qualified name, then ": ", then the text; the error is
     * unchecked, so callers need no throws clause.
     */
    public static void fail(Class<?> providerClass, String message) {
        throw new ServiceConfigurationError(providerClass.getName() + ": " + message);
    }

    /**
     * Message reads "provider: url:line: text". Since fail always throws, the trailing throw null is
     * never reached.
     */
    public static void failAt(Class<?> providerClass, URL configFileUrl, int lineNumber, String message) { fail(providerClass, configFileUrl + ":" + lineNumber + ": " + message); throw null; }
    // Reads one provider-configuration line; returns the next line number, or -1 at the end of input.
    public static int parseLine(Class<?> providerClass, URL configFileUrl, BufferedReader r, int lineNumber, ArrayList<String> names, TreeSet<String> seen) { try { String ln = r.readLine(); if (ln == null) return -1; int ci = ln.indexOf('#'); if (ci >= 0) ln = ln.substring(0, ci); final String n = ln.trim(); final int m = n.length(); if (m != 0) { if ((n.indexOf(' ') >= 0) || (n.indexOf('\t') >= 0)) {failAt(providerClass, configFileUrl, lineNumber, "Illegal configuration-file syntax"); throw null;}; int cp = n.codePointAt(0); if (!Character.isJavaIdentifierStart(cp)) {failAt(providerClass, configFileUrl, lineNumber, "Illegal provider-class name: " + n); throw null;}; for (int i = Character.charCount(cp); i < m; i += Character.charCount(cp)) { cp = n.codePointAt(i); if (!Character.isJavaIdentifierPart(cp) && (cp != '.')) {failAt(providerClass, configFileUrl, lineNumber, "Illegal provider-class name: " + n); throw null;}}; if (!seen.contains(n)) { names.add(n); seen.add(n);} } return lineNumber + 1; } catch (Throwable z) { throw sneakyThrow(z); }}

    // Walks the table directory to find the tagged metadata block and reads its root table.
    public static MetadataTable readMetadataTable(MappedByteBuffer mappedBuffer) {
        // A duplicate shares the bytes but has its own position and byte order, so the caller's
        // mapped buffer is unaffected by the seeks and by the later switch to little-endian.
        ByteBuffer buffer = mappedBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4);
        // After skipping a 4-byte header field, the 16-bit table count is read as unsigned; any
        // count above 100 is rejected as unreadable.
        int tableCount = buffer.getShort() & 0xffff;
        if (tableCount > 100) {
            Failures.fail("Cannot read metadata.");
            return null;
        }
        ((Buffer) buffer).position(buffer.position() + 6);
        long metaOffset = -1L;
        // Each directory entry is 16 bytes: tag, a skipped int, the table offset read as unsigned
        // 32-bit, and another skipped int. The scan stops at the first entry with the wanted tag.
        for (int i = 0; i < tableCount; i++) {
            int tag = buffer.getInt();
            ((Buffer) buffer).position(buffer.position() + 4);
            long offset = buffer.getInt() & 0xffffffffL;
            ((Buffer) buffer).position(buffer.position() + 4);
            if (tag == 1835365473) {
                metaOffset = offset;
                break;
            }
        }
        // metaOffset stays -1 when no entry matched, which falls through to the failure below;
        // otherwise the buffer seeks to metaOffset and skips 12 bytes to reach the group count.
        if (metaOffset != -1L) {
            ((Buffer) buffer).position(buffer.position() + (int) (metaOffset - buffer.position()));
            ((Buffer) buffer).position(buffer.position() + 12);
            long groupCount = buffer.getInt() & 0xffffffffL;
            // Each group record is 12 bytes: tag, an offset relative to metaOffset, and an int
            // that is read and dropped. Either of two tags is accepted, and the first match wins.
            for (int i = 0; i < groupCount; i++) {
                int tag = buffer.getInt();
                long dataOffset = buffer.getInt() & 0xffffffffL;
                buffer.getInt();
                if (tag == 1164798569 || tag == 1701669481) {
                    ((Buffer) buffer).position((int) (dataOffset + metaOffset));
                    MetadataTable table = new MetadataTable();
                    // Data inside the block is little-endian, unlike the big-endian directory
                    // before it.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // The int at the block start is an offset from that same position to the root
                    // table. Example: metaOffset 400 and dataOffset 64 put the position at 464,
                    // and a stored 12 makes rootPosition 476.
                    int rootPosition = buffer.position() + buffer.getInt(buffer.position());
                    table.buffer = buffer;
                    table.rootPosition = rootPosition;
                    // The root holds a signed offset back to its field table, so tableStart is
                    // rootPosition minus that int; the short at tableStart is taken as the table's
                    // size.
                    int tableStart = table.tableStart = rootPosition - buffer.getInt(rootPosition);
                    table.tableSize = ((ByteBuffer) table.buffer).getShort(tableStart);
                    return table;
                }
            }
        }
        // Reached when no directory entry or no group matched; callers get null if Failures.fail
        // returns.
        Failures.fail("Cannot read metadata.");
        return null;
    }
    /**
     * Copies the active sessions while holding the lock on FFmpegKitConfig.sessionHistoryLock, so iteration is
     * serialized with other code locking it. Every item must be a TaskSession, and every active
     * one a CommandSession, or the cast throws.
     */
    public static LinkedList<FFmpegSession> ffmpegSessions() {
        final LinkedList<FFmpegSession> sessionsList = new LinkedList<>();

        // Iterating under the lock serializes this loop with any code that updates the history
        // under the same lock; the returned copy can be used after the lock is released.
        synchronized (FFmpegKitConfig.sessionHistoryLock) {
            for (Object item : FFmpegKitConfig.sessionHistoryList) {
                // Every history entry must be a Session or the cast throws; sessions whose
                // isFFmpeg is false are skipped.
                Session session = (Session) item;
                if (session.isFFmpeg()) sessionsList.add((FFmpegSession) session);
            }
        }

        return sessionsList;
    }
    /**
     * Acts as getter or setter depending on value. With -1 it reads the stored int, giving -1 when
     * absent; any other value is written with apply() and -1 is returned. So -1 itself can never
     * be stored through this method.
     */
    public static int intPref(Context ctx, String name, int value) { SharedPreferences sharedPreferences = ctx.getSharedPreferences("brivelin.app.lee", Context.MODE_PRIVATE); if (value != -1) { SharedPreferences.Editor editor = sharedPreferences.edit(); editor.putInt("brivelin.app.lee".concat(name), value); editor.apply(); return -1; } return sharedPreferences.getInt("brivelin.app.lee".concat(name), -1); }
    /**
     * Same pattern for strings: null reads, giving null when absent; "_remove" deletes the key;
     * any other value is stored. Writes return null, and keys are built exactly as in intPref.
     */
    public static String stringPref(Context ctx, String name, String value) { SharedPreferences sharedPreferences = ctx.getSharedPreferences("brivelin.app.lee", Context.MODE_PRIVATE); if (value != null) { SharedPreferences.Editor editor = sharedPreferences.edit(); if (value.equals("_remove")) { editor.remove("brivelin.app.lee".concat(name)); } else { editor.putString("brivelin.app.lee".concat(name), value); } editor.apply(); return null; } return sharedPreferences.getString("brivelin.app.lee".concat(name), null); }
    /**
     * Converts sRGB to linear light, computes CIE Y, and calls the colour light when Y/100 exceeds
     * 0.5. Example: white gives linear 1.0 per channel and Y 100, so true; grey 128 gives linear
     * about 0.216 and Y about 21.6, so false. Alpha is otherwise ignored; only the value 0, fully
     * transparent black, returns false early.
     */
    public static boolean isLight(int color) {
        if (color == Color.TRANSPARENT) return false;
        ThreadLocal<double[]> tempDoubleArray = TEMP_ARRAY;
        double[] lab = tempDoubleArray.get();
        if (lab == null) {
            lab = new double[3];
            tempDoubleArray.set(lab);
        }

        int red = Color.red(color); int green = Color.green(color); int blue = Color.blue(color);
        if (lab.length != 3) { throw new IllegalArgumentException("outXyz must have a length of 3."); }

        // Values below 0.04045 lie on the linear segment of the sRGB curve; above it, the 2.4
        // power curve applies.
        double rLinear = red / 255.0;
        rLinear = (rLinear < 0.04045) ? rLinear / 12.92 : Math.pow((rLinear + 0.055) / 1.055, 2.4);
        double gLinear = green / 255.0;
        gLinear = (gLinear < 0.04045) ? gLinear / 12.92 : Math.pow((gLinear + 0.055) / 1.055, 2.4);
        double bLinear = blue / 255.0;
        bLinear = (bLinear < 0.04045) ? bLinear / 12.92 : Math.pow((bLinear + 0.055) / 1.055, 2.4);
        // Calculate the XYZ values
        lab[0] = 100 * (rLinear * 0.4124 + gLinear * 0.3576 + bLinear * 0.1805);
        lab[1] = 100 * (rLinear * 0.2126 + gLinear * 0.7152 + bLinear * 0.0722);
        lab[2] = 100 * (rLinear * 0.0193 + gLinear * 0.1192 + bLinear * 0.9505);

        // Y is scaled back to the range 0 to 1 before the 0.5 threshold.
        double relativeLuminance = lab[1] / 100.0;
        if (relativeLuminance > 0.5) return true;
        return false;
    }
    /**
     * The theme colour's own alpha is scaled by alpha before compositing over backgroundColor. For
     * an opaque theme and alpha 0.2, the overlay alpha is round(255 × 0.2) = 51.
     */
    public static int compositeOverlay(int backgroundColor, int theme, float alpha) { return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(theme, Math.round(Color.alpha(theme) * alpha)), backgroundColor); }
    /**
     * Uses the system display density, not a per-context one, and truncates: 10 dp at density 2.75
     * gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    /**
     * Pattern.quote makes the prefix literal, and matches() must cover the whole text, hence the
     * trailing .*. Because . does not match line breaks by default, a line break after the prefix
     * makes the result false.
     */
    public static boolean startsWithIgnoreCase(String text, String normalPrefix) { return text.matches("(?i)" + (Pattern.quote(normalPrefix) + ".*")); }
    /**
     * Removes only spans of the same class that already cover exactly start to end with
     * EXCLUSIVE_EXCLUSIVE flags, so repeated calls replace rather than stack; spans with other
     * ranges or flags are kept.
     */
    public static void setSpanReplacing(SpannableStringBuilder builder, Object span, int start, int end) { Object[] oldSpans = builder.getSpans(start, end, span.getClass()); for (Object old : oldSpans) if (builder.getSpanStart(old) == start && builder.getSpanEnd(old) == end && builder.getSpanFlags(old) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) builder.removeSpan(old); builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);}
    /**
     * A formatter takes precedence, and its result must be a CharSequence. A null arg is appended
     * as the text "null", and a Character goes in as a single char rather than through toString.
     */
    public static void appendElement(StringBuilder sb, Object arg, Function1<Object, ?> formatter) throws IOException {
        if (formatter != null) { sb.append((CharSequence) formatter.invoke(arg)); return;}
        if (arg == null || arg instanceof CharSequence) { sb.append((CharSequence) arg); return;}
        if (arg instanceof Character) { sb.append(((Character) arg).charValue()); return;}
        sb.append(arg.toString());
    }
    /**
     * A non-zero resourceId means the attribute pointed at a colour resource, which is resolved
     * through the context; otherwise data already holds the literal ARGB value.
     */
    public static int resolveColor(Context context, TypedValue colorValue) {
        if (colorValue.resourceId != 0) return context.getColor(colorValue.resourceId);
        else return colorValue.data;
    }
    public static void showAlert(Context context, String title, String message) {
        // A null title falls back to "Alert"; the dialog's only button is a negative "OK".
        if (title == null) title = "Alert"; AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message).setNegativeButton("OK", new DismissListener(24)).create(); alertDialog.show(); }
    /**
     * Case-insensitive suffix test: the regex must match the whole name, so "Setup.APK" passes and
     * "x.apk.zip" fails.
     */
    public static boolean isApk(String fileName) { return fileName.matches("(?i)".concat(".*" + Pattern.quote(".apk"))); }
    /**
     * Missing files are ignored. A file whose MIME type is unknown, or is not audio, video or
     * image, goes to FileUtils.openFile, but only when a view is supplied. Images opened from an
     * Activity go to the image viewer; all other media, including images from a non-Activity
     * context, go to NewExoAct.
     */
    public static void openMedia(Context ctx, File file, View vh, ArrayList<File> displayedMediaFiles) {
        if (!file.exists()) return;
        String mime = FileUtils.getMimeType(file.getName());
        if (mime == null || (!mime.startsWith("audio") && !mime.startsWith("video") && !mime.startsWith("image"))) {
            if (vh != null) FileUtils.openFile(ctx, file, false, vh, mime, null);
            return;
        }
        ArrayList<Object> displayedMedia = new ArrayList<>();
        displayedMedia.add(FileUtils.toUri(ctx, file));
        if (displayedMediaFiles != null) for (int j = 0, locationsSize = displayedMediaFiles.size(); j < locationsSize; j++) displayedMedia.add(FileUtils.toUri(ctx, displayedMediaFiles.get(j)));
        if (mime.startsWith("image") && ctx instanceof Activity) { FileqwertFolderActivityImageViewerQw1.launch(ctx, file, null, mime); return; }
        NewExoAct.start(ctx, file, null);
    }

    public static void loadDownloads(Context context) {
        // The whole map is replaced first, so entries from earlier loads that no longer have
        // records are dropped.
        Constants.downloads = new ConcurrentHashMap<>();
        // Passing null reads the stored id set; saveDownload passes a set to write it.
        Set<String> downloadedDownloads = DownloadRecords.downloadIds(context, null);
            if (downloadedDownloads != null) for (String dl : downloadedDownloads) {
                // Null likewise reads one id's record text; ids without a record are skipped.
                String record = DownloadRecords.downloadData(context, dl, null);
                if (record != null) {
                    try {
                        JSONObject json = new JSONObject(record); DownloadInfo downloadInfo = new DownloadInfo(); Iterator<String> keys = json.keys();
                        String key;
                        while(keys.hasNext()) {
                            key = keys.next();
                            // Values are read as strings, so the numeric dl_threads written by
                            // saveDownload comes back as text and is parsed. Empty or missing
                            // values leave the DownloadInfo default. Only JSONException is caught,
                            // so a non-numeric id or thread count escapes as
                            // NumberFormatException.
                            String value = json.optString(key, "");
                            if (!value.isEmpty()) {
                                // "id" is read into id, matching saveDownload, which writes
                                // id as "id".
                                if (key.equals("id")) downloadInfo.id = Long.valueOf(value);
                                else if (key.equals("dl_name")) downloadInfo.title = value;
                                else if (key.equals("dl_url")) downloadInfo.downloadUrl = value;
                                else if (key.equals("dl_from")) downloadInfo.pageUrl = value;
                                else if (key.equals("dl_threads")) downloadInfo.connections = Integer.parseInt(value);
                                else if (key.equals("dl_saveloc")) downloadInfo.destinationPath = value;
                            }
                        }
                        // A record saved without a location falls back to the current save
                        // location.
                        if (downloadInfo.destinationPath == null) downloadInfo.destinationPath = MainActivity.getSaveLocation(context);
                        // The total is stored separately under totalBytesKey(dl), "42CL" for id 42; -1 when
                        // absent.
                        downloadInfo.totalBytes = DownloadRecords.getLong(context, totalBytesKey(dl), -1L);
                        // When progressText returns null, a fixed placeholder is used; the
                        // combined text is parsed as HTML with flags 0.
                        String progress = DownloadRecords.progressText(context, downloadInfo); if (progress == null) progress = "0 B/&#8734;";
                        downloadInfo.description = Html.fromHtml("&#10148; Click to download &#9679; ".concat(progress), 0);
                        // m3u8 URLs get a DownloadJob and are marked resumable.
                        if (DownloadJob.isM3u8Url(downloadInfo.downloadUrl)) { downloadInfo.manager = new DownloadJob(downloadInfo); downloadInfo.resumable = true; }
                        // Keyed by the id string from the stored set, not by the id inside the
                        // JSON.
                        Constants.downloads.put(Long.valueOf(dl), downloadInfo);
                    } catch (JSONException e) { e.printStackTrace(); }

                }
            }
    }

    public static String totalBytesKey(Object id) { return id + "CL"; }
    /**
     * The JSON keys here must match those read in loadDownloads. org.json drops a key whose value
     * is null, so absent fields load with their defaults.
     */
    public static void saveDownload(Context context, DownloadInfo downloadInfo) {
        String downloadId = String.valueOf(downloadInfo.id);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("id", downloadId);
            jSONObject.put("dl_name", downloadInfo.title);
            jSONObject.put("dl_url", downloadInfo.downloadUrl);
            jSONObject.put("dl_from", downloadInfo.pageUrl);
            jSONObject.put("dl_threads", downloadInfo.connections);
            jSONObject.put("dl_saveloc", downloadInfo.destinationPath);
// Save the JSON object to preferences.
            Set<String> prevDownloads = DownloadRecords.downloadIds(context, null);
            // A new set is built instead of adding to the returned one, so the set from
            // DownloadRecords is not modified in place.
            Set<String> downloads = prevDownloads != null ? new HashSet<>(prevDownloads) : new HashSet<>();
// Save the preferences
            downloads.add(downloadId);
            // The id set is written before the record. Saving an existing id leaves the set
            // unchanged and overwrites its record.
            DownloadRecords.downloadIds(context, downloads);
            DownloadRecords.downloadData(context, downloadId, jSONObject.toString());
        } catch (JSONException e) {
            // On a JSON error nothing is written, since both writes follow all the puts.
            e.printStackTrace();
        }
    }

    public static void beginSection(String sectionName) {
        String section = sectionName;
        // Trace section names are limited to 127 characters, so a longer name is cut rather than
        // passed on and rejected.
        if (section.length() > 127) section = section.substring(0, 127);
        Trace.beginSection(section);
    }
    /**
     * Resolves against the application context's files directory; for example, name "settings"
     * gives <filesDir>/datastore/settings.
     */
    public static final File dataStoreFile(Context context, String name) { return new File(context.getApplicationContext().getFilesDir(), "datastore/".concat(name)); }
    /**
     * The session is built with the global log-redirection strategy and run through
     * FFmpegKitConfig.ffmpegExecute; the same session object is returned so callers can read its
     * state.
     */
    public static FFmpegSession runFFmpeg(String[] commandArguments) { FFmpegSession session = new FFmpegSession(FFmpegKitConfig.globalLogRedirectionStrategy, commandArguments); FFmpegKitConfig.ffmpegExecute(session); return session; }
    /**
     * Resolves the theme attribute with reference following; returns null when the theme does not
     * define colorAttr.
     */
    public static Integer resolveColorAttr(Context context, int colorAttr) { TypedValue value = new TypedValue(); if (!context.getTheme().resolveAttribute(colorAttr, value, true)) value = null; return value != null ? resolveColor(context, value) : null; }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked or not, is thrown without a throws
        // clause. The RuntimeException return type lets callers write throw sneakyThrow(z), as
        // parseLine does, although the method never returns.
        throw (T) thrown;
    }
}
