/*
 * Builds and shows a dialog with two sliders: one picks an encoder speed preset from PRESETS and
 * the other a quality value from CRF_VALUES. Saved choices are read from preferences, copied into
 * the public crf and preset fields, and used to place the sliders. After that, each
 * SpeedSeekListener writes slider moves back into those fields and into the labels. The Confirm
 * listener gets this instance, so it sees whatever the fields hold when it is pressed.
 */
package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.ads.ConvertSpeedConfirmListener;

import app.folder.FolderDismissListener;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.DismissListener;
import brivelin.app.core.R;

public final class ConvertSpeedDialog {
    /**
     * Ordered from lowest to highest quality: slider position 0 is 28 and position 10 is 18, so a
     * value's slider position is its index here.
     */
    public static final int[] CRF_VALUES = new int[]{
            28, 27, 26, 25, 24, 23,
            22, 21, 20, 19, 18};

    public final String[] PRESETS = new String[]{
            "veryslow",
            "slower",
            "slow",
            "medium",
            "fast",
            "faster",
            "veryfast",
            "superfast",
            "ultrafast"};

    public int crf = 23;
    public String preset = "superfast";

    /**
     * Any value outside 18 to 28 falls to the default branch and reads "medium", the same text as
     * 23.
     */
    public static String describeCrf(int crf) {

        return switch (crf) {
            case 18 -> "ultra good";
            case 19 -> "super good";
            case 20 -> "very good";
            case 21 -> "above good";
            case 22 -> "good";
            case 23 -> "medium";
            case 24 -> "below medium";
            case 25 -> "average";
            case 26 -> "below average";
            case 27 -> "poor";
            case 28 -> "below poor";
            default -> "medium";
        };
    }

    public ConvertSpeedDialog(Context context, TaskCallable callable) {

        final View rootView = LayoutInflater.from(context).inflate(R.layout.hvid_convert_speed_dia, null);

        final SeekBar presetSlider = rootView.findViewById(R.id.hvid_convert_speed_spseek);
        final SeekBar crfSlider = rootView.findViewById(R.id.hvid_convert_speed_qseek);

        // The maxima match the arrays: 9 presets give positions 0 to 8, and 11 quality values give
        // 0 to 10. SpeedSeekListener indexes the arrays directly by position.
        presetSlider.setMax(8);
        crfSlider.setMax(10);

        final TextView presetLabel = rootView.findViewById(R.id.hvid_convert_speed_spval);
        final TextView crfLabel = rootView.findViewById(R.id.hvid_convert_speed_qval);

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                context);

        // Listeners are attached before the saved values are applied, so the setProgress calls
        // below already update the fields and labels through them.
        presetSlider.setOnSeekBarChangeListener(new SpeedSeekListener(this, presetLabel, 0));
        crfSlider.setOnSeekBarChangeListener(new SpeedSeekListener(this, crfLabel, 1));

        final String savedPreset = AppUtils2.pref(context, "sp_ffmpeg_preset", null);
        final int savedCrf = AppUtils2.intPref(context, "sp_ffmpeg_crf", -1);

        if (savedPreset != null) {
            preset = savedPreset;
        }

        // The default "superfast" matches index 7, so the slider starts there. A saved preset
        // found in no entry leaves the slider where it is, while the preset field keeps the saved
        // text.
        for (int i = 0; i < PRESETS.length; i++) {

            String name = PRESETS[i];

            if (preset.equals(name)) {
                presetSlider.setProgress(i);

                // A slider already at 0 does not report setProgress(0) as a change, so the
                // listener never runs and the label has to be filled in here.
                if (i == 0) {
                    presetLabel.setText(preset);
                }
                break;
            }
        }

        if (savedCrf != -1) {
            crf = savedCrf;
        }

        for (int i = 0; i < CRF_VALUES.length; i++) {

            int crfCurrent = CRF_VALUES[i];

            if (crf == crfCurrent) {
                crfSlider.setProgress(i);

                if (i == 0) {
                    crfLabel.setText(describeCrf(crf));
                }
                break;
            }
        }

        builder.setView(rootView);
        builder.setNegativeButton("Cancel"
                , new DismissListener(28));
        builder.setPositiveButton("Confirm"
                , new ConvertSpeedConfirmListener(this, context));

        builder.setOnDismissListener(new FolderDismissListener(callable, 1));
        builder.create().show();
    }
}
