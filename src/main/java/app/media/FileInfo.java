/*
 * Plain holder for one media file's metadata and trim range, where -1 in startMs or endMs means
 * that bound was not set.
 */
package app.media;

import android.net.Uri;

import com.google.android.gms.internal.ads.FittedSize;

import java.io.File;

public final class FileInfo {

    public int width, height;
    public File file;
    public long durationMs, startMs, endMs, size;
    public Uri uri;
    public String mimeType;
    public FittedSize thumbnail;
    // the crop chosen in the editor (x, y, width, height), or null
    public CropState crop;

    /**
     * With endMs at -1 the full duration is the end; for example, durationMs 60000 gives 60000.
     */
    public long getEndOrDuration() {
        return endMs == -1 ? durationMs : endMs;
    }

    public long getStartOrZero() {
        return startMs == -1 ? 0 : startMs;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

}
