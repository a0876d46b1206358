/*
 * Supplies a MediaScannerConnection completion listener that ignores the path and content uri it
 * receives.
 */
package app.folder;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Receives the media scanner's answer for files written by a transfer; nothing more is done. */
public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
