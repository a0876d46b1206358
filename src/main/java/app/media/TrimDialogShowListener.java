/*
 * Carries everything the trim dialog's Confirm action needs. Once the dialog is shown, it attaches
 * a DialogClickHandler2 of kind 9 to the positive button, passing itself so the handler can read
 * these public fields.
 */
package app.media;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import brivelin.app.lee.dlqwert.DialogClickHandler2;

public final class TrimDialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    /**
     * Hour, minute, second and millisecond inputs from the trimmer layout, in that order in the
     * constructor.
     */
    public final EditText hourField;
    public final EditText minuteField;
    public final EditText secondField;
    public final EditText msField;
    public final Context context;
    public final ConvertFragment editor;
    /**
     * True when editing the trim start, false when editing the trim end.
     */
    public final boolean isStart;
    public final FileInfo clip;
    /**
     * Either "Start Time" or "End Time", as chosen by TrimClickListener.
     */
    public final String label;
    /**
     * The clip's full durationMs when the dialog was built.
     */
    public final long duration;


    public TrimDialogShowListener(AlertDialog dialog, EditText hourField, EditText minuteField, EditText secondField, EditText msField, Context context, ConvertFragment editor, boolean isStart, FileInfo clip, String label, long duration) {
        this.dialog = dialog;
        this.hourField = hourField;
        this.minuteField = minuteField;
        this.secondField = secondField;
        this.msField = msField;
        this.context = context;
        this.editor = editor;
        this.isStart = isStart;
        this.clip = clip;
        this.label = label;
        this.duration = duration;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // The Confirm button was built with a null listener. Its handler is set here, once the
        // dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new DialogClickHandler2(9, this, dialogInterface)
        );
    }

}
