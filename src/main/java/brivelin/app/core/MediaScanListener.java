/*
 * Called when a media scan finishes; copies the scanned content Uri onto the ReceivedFile owner,
 * and does nothing when no owner was given.
 */
package brivelin.app.core;

import android.media.MediaScannerConnection;
import android.net.Uri;

import brivelin.app.lee.dlqwert.ReceivedFile;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
 public final ReceivedFile owner;
 public MediaScanListener(final ReceivedFile owner) {
     
        this.owner = owner;
    }
    @Override
    public final void onScanCompleted( final String path,  final Uri mediaUri) {
        if (this.owner != null) {
            this.owner.contentUri = mediaUri;
        }
    }
}
