/*
 * Writes the switch state to a string preference each time it flips. Nothing is read back here,
 * and the button's own context is used for the write.
 */
package brivelin.app.lee.dlqwert;

import android.widget.CompoundButton;

/**
 * The download dialog's "show size" switch: stores the choice that AppUtils2.isShowSizeOn reads
 * (preference sp_show_size, "1" on, removed off).
 */
public final class ShowSizeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        com.bumptech.glide.f.stringPref(button.getContext(), "sp_show_size", checked ? "1" : "_remove");
    }
}
