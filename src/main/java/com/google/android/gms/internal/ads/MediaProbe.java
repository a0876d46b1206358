/*
 * Plain holder whose fields start at 0, which callers read as unknown.
 */
package com.google.android.gms.internal.ads;

/**
 * What a probe of a media file found: the height, the width (as stored, before rotation) and the
 * length in ms; 0 where unknown.
 */
public final class MediaProbe {
    public int height;
    public int width;
    public long durationMs;
}
