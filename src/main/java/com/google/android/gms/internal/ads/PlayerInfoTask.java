/*
 * Uses two passes of the same Runnable. The background pass reads the file and the player's fields
 * into text and posts itself to the UI thread. Because text is then set, the UI pass only hides
 * the progress bar and shows the dialog.
 */
package com.google.android.gms.internal.ads;

import android.view.View;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import app.media.MediaActions;
import brivelin.app.lee.dlqwert.MessageDialog;
import brivelin.app.core.NewExoAct;

/**
 * The player's info button: gathers the file's details off the main thread, then hides the
 * progress bar and shows them in a message dialog.
 */
public final class PlayerInfoTask implements Runnable {
    public final NewExoAct activity;
    public final long duration;
    /**
     * Null marks the background pass; once built it is never null again, even when empty.
     */
    public String text;

    public PlayerInfoTask(NewExoAct activity, long duration) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (text == null) {
            File file = activity.file;
            StringBuilder sb = new StringBuilder();
            sb.append("Name : ").append(file.getName()).append('\n');
            sb.append("Path : ").append(file.getAbsolutePath()).append('\n');
            sb.append("Size : ").append(android.text.format.Formatter.formatFileSize(activity, file.length())).append('\n');
            // The duration line is left out when the duration is not positive.
            if (duration > 0) {
                StringBuilder builder = new StringBuilder();
                sb.append("Duration : ").append(MediaActions.formatTime(builder, new Formatter(builder, Locale.getDefault()), duration)).append('\n');
            }
            // Resolution appears only when both sides are positive.
            if (activity.videoWidth > 0 && activity.videoHeight > 0) {
                sb.append("Resolution : ").append(activity.videoWidth).append(" x ").append(activity.videoHeight).append('\n');
            }
            if (activity.mimeType != null) {
                sb.append("Type : ").append(activity.mimeType);
            }
            // trim removes the final newline when the type line is missing.
            text = sb.toString().trim();
            // Reposting this Runnable moves the same instance onto the UI thread for the second
            // pass.
            activity.runOnUiThread(this);
            return;
        }
        // The progress bar is hidden even when the dialog is skipped, so the spinner never stays
        // on screen.
        activity.progressBar.setVisibility(View.GONE);
        if (!activity.isFinishing()) {
            MessageDialog.show(activity, "Info", text);
        }
    }
}
