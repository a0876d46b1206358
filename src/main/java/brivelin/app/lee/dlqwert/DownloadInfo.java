/*
 * Mutable record of one download's settings and progress. DownloadChunk reads chunkSize,
 * connections, totalBytes and error from it, and sets state and status when merging; a value of -1
 * marks a field as not yet set.
 */
package brivelin.app.lee.dlqwert;

import android.net.Uri;
import android.text.Spanned;

public final class DownloadInfo {

    public String downloadUrl;

    public String pageUrl;

    public Uri uri;

    public String title;

    public String extraUrl;

    public DownloadJob manager;

    public boolean active;

    public boolean resumable;

    public Spanned description;

    public String finalPath;

    public String mainUrl;

    public String timeLeft, status;

    public String destinationPath;

    public long id = -1;

    public long totalBytes  = -1;

    public int connections = 1;

    /**
     * Left at -1 (not above 51200), each chunk request spans through rangeEnd.
     */
    public int chunkSize = -1;

    public long queueOrder = -1;

    public int state = -1;

    public int progress = -1;

    public String error;

}
