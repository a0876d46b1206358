package com.google.android.gms.internal.ads;

/**
 * Result of one request made by com.bumptech.glide.h_2.d. a is true when the server answered the
 * range with 206 (the body was not saved), b is the error text or null, d is the URL the request
 * ended at after redirects, and e is the file the whole body was saved to when a is false.
 */
public final class wg {
    public boolean a;
    public String b;
    public String d;
    public String e;
}
