/*
 * Player.Listener that ties the editor's PlaybackController and ConvertFragment together. Start
 * and stop of playback flip the paused icon, and a start also queues the progress task on the
 * player view. Reaching the ready state stores the duration and recomputes readiness, while an
 * error forces the editor not ready.
 */
package app.media;

import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import app.dialog.DispatchRunnable;

/**
 * The editor player's listener: keeps the play/pause icon and the progress loop in step with
 * playback and records the media length once it is known.
 */
public final class PlayerListener implements Player.Listener {
    public final PlaybackController playback;
    public final ConvertFragment fragment;

    public PlayerListener(PlaybackController playback, ConvertFragment fragment) {
        this.playback = playback;
        this.fragment = fragment;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        fragment.setPausedState(!isPlaying);
        // Only a start of playback posts the loop; a pause only changes the icon.
        if (isPlaying) {
            DispatchRunnable task = playback.progressTask;
            // Removing the task before posting keeps a single progress loop queued, even when
            // playing switches on several times.
            fragment.playerView.removeCallbacks(task);
            fragment.playerView.post(task);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // A failed load hides the placeholder and marks the editor not ready, whatever state the
        // files are in.
        fragment.placeholderView.setVisibility(View.GONE);
        fragment.setReady(false);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            // The duration is read only once the player is ready; until then durationMs keeps its
            // earlier value.
            playback.durationMs = playback.player.getDuration();
            // Being ready needs both a prepared player and hasValidFiles returning true.
            fragment.setReady(fragment.hasValidFiles());
        } else if (state == Player.STATE_ENDED) {
            // The next play starts over from the trim start.
            playback.isSeeking = true;
            fragment.setPausedState(true);
        }
    }
}
