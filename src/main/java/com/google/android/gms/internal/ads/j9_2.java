package com.google.android.gms.internal.ads;

/**
 * The arguments of DeferredTask 3 (an audio quality's size arrived): b its PurchaseState, c the
 * DownloadOptionsAdapter, e its SizeTotal, f the SizeTotals of all rows.
 */
public final class j9_2 {
    public final Object b;
    public final Object c;
    public final Object e;
    public final Object f;

    public j9_2(Object b, Object c, Object e, Object f) {
        this.b = b;
        this.c = c;
        this.e = e;
        this.f = f;
    }
}
