/*
 * Saves the two encoding settings held by the dialog into preferences when the confirm button is
 * pressed, then closes the dialog.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.DialogInterface;

import app.media.ConvertSpeedDialog;
import brivelin.app.core.AppUtils2;

/**
 * Confirm button of the conversion speed dialog: stores the chosen x264 preset and CRF, which
 * later conversions read as sp_ffmpeg_preset and sp_ffmpeg_crf.
 */
public final class ConvertSpeedConfirmListener implements DialogInterface.OnClickListener {
    public final ConvertSpeedDialog dialog;
    public final Context context;

    public ConvertSpeedConfirmListener(ConvertSpeedDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog's preset and crf fields are read at click time, so whatever the user picked
        // before confirming is what gets stored.
        AppUtils2.pref(context, "sp_ffmpeg_preset", dialog.preset);
        AppUtils2.intPref(context, "sp_ffmpeg_crf", dialog.crf);
        // Dismissed only after both values are written, so the dialog stays open if a write
        // throws.
        dialogInterface.dismiss();
    }
}
