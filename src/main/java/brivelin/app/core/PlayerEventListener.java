package brivelin.app.core;

import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import androidx.media3.common.PlaybackException;

import com.otaliastudios.zoom.ZoomSurfaceView;

import j0.FileUtils;

public final class PlayerEventListener implements p1.k0_2 {
  public final NewExoAct activity;

    public PlayerEventListener(NewExoAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onIsPlayingChanged(final boolean isPlaying) {
        NewExoAct activity = this.activity;
        activity.playerController.setPlaying(isPlaying);

        if (Build.VERSION.SDK_INT >= 26 && activity.pipHelper != null && activity.isInPictureInPictureMode()) {
            activity.setPictureInPictureParams(activity.buildPipParams(activity.pipHelper.aspectRatio()));
        }

        if (isPlaying) {
            activity.userPaused = false;

            View view = activity.playerView;

            if (!view.getKeepScreenOn()) {
                activity.playerView.setKeepScreenOn(true);
            }

            ((ImageButton) activity.controls.playPauseButton).setImageResource(R.drawable.paap_ic_action_pause);
        } else {
            if (activity.playerView.getKeepScreenOn()) {
                activity.playerView.setKeepScreenOn(false);
            }
            ((ImageButton) activity.controls.playPauseButton).setImageResource(R.drawable.paap_ic_action_play);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state != 3) {
            return;
        }
        SeekTouchListener exoRandomSeek = activity.seekTouchListener;

        if (!exoRandomSeek.dragging) {
            long secondarySeek = exoRandomSeek.completedSeekPosition;
            if (secondarySeek == -3L) {
                exoRandomSeek.completedSeekPosition = -1L;
                exoRandomSeek.resetSeek();
            }
            return;
        }
        exoRandomSeek.completedSeekPosition = exoRandomSeek.currentSeekPosition;

        long seekPosition = exoRandomSeek.requestedSeekPosition;
        long secondarySeek = exoRandomSeek.completedSeekPosition;

        if (seekPosition == secondarySeek) {
            exoRandomSeek.dragging = false;
            return;
        }

        exoRandomSeek.completedSeekPosition = -1L;
        if (seekPosition >= 0L) {
            exoRandomSeek.currentSeekPosition = seekPosition;
            exoRandomSeek.activity.player.L(seekPosition);
        }
    }

    @Override
    public final void onPlayerError(final PlaybackException playbackException) {
        NewExoAct activity = this.activity;
        int errorCount = activity.errorCount + 1;
        activity.errorCount = errorCount;

        if (errorCount == 4) {
            playbackException.printStackTrace();
            ((ImageButton) activity.controls.playPauseButton).setImageResource(R.drawable.paap_ic_action_play);
            FileUtils.openExternal(activity, activity.file, false, null, activity.mimeType, activity.uri);
        } else if (errorCount < 4) {
            ShowErrorTask task = new ShowErrorTask(1, this);
            activity.playerView.postDelayed(task, 100L);
        }
    }

    @Override
    public final void onVideoSizeChanged(final p1.a1_2 videoSize) {
        NewExoAct activity = this.activity;
        ZoomState zoomState = activity.zoomController;

        if (zoomState != null) {
            HideControlsTask pendingRunnable;
            boolean shouldDelay;

            y1.z_2 player = activity.player;
            pendingRunnable = zoomState.pendingRunnable;

            zoomState.resetZoom();

            ZoomSurfaceView zoomView = zoomState.zoomView;

            if (zoomState.isZoomed()) {
                zoomView.postDelayed(new DeferredTask(18, zoomState, videoSize), 250L);
            } else {
                float width = videoSize.a;
                float height = videoSize.b;
                zoomView.k = true;

                pd.g_2 engine = zoomView.a;
                float currentWidth = engine.c();
                
                float currentHeight = engine.b();

                if (currentWidth != width || currentHeight != height) {
                    engine.f(width, height);
                    zoomView.a();
                }
            }

            zoomView.removeCallbacks(pendingRunnable);
            player.f0();
            p1.r_2 format = player.U;

            if (format != null && format.w > 1 && format.v_3 > 1) {
                shouldDelay = true;
            } else {
                shouldDelay = false;
            }

            if (shouldDelay) {
                zoomView.setVisibility(View.VISIBLE);
            } else {
                zoomView.postDelayed(pendingRunnable, 250L);
            }
        }

        activity.videoHeight = videoSize.b;
        activity.videoWidth = videoSize.a;
    }
}
