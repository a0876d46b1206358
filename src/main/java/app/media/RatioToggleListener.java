/*
 * Fills the height field from the width field when the keep-ratio switch turns on, using
 * sourceSize's height-to-width ratio. guard is raised before the write so that a watcher sharing
 * it ignores the change. It stays raised until the DispatchRunnable posted to heightInput's queue
 * runs.
 */
package app.media;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.gms.internal.ads.FittedSize;
import com.google.android.gms.internal.ads.kd;

import app.dialog.DispatchRunnable;

/**
 * The keep-ratio switch: turning it on sets the height from the width at the source's ratio. The
 * guard is held while the height is written and cleared by DispatchRunnable 16 afterwards.
 */
public final class RatioToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final kd guard;
    public final ConvertOptions options;
    public final EditText heightInput;
    public final FittedSize sourceSize;
    public final EditText widthInput;

    public RatioToggleListener(kd guard, ConvertOptions options, EditText heightInput, FittedSize sourceSize, EditText widthInput) {
        this.guard = guard;
        this.options = options;
        this.heightInput = heightInput;
        this.sourceSize = sourceSize;
        this.widthInput = widthInput;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Turning the switch off, or a source size that is not positive, changes nothing.
        if (!checked || sourceSize.width <= 0 || sourceSize.height <= 0) {
            return;
        }
        int width = MediaActions.parseIntOrDefault(widthInput.getText().toString());
        // A width of zero or less leaves the height alone and never raises guard.
        if (width <= 0) {
            return;
        }
        guard.rewriting = true;
        // With a 1920x1080 source, a width of 640 gives a height of 360.
        heightInput.setText(String.valueOf(Math.round(width * sourceSize.height / (sourceSize.width * 1.0f))));
        heightInput.post(new DispatchRunnable(16, this));
    }
}
