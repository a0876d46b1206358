/*
 * Describes one incoming file for display. Key, total size, shown name and icon are fixed at
 * construction. Status, selection, progress, speed, time left, byte count, file path, content Uri
 * and timer are plain mutable fields that other code updates while the transfer runs.
 */
package brivelin.app.lee.dlqwert;

import android.net.Uri;

import storage.DownloadRecords;
import files.FileUtils;

import java.util.Timer;

public final class ReceivedFile {
    public final String key;
    public final long totalSize;
    public final String name;
    public final int icon;
    public String status;
    public boolean selected;
    public int progress;
    public String speed;
    public String timeLeft;
    public long downloadedBytes;
    public boolean transferring;
    public String filePath;
    public Uri contentUri;
    public Timer progressTimer;

    public ReceivedFile(long size, String key, String fileName) {
        this.key = key;
        this.totalSize = size;
        // A null name is shown as "File", but the media type is still detected from the original
        // null name.
        this.name = fileName != null ? fileName : "File";
        this.icon = DownloadRecords.detectMediaType(fileName, FileUtils.getMimeType(fileName));
    }
}
