package brivelin.app.lee.dlqwert;

import android.net.Uri;

import storage.DownloadRecords;
import files.FileUtils;

import java.util.Timer;

public final class DownloadItem2 {
    public final String key;
    public final long totalSize;
    public final String name;
    public final int mediaType;
    public String sourceUrl;
    public boolean selected;
    public int state;
    public String errorMessage;
    public String tempPath;
    public long downloadedBytes;
    public boolean transferring;
    public String filePath;
    public Uri contentUri;
    public Timer progressTimer;

    public DownloadItem2(long size, String key, String fileName) {
        this.key = key;
        this.totalSize = size;
        // A null name is shown as "File", but the media type is still detected from the original
        // null name.
        this.name = fileName != null ? fileName : "File";
        this.mediaType = DownloadRecords.detectMediaType(fileName, FileUtils.getMimeType(fileName));
    }
}
