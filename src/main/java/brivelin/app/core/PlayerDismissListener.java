package brivelin.app.core;

import android.content.DialogInterface;

import androidx.media3.ui.PlayerView;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener
{
	public final PlayerView player;
	public final y1.z_2 host;
	
	public PlayerDismissListener(PlayerView playerView, y1.z_2 exoPlayer)
	{
		player = playerView;
		host = exoPlayer;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
	    PlayerView playerView = player;
        playerView.f();
        // The view is cleared and detached before the player's own calls run.
        playerView.setPlayer(null);

	    y1.z_2 exoPlayer = host;
	    exoPlayer.Z();
        exoPlayer.H();
	}
}
