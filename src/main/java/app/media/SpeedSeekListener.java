/*
 * Writes each slider move into ConvertSpeedDialog's fields and the slider's label. Index 0 selects
 * a preset from PRESETS, and any other index selects a CRF value with its description.
 */
package app.media;

import android.widget.SeekBar;
import android.widget.TextView;

public final class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final int index;
    public final ConvertSpeedDialog owner;
    public final TextView label;

    public SpeedSeekListener(ConvertSpeedDialog owner, TextView label, int index) {
        this.index = index;
        this.owner = owner;
        this.label = label;
    }

    /**
     * fromUser is not checked, so the dialog's own setProgress calls update the fields and labels
     * too. Position 5 on the quality slider gives 23 and "medium"; position 7 on the preset slider
     * gives "superfast".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (index) {
            default -> {
                int crf = ConvertSpeedDialog.CRF_VALUES[progress];

                owner.crf = crf;
                String res = ConvertSpeedDialog.describeCrf(crf);

                label.setText(res);
            }
            case 0 -> {
                String preset = owner.PRESETS[progress];

                owner.preset = preset;
                label.setText(preset);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
