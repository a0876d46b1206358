/*
 * Message target that pauses player whenever a message reaches it; messageType and payload are
 * ignored, and setPlayWhenReady(false) keeps the current position.
 */
package app.media;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.PlayerMessage;

/**
 * Message target that ends the short preview after a start-handle drag by pausing the player.
 */
public final class PlayerStateListener implements PlayerMessage.Target {
    public final ExoPlayer player;

    public PlayerStateListener(ExoPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(int messageType, Object payload) {
        player.setPlayWhenReady(false);
    }
}
