package com.google.android.gms.internal.ads;

/**
 * What a probe of a media file found: c the height, d the width (as stored, before rotation) and
 * e the length in ms; 0 where unknown.
 */
public final class n1_2 {
    public int c;
    public int d;
    public long e;
}
