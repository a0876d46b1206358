/*
 * media3 player listener that shows a progress bar while buffering and hides the player's controls
 * once playback starts. The constructor picks kind: 0 for a bare PlayerView, and 1 for a
 * TutorialVideo whose playerView field is used. view is typed as KeyEvent.Callback so that it can
 * hold either object.
 */
package brivelin.app.core;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.media3.ui.PlayerView;

public final class PlayerStateListener implements androidx.media3.common.Player.Listener {


    public final KeyEvent.Callback view;
    public final ProgressBar progressBar;
    public final int kind;

    public PlayerStateListener(TutorialVideo view, ProgressBar progressBar) {
        this.kind = 1;
        this.view = view;
        this.progressBar = progressBar;
    }


    public PlayerStateListener(ProgressBar progressBar, PlayerView playerView) {
        this.kind = 0;
        this.view = playerView;
        this.progressBar = progressBar;
    }


    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (kind){
            case 0: {
                ProgressBar progressBar = this.progressBar;
                // The bar is visible only in STATE_BUFFERING. The idle, ready and ended states all
                // hide it.
                if(playbackState == androidx.media3.common.Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                break;
            }default: {
                // Kind 1 handles playback states exactly as kind 0 does.
                ProgressBar progressBar = this.progressBar;
                if(playbackState == androidx.media3.common.Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        switch (kind){
            case 0: {
                if(isPlaying) {
                    // hideController does nothing without a control view. It is hidden only when playback starts and is
                    // never shown again here.
                    PlayerView playerViewListener = (PlayerView) view;
                    if (playerViewListener != null) {
                        playerViewListener.hideController();
                    }
                }
                break;
            }default: {
                if(isPlaying) {
                    // Kind 1 reads playerView from the TutorialVideo on each change, so the field
                    // can still be null and is checked first.
                    PlayerView playerViewListener = ((TutorialVideo)view).playerView;
                    if (playerViewListener != null) {
                        playerViewListener.hideController();
                    }
                }
            }
        }
    }
}
