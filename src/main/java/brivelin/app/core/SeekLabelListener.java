/*
 * Keeps a TextView label in step with a SeekBar. The text is rebuilt on every progress change,
 * whether the change comes from the user or from code.
 */
package brivelin.app.core;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Live preview of download chunk size for the seekbar. 0–50 means "unlimited".
 */
public final class SeekLabelListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;

    public SeekLabelListener(TextView label) {
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The limit is inclusive: progress 50 shows the infinity sign, and 51 shows "51 KB".
        String text = "Download chunks size: " + (progress <= 50 ? "\u221e" : (progress + " KB"));
        this.label.setText(text);
    }

    /**
     * Starting or ending a drag needs no action; the label already follows every change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
