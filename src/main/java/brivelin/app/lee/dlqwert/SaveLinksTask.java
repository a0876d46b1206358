/*
 * Writes a captured HLS playlist and its optional variant, segment and key files into the app's
 * "m3" directory, naming each file by a URL hash through DownloadJob.getOutputFile. A piece is
 * written only when both its data and its name or URL are present. Variant and segment files whose
 * resolved path lies outside the playlist's directory are dropped. After the writes, completedMap
 * records the playlist URL, and the web bridge gets a message naming the URL either way.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;

import brivelin.app.core.WebBridge;
import brivelin.app.browser.WvqwertActivityQw;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONObject;

public final class SaveLinksTask implements Runnable {
    public final String playlistData;
    public final String variantName;
    public final String segmentData;
    public final String url;
    public final WvqwertActivityQw activity;
    public final String variantData;
    public final String keyUrl;
    public final String keyData;
    public final String segmentName;

    public SaveLinksTask(WvqwertActivityQw activity, String url, String keyUrl, String keyData, String variantData, String variantName, String segmentData, String segmentName, String playlistData) {
        this.activity = activity;
        this.url = url;
        this.keyUrl = keyUrl;
        this.keyData = keyData;
        this.variantData = variantData;
        this.variantName = variantName;
        this.segmentData = segmentData;
        this.segmentName = segmentName;
        this.playlistData = playlistData;
    }

    @Override
    public final void run() {
        Context context = this.activity;
        File outputDir = context.getExternalFilesDir("m3");
        // mkdirs runs only for a non-null directory; when it is null, getOutputFile falls back to
        // the save location.
        if (outputDir != null && !outputDir.exists()) {
            outputDir.mkdirs();
        }

        String url = this.url;
        File playlistFile = DownloadJob.getOutputFile(context, url, (String) null);
        File keyFile = null;
        if (this.keyUrl != null && this.keyData != null) {
            // The key file is named by the key URL's hash with no suffix.
            keyFile = DownloadJob.getOutputFile(context, this.keyUrl, null);
        }
        // All name checks compare against this directory, which is the save location whenever the
        // "m3" directory is unavailable.
        File baseDir = playlistFile.getParentFile();
        File variantFile = null;
        if (this.variantData != null && this.variantName != null) {
            variantFile = DownloadJob.getOutputFile(context, url, variantName);
            // The name is appended straight to the hash, so a name like "/../../x" would resolve
            // above the directory; the canonical check rejects it.
            if (!isInside(baseDir, variantFile)) {
                variantFile = null;
            }
        }
        File segmentFile = null;
        if (this.segmentData != null && this.keyUrl != null && this.segmentName != null) {
            // Segment files are named from the key URL's hash, not the playlist's, so they need
            // keyUrl as well.
            segmentFile = DownloadJob.getOutputFile(context, this.keyUrl, this.segmentName);
            if (!isInside(baseDir, segmentFile)) {
                segmentFile = null;
            }
        }

        // The playlist is written last; an IOException skips the remaining writes and the
        // completedMap entry, though the bridge message below is still sent.
        try {
            if (variantFile != null) {
                try (Writer writer = new FileWriter(variantFile)) {
                    writer.write(this.variantData);
                }
            }

            if (segmentFile != null) {
                try (Writer writer = new FileWriter(segmentFile)) {
                    writer.write(this.segmentData);
                }
            }

            if (keyFile != null) {
                try (Writer writer = new FileWriter(keyFile)) {
                    writer.write(this.keyData);
                }
            }

            try (Writer writer = new FileWriter(playlistFile)) {
                writer.write(this.playlistData);
            }

            // This key equals DownloadJob.hashName(url).
            DownloadJob.completedMap.put(String.valueOf(url.hashCode()), true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject message = new JSONObject();
            message.put("m3u8_download", url);
            WebBridge bridge = WebBridge.instance;
            // Any failure here is swallowed, including a missing bridge instance.
            bridge.channel.send(message);
        } catch (Exception ignored) {
        }

    }

    private static boolean isInside(File baseDir, File file) {
        if (baseDir == null) {
            return false;
        }
        try {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator keeps sibling names from matching: base "/a/m3" would
            // otherwise accept "/a/m3x/f".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
