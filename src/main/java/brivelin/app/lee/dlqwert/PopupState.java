/*
 * mode and kind are fixed at construction. dialog and position start as null and 0 and are
 * assigned later.
 */
package brivelin.app.lee.dlqwert;

import android.app.Dialog;

/**
 * The action popup open on the downloads list: its dialog and the row it was opened for.
 */
public final class PopupState {
    public final char mode;
    public final int kind;
    public Dialog dialog;
    public int position;

    public PopupState(char mode, int kind) {
        this.mode = mode;
        this.kind = kind;
    }
}
