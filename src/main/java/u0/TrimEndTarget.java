package u0;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.PlayerMessage;

import app.media.PlaybackController;

/**
 * Message target of the editor's player. Kind 18 is delivered at the end of the trimmed range: it
 * pauses there, and the next play starts over from the trim start.
 */
public final class TrimEndTarget implements PlayerMessage.Target {
    public final int kind;
    public final ExoPlayer player;
    public final PlaybackController playback;

    public TrimEndTarget(int kind, ExoPlayer player, PlaybackController playback) {
        this.kind = kind;
        this.player = player;
        this.playback = playback;
    }

    @Override
    public void handleMessage(int messageType, Object payload) {
        player.setPlayWhenReady(false);
        playback.isSeeking = true;
        playback.fragment.setPausedState(true);
    }
}
