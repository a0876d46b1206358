package com.google.android.gms.internal.ads;

/**
 * A flag shared by the size fields of the conversion dialog: rewriting is true while one of them is
 * being rewritten from the other. kind tells which dialog made it.
 */
public final class kd {
    public final int kind;
    public boolean rewriting;

    public kd(int kind) {
        this.kind = kind;
    }
}
