/*
 * Sends the enter key from the link field to MainActivity.browse_sites, passing the holder's view.
 */
package brivelin.app.core;

import android.view.KeyEvent;
import android.view.View;

/**
 * The enter key in the main screen's link field acts as its go button.
 */
public final class InputKeyListener implements View.OnKeyListener {
    public final RewardCallback holder;
    public final MainActivity activity;

    public InputKeyListener(RewardCallback holder, MainActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Other keys return false, so the field still handles normal typing.
        if (keyCode != KeyEvent.KEYCODE_ENTER) return false;
        // Both key down and key up are consumed, but the action fires only on up, so one press
        // browses once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.browse_sites((View) holder.view);
        }
        return true;
    }
}
