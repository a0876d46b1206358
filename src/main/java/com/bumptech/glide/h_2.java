/*
 * Fetches download data over HTTP for three uses chosen by the arguments. A ranged probe only
 * learns whether the server honours ranges and the total size. A whole-body request saves to the
 * task's part file. A chunk piece is written into an open RandomAccessFile at its current
 * position. fetch always returns a FetchResult, puts failures into error instead of throwing, and
 * updates the task's DownloadInfo in place; writeJson saves any object as Gson JSON.
 */
package com.bumptech.glide;

import android.content.Context;

import com.google.android.gms.internal.ads.FetchResult;
import com.google.gson.Gson;

import brivelin.app.lee.dlqwert.DownloadInfo;
import brivelin.app.lee.dlqwert.DownloadTask;
import brivelin.app.lee.dlqwert.UrlRange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The downloads' HTTP fetcher. a is a flag the browser keeps between pages.
 */
public final class h_2 {
    /**
     * Static and never read here.
     */
    public static boolean a;

    /**
     * Requests range.url, with a Range header when both ends are set (-1 asks for the whole body).
     * With out null (the probe, or a whole download): a 206 answer sets FetchResult.partial, the total length
     * from Content-Range and the download's resumable flag (resumable) and reads no body; any other
     * 2xx answer is saved whole to the task's part file, named in FetchResult.savedPath. With out set (one chunk
     * piece): the body is appended to out; an answer that does not start at rangeStart gives
     * "MISMATCHED_ERROR". finalUrl is the URL after redirects, error the error text or null.
     */
    public static FetchResult fetch(UrlRange range, DownloadTask task, RandomAccessFile out) {
        FetchResult result = new FetchResult();
        // Set before connecting, so even a failed open reports the URL that was tried.
        result.finalUrl = range.url;
        DownloadInfo info = task.download;
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream fileOutput = null;
        try {
            connection = (HttpURLConnection) new URL(range.url).openConnection();
            // Redirects are followed, and the limits are 15 seconds to connect and 15 seconds per
            // read.
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Both ends must be at least 0, e.g. 0 and 10 send "bytes=0-10"; a -1 end asks for the
            // whole body.
            boolean ranged = range.rangeStart >= 0L && range.rangeEnd >= 0L;
            if (ranged) {
                connection.setRequestProperty("Range", "bytes=" + range.rangeStart + "-" + range.rangeEnd);
            }
            int code = connection.getResponseCode();
            result.finalUrl = connection.getURL().toString();
            // A 404 gives "Error: 404", with finalUrl already set to the address after redirects.
            if (code < 200 || code > 299) {
                result.error = "Error: " + code;
                return result;
            }
            String contentRange = connection.getHeaderField("Content-Range");
            boolean partial = code == HttpURLConnection.HTTP_PARTIAL;
            if (out == null) {
                // A 206 answer to a ranged probe proves range support, so no body is read.
                if (partial && ranged) {
                    result.partial = true;
                    info.resumable = true;
                    long total = -1L;
                    // "bytes 0-10/12345"; "*" leaves the total unknown.
                    if (contentRange != null && contentRange.contains("/")) {
                        try {
                            total = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    info.totalBytes = total;
                    return result;
                }
                // The length is -1 when the server sends none, which leaves the earlier totalBytes
                // in place.
                long length = connection.getContentLengthLong();
                if (length > 0L) {
                    info.totalBytes = length;
                }
                String path = DownloadTask.partFilePath(info, task.phase);
                File parent = new File(path).getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                result.savedPath = path;
                input = connection.getInputStream();
                // false truncates any earlier part file, so the body is written from the start.
                fileOutput = new FileOutputStream(path, false);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // On cancel the result comes back with no error, and the file holds what was
                    // written so far.
                    if (task.cancelled) {
                        return result;
                    }
                    fileOutput.write(buffer, 0, read);
                }
                return result;
            }
            long expectedStart = range.rangeStart;
            long start = -1L;
            // "bytes 500-999/2000" gives spec "500-999/2000" and start 500; a parse failure leaves
            // -1, which counts as a mismatch.
            if (partial && contentRange != null) {
                try {
                    String spec = contentRange.substring(contentRange.indexOf(' ') + 1);
                    start = Long.parseLong(spec.substring(0, spec.indexOf('-')).trim());
                } catch (Exception ignored) {
                }
            }
            // A 200 answer, or one starting elsewhere, would place bytes at the wrong offset, so
            // nothing is written.
            if (!partial || start != expectedStart) {
                result.error = "MISMATCHED_ERROR";
                return result;
            }
            // Both ends count, so 500 to 999 wants 500 bytes.
            long wanted = range.rangeEnd - range.rangeStart + 1L;
            long written = 0L;
            input = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while (written < wanted && (read = input.read(buffer)) != -1) {
                if (task.cancelled) {
                    return result;
                }
                // Caps the last write so bytes past rangeEnd are not stored.
                int count = (int) Math.min(read, wanted - written);
                out.write(buffer, 0, count);
                written += count;
            }
            // A stream that ends early is reported, although the bytes already written stay in
            // out.
            if (written < wanted) {
                result.error = "Error: Connection closed before the range was complete";
            }
            return result;
        } catch (Exception e) {
            // Any exception, including a bad URL or a failed write, becomes error text;
            // e.getMessage may be null, giving "Error: null".
            result.error = "Error: " + e.getMessage();
            return result;
        } finally {
            // Each close is tried on its own, so one failure does not skip the rest.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes data as JSON to fileName in the app's files folder, or in folder when it is given.
     */
    public static void writeJson(Context context, String fileName, String folder, Object data) {
        // FileWriter replaces an existing file; failures are printed and the caller is not told.
        File file = folder != null ? new File(folder, fileName) : new File(context.getFilesDir(), fileName);
        try (Writer writer = new FileWriter(file)) {
            writer.write(new Gson().toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
