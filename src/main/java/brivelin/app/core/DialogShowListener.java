/*
 * Installs a positive-button handler once the dialog is shown. Mode 0 comes from the two-SeekBar
 * constructor and routes the click to ClickRouter 3 with the shown dialog. Mode 1 comes from the
 * ProgressBar and TextView constructor and routes it to DialogButtonListener 0. Both handlers
 * receive this listener, so they read dialog, first, second and context from its fields.
 */
package brivelin.app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import brivelin.app.browser.DialogButtonListener;
import brivelin.app.browser.WvqwertActivityQw;

/**
 * Show listener that sets the positive button's click handler once the
 * dialog is shown; the mode depends on the constructor used.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    /**
     * Always 0 or 1, set only by the constructors.
     */
    public final int mode;
    public final AlertDialog dialog;
    /**
     * A SeekBar in mode 0 and a ProgressBar in mode 1; SeekBar extends ProgressBar, so one field
     * holds either.
     */
    public final ProgressBar first;
    /**
     * The second SeekBar in mode 0 and a TextView in mode 1, typed as View to hold both.
     */
    public final View second;
    public final Context context;

    public DialogShowListener(AlertDialog dialog, SeekBar first, Context context, SeekBar second) {
        super();
        this.mode = 0;
        this.dialog = dialog;
        this.first = first;
        this.context = context;
        this.second = second;
    }

    public DialogShowListener(AlertDialog dialog, ProgressBar first, TextView second, WvqwertActivityQw context) {
        super();
        this.mode = 1;
        this.dialog = dialog;
        this.first = first;
        this.second = second;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface shownDialog) {
        switch(mode) {
            case 0: {
                // getButton returns null until the dialog is shown, and a listener set directly on
                // the button stops the automatic dismiss after a click.
                Button btn = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new ClickRouter(3, this, shownDialog));
                break;
            }
            default:{
                Button btn = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new DialogButtonListener(0, this));
                break;
            }
        }
    }
}
