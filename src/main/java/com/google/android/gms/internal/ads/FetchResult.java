/*
 * Plain mutable holder that starts as false and nulls; callers read savedPath only when partial is
 * false.
 */
package com.google.android.gms.internal.ads;

/**
 * Result of one request made by com.bumptech.glide.h_2.fetch. partial is true when the server
 * answered the range with 206 (the body was not saved), error is the error text or null, finalUrl
 * is the URL the request ended at after redirects, and savedPath is the file the whole body was
 * saved to when partial is false.
 */
public final class FetchResult {
    public boolean partial;
    public String error;
    public String finalUrl;
    public String savedPath;
}
