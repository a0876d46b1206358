package brivelin.app.lee.dlqwert;

import android.net.Uri;
import android.text.Spanned;

public final class DownloadInfo {

    public String outputDir;

    public String localName;

    public Uri uri;

    public String title;

    public String url;

    public DownloadJob manager;

    public boolean paused;

    public boolean finished;

    public Spanned description;

    public String displayName;

    public String mimeType;

    public String detail, status;

    public String destinationPath;

    /**
     * -1 means not known yet.
     */
    public long bytesDownloaded = -1;

    public long totalBytes  = -1;

    /**
     * With the default of 1, DownloadChunk renames the single chunk instead of merging chunk
     * files.
     */
    public int connections = 1;

    public int chunkSize = -1;

    public long lastUpdated = -1;

    public int state = -1;

    public int progress = -1;

    public String error;

}
