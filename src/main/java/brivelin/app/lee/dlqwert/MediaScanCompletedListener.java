/*
 * Stores the content Uri that the media scanner reports on the DownloadInfo given at construction,
 * replacing any earlier value, and ignores the path argument.
 */
package brivelin.app.lee.dlqwert;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final DownloadInfo item;

    public MediaScanCompletedListener(DownloadInfo downloadInfo) {
        this.item = downloadInfo;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String path, Uri uri) {
        this.item.uri = uri;
    }
}
