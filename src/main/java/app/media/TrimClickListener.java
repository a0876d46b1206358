/*
 * One View.OnClickListener serving two roles, chosen by mode. Mode 0 handles the trim screen
 * buttons for the player's current FileInfo. The two timer containers open a dialog that edits the
 * trim start or end. Play/pause toggles playback inside the trimmed range, and previous restarts
 * from the trim start. Every other mode hands the click to CropState.onViewClick, and mode 0 does
 * nothing while the player has no current media item.
 */
package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.PlayerMessage;

import brivelin.app.core.R;

import java.util.Formatter;

import listeners.DialogKeyListener;


public final class TrimClickListener implements View.OnClickListener {
    public final int mode;
    public final ConvertFragment fragment;

    public TrimClickListener(ConvertFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                ExoPlayer clipPlayer = this.fragment.playback.player;
                if (clipPlayer.getCurrentMediaItem() != null) {
                    // The current FileInfo travels as the media item's tag, and all trim values
                    // are read from it.
                    FileInfo currentFile = (FileInfo) clipPlayer.getCurrentMediaItem().localConfiguration.tag;
                    int id = v.getId();
                    switch (id) {
                        case R.id.hvid_timer_right_cont:
                        case R.id.hvid_timer_left_cont: {
                            // The left container edits the start time and the right one the end
                            // time. The other boundary is shown read-only for reference.
                            boolean startDialog = id == R.id.hvid_timer_left_cont; // 'trim-start' dialog
                            PlaybackController playbackController = this.fragment.playback;
                            StringBuilder builder = this.fragment.timeBuilder;
                            Formatter formatter = this.fragment.timeFormatter;
                            ExoPlayer src = playbackController.player;
                            if (src != null && src.isPlaying()) {
                                src.setPlayWhenReady(false);
                            }
                            FileInfo file = (FileInfo) this.fragment.playback.player.getCurrentMediaItem().localConfiguration.tag;
                            long duration = file.durationMs;
                            // The edited boundary: the trim start or zero, or the trim end or the
                            // full duration.
                            long dialogTimeMs = startDialog ? file.getStartOrZero() : file.getEndOrDuration();
                            // Split into fields: 3723456 ms gives hour 1, minute 2, second 3 and
                            // millis 456, shown as 1, 02, 03 and 456.
                            long seconds = dialogTimeMs / 1000 % 60;
                            long minute = dialogTimeMs / 1000 / 60 % 60;
                            long hour = dialogTimeMs / 1000 / 3600;
                            long millis = dialogTimeMs % 1000;
                            Context context = this.fragment.context;
                            View dialogView = LayoutInflater.from(context).inflate(R.layout.hvid_trimmer_dia, null);
                            TextView hvid_trimmer_time = dialogView.findViewById(R.id.hvid_trimmer_time);
                            TextView simple_dia_title = dialogView.findViewById(R.id.simple_dia_title);
                            TextView hvid_trimmer_new_duration = dialogView.findViewById(R.id.hvid_trimmer_new_duration);
                            TextView durationView = dialogView.findViewById(R.id.hvid_trimmer_duration);
                            TextView hvid_trimmer_trim = dialogView.findViewById(R.id.hvid_trimmer_trim);
                            View hvid_trimmer_hr = dialogView.findViewById(R.id.hvid_trimmer_hr);
                            EditText hvid_trimmer_hr_edit = dialogView.findViewById(R.id.hvid_trimmer_hr_edit);
                            TextView hvid_trimmer_active_label = dialogView.findViewById(R.id.hvid_trimmer_active_label);
                            EditText hvid_trimmer_mn_edit = dialogView.findViewById(R.id.hvid_trimmer_mn_edit);
                            EditText hvid_trimmer_sec_edit = dialogView.findViewById(R.id.hvid_trimmer_sec_edit);
                            EditText hvid_trimmer_ms_edit = dialogView.findViewById(R.id.hvid_trimmer_ms_edit);
                            // Durations under 3600000 ms hide the hour row, though the hour field
                            // is still filled.
                            if (duration / 1000 / 3600 < 1) hvid_trimmer_hr.setVisibility(View.GONE);
                            hvid_trimmer_hr_edit.setText(String.valueOf(hour));
                            // The shared formatter appends to timeBuilder, so the builder is
                            // cleared before each format. Without this, each field would also hold
                            // the earlier text.
                            builder.setLength(0);
                            hvid_trimmer_mn_edit.setText(formatter.format("%02d", minute).toString());
                            builder.setLength(0);
                            hvid_trimmer_sec_edit.setText(formatter.format("%02d", seconds).toString());
                            builder.setLength(0);
                            hvid_trimmer_ms_edit.setText(formatter.format("%03d", millis).toString());
                            // These literal labels feed the title and active label, and are handed
                            // to the show listener.
                            String boundary = startDialog ? "Start Time" : "End Time";
                            simple_dia_title.setText("Trim " + boundary);
                            hvid_trimmer_active_label.setText("Trim " + boundary + ":");
                            durationView.setText(MediaActions.formatTime(builder, formatter, duration));
                            // Length of the kept range, end minus start.
                            hvid_trimmer_new_duration.setText(MediaActions.formatTime(builder, formatter, file.getEndOrDuration() - file.getStartOrZero()));
                            // The reference row names and shows the boundary opposite to the one
                            // being edited.
                            hvid_trimmer_time.setText((startDialog ? "Trim End Time:" : "Trim Start Time:"));
                            long otherTimeMs = startDialog ? file.getEndOrDuration() : file.getStartOrZero();
                            hvid_trimmer_trim.setText(MediaActions.formatTimeWithMillis(builder, formatter, otherTimeMs));
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(dialogView);
                            dialogBuilder.setNegativeButton("Cancel", new DialogDismissClickListener(0));
                            // Built with a null listener so that a Confirm tap does not dismiss
                            // the dialog by itself. TrimDialogShowListener attaches the real
                            // handler once the dialog is shown.
                            dialogBuilder.setPositiveButton("Confirm", null);
                            AlertDialog dialog = dialogBuilder.create();
                            dialog.setOnKeyListener(new DialogKeyListener(1, dialog));
                            dialog.setOnShowListener(new TrimDialogShowListener(dialog, hvid_trimmer_hr_edit, hvid_trimmer_mn_edit, hvid_trimmer_sec_edit, hvid_trimmer_ms_edit, context, this.fragment, startDialog, file, boundary, duration));
                            // Hides the keyboard on dismiss, using the dialog view's window token.
                            dialog.setOnDismissListener(new KeyboardHideDismissListener(context, dialogView, 0));
                            // show() comes first. Focus on the millisecond field and the
                            // always-visible soft input mode then apply to the shown window.
                            dialog.show();
                            hvid_trimmer_ms_edit.requestFocus();
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            break;
                        }
                        case R.id.hvid_play_pause: {
                            // Acts only when the trimmed range is longer than zero.
                            if (currentFile.getEndOrDuration() - currentFile.getStartOrZero() > 0) {
                                PlaybackController playbackController = this.fragment.playback;
                                ExoPlayer player = playbackController.player;
                                if (player == null) {
                                    break;
                                }
                                // Any pending primaryMessage is cancelled and cleared before the
                                // playback state changes.
                                PlayerMessage handle = playbackController.primaryMessage;
                                if (handle != null) {
                                    handle.cancel();
                                    playbackController.primaryMessage = null;
                                }
                                ExoPlayer src = playbackController.player;
                                if (src != null && src.isPlaying()) {
                                    player.setPlayWhenReady(false);
                                } else {
                                    // When the seeking flag is set, it is cleared and playback
                                    // restarts from the trim start rather than the current
                                    // position.
                                    if (playbackController.isSeeking) {
                                        playbackController.isSeeking = false;
                                        player.seekTo(((FileInfo) player.getCurrentMediaItem().localConfiguration.tag).getStartOrZero());
                                    }
                                    player.setPlayWhenReady(true);
                                }
                            }
                            break;
                        }
                        case R.id.hvid_play_prev: {
                            // Seeks to the trim start and starts playing, as long as the range is
                            // not empty.
                            if (currentFile.getEndOrDuration() - currentFile.getStartOrZero() > 0) {
                                clipPlayer.seekTo(currentFile.getStartOrZero());
                                clipPlayer.setPlayWhenReady(true);
                            }
                            break;
                        }
                    }
                }
                break;
            }
            // Mode 1 and any unknown mode forward the click to CropState.
            case 1:
            default: {
                CropState.onViewClick(this.fragment, v);
            }
        }
    }
}
