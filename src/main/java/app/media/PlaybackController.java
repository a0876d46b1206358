/*
 * Connects a new ExoPlayer to ConvertFragment's player view and listener, and shares that player
 * with a PlaybackTracker. It keeps the fragment's trim-bar playhead and time labels in step with
 * playback. updateProgress moves the middle handle and position label and re-posts progressTask.
 * showTimeLabels writes a start or end time split into its main part and milliseconds.
 */
package app.media;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.dialog.DispatchRunnable;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;

import java.util.regex.Pattern;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.PlayerMessage;

public final class PlaybackController {

    public final ConvertFragment fragment;
    public final ExoPlayer player;
    public final PlaybackTracker playbackState;
    public final ImageView playPauseIcon;
    public final PlayerListener playerListener;

    public PlayerMessage primaryMessage, secondaryMessage;
    public long durationMs = 0;
    public boolean isSeeking;
    /**
     * updateProgress re-posts this task every 1000 ms, but only while the player reports isPlaying() as
     * true.
     */
    public final DispatchRunnable progressTask = new DispatchRunnable(20, this);

    public PlaybackController(ConvertFragment fragment) {
        this.fragment = fragment;

        // The player is created first because the tracker, player view and listener below all
        // attach to it.
        player = NewExoAct.createPlayer(fragment.context);

        playbackState = new PlaybackTracker();
        playbackState.player = player;

        Drawable artworkDrawable = fragment.context.getDrawable(R.drawable.papp_ngaosa);

        fragment.playerView.setDefaultArtwork(artworkDrawable);
        fragment.playerView.requestFocus();
        fragment.playerView.setPlayer(player);

        playPauseIcon = fragment.rootView.findViewById(R.id.hvid_play_pause_img);

        playerListener = new PlayerListener(this, fragment);
        player.addListener(playerListener);
    }

    public static void updateProgress(PlaybackController controller) {
        final DispatchRunnable timeTask = controller.progressTask;
        final ConvertFragment fragment = controller.fragment;
        final ExoPlayer player = controller.player;

        // Precondition: the current media item exists and carries a FileInfo tag, whose trim
        // bounds turn the position into a fraction. With start 10000, end 30000 and position
        // 15000, progress is 0.25.
        final FileInfo fileInfo = (FileInfo) player.getCurrentMediaItem().localConfiguration.tag;
        final long position = player.getCurrentPosition();

        final float progress = (position - fileInfo.getStartOrZero()) * 1f / (fileInfo.getEndOrDuration() - fileInfo.getStartOrZero());

        if (player != null && player.isPlaying()) {
            final HandleTouchListener touchListener = fragment.touchListener;
            final ConvertFragment holder = touchListener.holder;

            // width is the span between the start and end handles. left is the start handle plus
            // thumbOffset, less half the thumb width. Together they make the playhead move from
            // left to left + width as progress goes from 0 to 1.
            float width = (holder.endHandle.getX() - (holder.startHandle.getX() + touchListener.thumbOffset) + holder.handleMargin * 2);
            float left = (fragment.startHandle.getX()
                    + touchListener.thumbOffset
                    - touchListener.thumbWidth / 2f);

            // While the playhead is being dragged, the label and handle are left to the touch
            // listener.
            if (!touchListener.dragMiddle) {
                final String time = MediaActions.formatTime(fragment.timeBuilder, fragment.timeFormatter, position);

                fragment.positionLabel.setText(time);

                fragment.middleHandle.setX(left + (width * progress));
            }
        }

        // Removing the task first keeps a single pending copy of it, even when updateProgress is
        // also called from outside the task.
        fragment.playerView.removeCallbacks(timeTask);
        if (player.isPlaying()) {
            fragment.playerView.postDelayed(timeTask, 1000);
        }
    }

    public void showTimeLabels(boolean isStart, long startTime) {
        final ConvertFragment fragment = this.fragment;

        final String startMain = MediaActions.formatTimeWithMillis(fragment.timeBuilder, fragment.timeFormatter, startTime);
        // Splits "01:02:03.500" into "01:02:03" and "500"; the raw milliseconds go in the main
        // label's tag.
        final String[] parts = startMain.split(Pattern.quote("."));

        if (isStart) {
            fragment.leftTimeMain.setText(parts[0]);
            fragment.leftTimeMillis.setText(parts[1]);
            fragment.leftTimeMain.setTag(startTime);
        } else {
            fragment.rightTimeMain.setText(parts[0]);
            fragment.rightTimeMillis.setText(parts[1]);
            fragment.rightTimeMain.setTag(startTime);
        }
    }
}
