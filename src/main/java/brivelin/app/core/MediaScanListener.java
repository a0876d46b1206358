package brivelin.app.core;

import android.media.MediaScannerConnection;
import android.net.Uri;

import brivelin.app.lee.dlqwert.DownloadItem2;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
 public final DownloadItem2 owner;
 public MediaScanListener(final DownloadItem2 owner) {
     
        this.owner = owner;
    }
    @Override
    public final void onScanCompleted( final String path,  final Uri mediaUri) {
        if (this.owner != null) {
            this.owner.contentUri = mediaUri;
        }
    }
}
