/*
 * Posts the selection step to the focused view's queue, so Task2 runs after the focus callback
 * returns. Losing focus does nothing.
 */
package brivelin.app.lee.dlqwert;

import android.view.View;
import android.widget.EditText;

/**
 * When the file name field gains focus, selects the name without its extension (Task2 kind 7).
 */
public final class NameFocusListener implements View.OnFocusChangeListener {
    public final EditText nameInput;

    public NameFocusListener(EditText nameInput) {
        this.nameInput = nameInput;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.post(new Task2(7, this));
        }
    }
}
