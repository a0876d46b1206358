/*
 * Mutable holder for a dialog's texts; the no-argument constructor leaves title and button null
 * and kind 0 for callers to fill in.
 */
package com.google.android.gms.internal.ads;

/**
 * Texts for one dialog: its title, its confirm button label and the kind of dialog.
 */
public final class DialogTexts {
    public String title;
    public String button;
    public int kind;

    public DialogTexts() {
    }

    public DialogTexts(String title, String button, int kind) {
        this.title = title;
        this.button = button;
        this.kind = kind;
    }
}
