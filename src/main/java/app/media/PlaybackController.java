package app.media;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.dialog.DispatchRunnable;
import brivelin.app.core.NewExoAct;
import brivelin.app.core.R;

import java.util.regex.Pattern;

import y1.y0_2;
import y1.z_2;

/**
 * Owns the player used by a ConvertFragment. It attaches the player to the fragment's view, sets
 * the default artwork and registers a PlayerListener.
 */
public final class PlaybackController {

    public final ConvertFragment fragment;
    public final z_2 player;
    public final PlaybackTracker playbackState;
    public final ImageView playPauseIcon;
    public final PlayerListener playerListener;

    public y0_2 primaryPlayer, secondaryPlayer;
    public long lastUpdateTime = 0;
    public boolean isSeeking;
    /**
     * updateProgress re-posts this task every 1000 ms, but only while the player reports A() as
     * true.
     */
    public final DispatchRunnable progressTask = new DispatchRunnable(20, this);

    public PlaybackController(ConvertFragment fragment) {
        this.fragment = fragment;

        player = NewExoAct.createPlayer(fragment.context);

        playbackState = new PlaybackTracker();
        playbackState.player = player;

        Drawable artworkDrawable = fragment.context.getDrawable(R.drawable.papp_ngaosa);

        fragment.playerView.setDefaultArtwork(artworkDrawable);
        fragment.playerView.requestFocus();
        fragment.playerView.setPlayer(player);

        playPauseIcon = fragment.rootView.findViewById(R.id.hvid_play_pause_img);

        playerListener = new PlayerListener(this, fragment);
        player.m.a(playerListener);
    }

    public static void updateProgress(PlaybackController controller) {
        final DispatchRunnable timeTask = controller.progressTask;
        final ConvertFragment fragment = controller.fragment;
        final z_2 player = controller.player;

        final FileInfo fileInfo = (FileInfo) player.k().b.f;
        final long position = player.n();

        // Fraction of the trimmed range that has been played. For example, with start 2000, end
        // 12000 and position 7000, the result is 0.5.
        final float progress = (position - fileInfo.getStartOrZero()) * 1f / (fileInfo.getEndOrDuration() - fileInfo.getStartOrZero());

        if (player != null && player.A()) {
            final HandleTouchListener touchListener = fragment.touchListener;
            final ConvertFragment holder = touchListener.holder;

            // Span the playhead can move across: from the start marker plus thumb offset to the
            // end marker, with the handle padding added on both sides.
            float width = (holder.endMarker.getX() - (holder.startMarker.getX() + touchListener.thumbOffset) + holder.handlePadding * 2);
            float left = (fragment.startMarker.getX()
                    + touchListener.thumbOffset
                    - touchListener.thumbWidth / 2f);

            // While the middle handle is being dragged, the touch code controls the view, so the
            // label and playhead are left alone.
            if (!touchListener.dragMiddle) {
                final String time = MediaActions.formatTime(fragment.timeBuilder, fragment.timeFormatter, position);

                fragment.timeLabel.setText(time);

                fragment.playhead.setX(left + (width * progress));
            }
        }

        // Removing the task first keeps at most one pending callback. Playback that has stopped
        // ends the loop.
        fragment.playerView.removeCallbacks(timeTask);
        if (player.A()) {
            fragment.playerView.postDelayed(timeTask, 1000);
        }
    }

    public void showTimeLabels(boolean isStart, long startTime) {
        final ConvertFragment fragment = this.fragment;

        final String startMain = MediaActions.formatTimeWithMillis(fragment.timeBuilder, fragment.timeFormatter, startTime);
        // split takes a regex, so the dot is quoted. The formatted string always contains exactly
        // one ".", so parts[1] is the millisecond field.
        final String[] parts = startMain.split(Pattern.quote("."));

        if (isStart) {
            fragment.leftTimeMain.setText(parts[0]);
            fragment.leftTimeMillis.setText(parts[1]);
            // The tag keeps the raw milliseconds, so the value can be read back without parsing
            // the label.
            fragment.leftTimeMain.setTag(startTime);
        } else {
            fragment.rightTimeMain.setText(parts[0]);
            fragment.rightTimeMillis.setText(parts[1]);
            fragment.rightTimeMain.setTag(startTime);
        }
    }
}
