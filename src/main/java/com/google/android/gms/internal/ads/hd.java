package com.google.android.gms.internal.ads;

/**
 * Texts for one dialog: b its title, c its confirm button label, d the kind of dialog.
 */
public final class hd {
    public String b;
    public String c;
    public int d;

    public hd() {
    }

    public hd(String title, String button, int kind) {
        this.b = title;
        this.c = button;
        this.d = kind;
    }
}
