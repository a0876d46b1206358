package app.media;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SeekParameters;

public final class PlaybackTracker {

    public boolean started = false, ended = false;
    public long position, duration, startPosition;
    public boolean paused;
    public PlaybackStartAction onStartAction;
    public PlaybackEndAction onCompleteAction;

    public boolean finished = false;
    public ExoPlayer player;

    /**
     * Only the first call runs onStartAction and setPlayWhenReady(false). Exceptions from the action are printed
     * and swallowed. The first position is also recorded and sought to.
     */
    public void updatePosition(long pos) {

        final ExoPlayer player = this.player;

        if (!ended) {

            ended = true;

            PlaybackStartAction onStartAction = this.onStartAction;

            if (onStartAction != null) {
                try {
                    onStartAction.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only media longer than 20000 ms gets the CLOSEST_SYNC seek setting.
            if (duration > 20000) {
                player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
            }

            player.setPlayWhenReady(false);
        }

        position = pos;

        if (!started) {

            started = true;
            startPosition = pos;

            player.seekTo(pos);
        }
    }

    /**
     * Acts only while ended is false, which means before updatePosition first runs. With no
     * completion action, it seeks back to the last position and calls setPlayWhenReady(true).
     */
    public void stop() {

        final ExoPlayer player = this.player;

        if (!ended) {

            finished = false;
            player.setSeekParameters(SeekParameters.EXACT);

            PlaybackEndAction onCompleteAction = this.onCompleteAction;

            if (onCompleteAction == null) {
                startPosition = position;

                player.seekTo(position);
                player.setPlayWhenReady(true);
            }

            if (onCompleteAction != null) {
                try {
                    onCompleteAction.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
