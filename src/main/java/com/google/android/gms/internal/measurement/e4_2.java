package com.google.android.gms.internal.measurement;

/**
 * Result of one HTTP request made by HttpRequestTask (kind 5): b the callback name, c the
 * request tag, d the error text (null on success), e the response body.
 */
public final class e4_2 {
    public final int kind;
    public Object b;
    public Object c;
    public Object d;
    public Object e;

    public e4_2(int kind, boolean flag) {
        this.kind = kind;
    }
}
