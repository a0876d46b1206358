/*
 * Holds the arguments of one file-streaming request in public mutable fields that the sender fills
 * in before use; its c method accepts its arguments and does nothing.
 */
package com.google.android.gms.internal.ads;

/**
 * What HttpServeUtil.streamFile sends: c the response stream, d the file's URI text, a the first
 * byte (-1 for the whole file) and b how many bytes.
 */
public final class o2_2 {
    public long a;
    public long b;
    public Object c;
    public Object d;

    /**
     * The measurement SDK's role of this name (app/dialog/DispatchRunnable kind 4, which no job
     * reaches): compile only, nothing is done.
     */
    public void c(boolean flag1, boolean flag2, long elapsed) {
    }
}
