/*
 * Plain holder whose public fields are set one by one; nothing is checked, so any field may still
 * be null or false when read.
 */
package app.media;

import android.graphics.Bitmap;

/**
 * What the probe of a conversion's source found, handed to DispatchRunnable 15 to fill the
 * options dialog. Unknown values stay null.
 */
public final class MediaProbeResult {
    public ConvertOptions options;
    public boolean compressMode, resizeMode, gifMode;
    public Bitmap thumbnail;
    public String title;
    public String resolution;
    public String duration;
}
