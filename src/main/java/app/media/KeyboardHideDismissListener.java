/*
 * Hides the soft keyboard when a dialog is dismissed, using the window token of the stored view.
 * HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly opened it.
 */
package app.media;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHideDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Context context;
    public final View view;

    /**
     * The argument order differs from the field order: mode comes last here.
     */
    public KeyboardHideDismissListener(Context context, View view, int mode) {
        this.mode = mode;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0: {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            }
            // Mode 1 and any unknown mode run the same hide call as mode 0.
            case 1:
            default: {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
