/*
 * Ends video playback when its dialog is dismissed: the view's controller is hidden and the view
 * is detached before the ExoPlayer is stopped and released.
 */
package brivelin.app.core;

import android.content.DialogInterface;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener
{
	public final PlayerView playerView;
	public final ExoPlayer player;
	
	public PlayerDismissListener(PlayerView playerView, ExoPlayer exoPlayer)
	{
		this.playerView = playerView;
		player = exoPlayer;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
	    PlayerView playerView = this.playerView;
        playerView.hideController();
        playerView.setPlayer(null);

	    ExoPlayer exoPlayer = player;
	    exoPlayer.stop();
        // A released player cannot be used again.
        exoPlayer.release();
	}
}
