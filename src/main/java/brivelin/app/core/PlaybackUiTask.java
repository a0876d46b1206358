/*
 * Refreshes a NewExoAct's player screen, with mode choosing the work. Mode 0 resyncs the seek
 * handle, the play control and the touch split; any other mode resumes playback when allowed.
 */
package brivelin.app.core;

import android.view.View;

import androidx.media3.common.Player;

public final class PlaybackUiTask implements Runnable {
    public final int mode;
  public final NewExoAct activity;

    public PlaybackUiTask(final NewExoAct activity, final int mode) {
        this.mode = mode;this.activity = activity;
    }

    @Override
    public final void run() {
        
            switch(mode){
                case 0:
                    final NewExoAct activity = this.activity;

            // Each part is skipped when its helper is not set up yet, and with no player the
            // control shows as not playing.
            final SeekTouchListener seekListener = activity.seekListener;
            if (seekListener != null) {
                seekListener.dragHandle.post(new DeferredTask(15, seekListener, activity));
            }

            final PlayerBinder playerController = activity.controls;
            if (playerController != null) {
                final androidx.media3.exoplayer.ExoPlayer player = activity.player;
                playerController.setPlaying(player != null ? player.isPlaying() : false);
            }

            final ExoTouchController exoTouchController = activity.touchController;
            if (exoTouchController != null) {
                // halfWidth is the screen width in pixels halved, so 1080 gives 540.
                exoTouchController.halfWidth = exoTouchController.activity.getResources().getDisplayMetrics().widthPixels / 2;
            }
    
        
        return;
        default:
         final NewExoAct activity1 = this.activity;
        final View playerView1 = activity1.playerView;
        // Resumes only if the player exists, the user has not paused it and the view has window
        // focus.
        if (playerView1 != null && activity1.player != null && !activity1.userPaused && playerView1.hasWindowFocus()) {
        final int state = activity1.player.getPlaybackState();
        // resume unless the player is idle or ended
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            activity1.player.setPlayWhenReady(true);
        }
        }
   
    
}}}
