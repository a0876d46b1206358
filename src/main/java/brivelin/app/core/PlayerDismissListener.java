package brivelin.app.core;

import android.content.DialogInterface;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener
{
	public final PlayerView player;
	public final ExoPlayer host;
	
	public PlayerDismissListener(PlayerView playerView, ExoPlayer exoPlayer)
	{
		player = playerView;
		host = exoPlayer;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
	    PlayerView playerView = player;
        playerView.hideController();
        // The view is cleared and detached before the player's own calls run.
        playerView.setPlayer(null);

	    ExoPlayer exoPlayer = host;
	    exoPlayer.stop();
        exoPlayer.release();
	}
}
