/*
 * Reacts to player events for a NewExoAct. It keeps the play button, the screen-on flag and the
 * picture-in-picture actions in step with playback, and chains seeks during a drag. It retries
 * after errors before handing the file to an external opener, and resizes the zoom surface to fit
 * the video. It works on the activity's fields directly, so controls, playerView, playButton and
 * seekListener must be set before the listener is added.
 */
package brivelin.app.core;

import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import com.otaliastudios.zoom.ZoomEngine;
import com.otaliastudios.zoom.ZoomSurfaceView;

import files.FileUtils;

public final class PlayerEventListener implements Player.Listener {
  public final NewExoAct activity;

    public PlayerEventListener(NewExoAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onIsPlayingChanged(final boolean isPlaying) {
        NewExoAct activity = this.activity;
        activity.controls.setPlaying(isPlaying);

        // The picture-in-picture params are rebuilt from pipBinder's actions on each change, but
        // only on API 26 and up while in picture-in-picture mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.pipBinder != null && activity.isInPictureInPictureMode()) {
            activity.setPictureInPictureParams(activity.buildPipParams(activity.pipBinder.buildActions()));
        }

        // Playing clears userPaused, which PlaybackUiTask checks before resuming, and keeps the
        // screen on; pausing lets the screen turn off.
        if (isPlaying) {
            activity.userPaused = false;

            View view = activity.playerView;

            if (!view.getKeepScreenOn()) {
                activity.playerView.setKeepScreenOn(true);
            }

            ((ImageButton) activity.playButton).setImageResource(R.drawable.paap_ic_action_pause);
        } else {
            if (activity.playerView.getKeepScreenOn()) {
                activity.playerView.setKeepScreenOn(false);
            }
            ((ImageButton) activity.playButton).setImageResource(R.drawable.paap_ic_action_play);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state != Player.STATE_READY) {
            return;
        }
        SeekTouchListener seekListener = activity.seekListener;

        // Outside a drag, -3 in lastSeekEnd marks a pending reset: it is set to -1 and resetSeek
        // runs once.
        if (!seekListener.dragging) {
            long lastSeekEnd = seekListener.lastSeekEnd;
            if (lastSeekEnd == -3L) {
                seekListener.lastSeekEnd = -1L;
                seekListener.resetSeek();
            }
            return;
        }
        // During a drag, a READY state means the seek to lastSeekStart has finished. If the target
        // moved in the meantime, the next seek starts now, so seeks go out one at a time. For
        // example, seeking to 10000 while the drag reaches 15000 makes this READY issue
        // seekTo(15000), and the READY after that finds the target equal and ends the drag.
        seekListener.lastSeekEnd = seekListener.lastSeekStart;

        long seekPosition = seekListener.seekTarget;
        long lastSeekEnd = seekListener.lastSeekEnd;

        if (seekPosition == lastSeekEnd) {
            seekListener.dragging = false;
            return;
        }

        // -1 marks a seek in flight; a negative target issues no seek.
        seekListener.lastSeekEnd = -1L;
        if (seekPosition >= 0L) {
            seekListener.lastSeekStart = seekPosition;
            seekListener.activity.player.seekTo(seekPosition);
        }
    }

    @Override
    public final void onPlayerError(final PlaybackException playbackException) {
        NewExoAct activity = this.activity;
        // errorCount is never reset here. Errors 1 to 3 retry through ShowErrorTask after 100 ms,
        // the fourth opens the file externally, and later errors are ignored.
        int errorCount = activity.errorCount + 1;
        activity.errorCount = errorCount;

        if (errorCount == 4) {
            playbackException.printStackTrace();
            ((ImageButton) activity.playButton).setImageResource(R.drawable.paap_ic_action_play);
            FileUtils.openFile(activity, activity.file, false, null, activity.mimeType, activity.uri);
        } else if (errorCount < 4) {
            ShowErrorTask task = new ShowErrorTask(1, this);
            activity.playerView.postDelayed(task, 100L);
        }
    }

    @Override
    public final void onVideoSizeChanged(final VideoSize videoSize) {
        NewExoAct activity = this.activity;
        ZoomState zoomState = activity.zoomController;

        if (zoomState != null) {
            HideControlsTask pendingRunnable;
            boolean shouldDelay;

            ExoPlayer player = activity.player;
            pendingRunnable = zoomState.pendingRunnable;

            // Zoom is reset first. If the view still reports zoom, the resize is deferred 250 ms
            // through DeferredTask(18); otherwise the content size is set only when it differs.
            zoomState.resetZoom();

            ZoomSurfaceView zoomView = zoomState.zoomView;

            if (zoomState.isZoomed()) {
                zoomView.postDelayed(new DeferredTask(18, zoomState, videoSize), 250L);
            } else {
                float width = videoSize.width;
                float height = videoSize.height;
                ZoomEngine engine = zoomView.getEngine();
                float currentWidth = engine.getContentWidth();
                
                float currentHeight = engine.getContentHeight();

                if (currentWidth != width || currentHeight != height) {
                    zoomView.setContentSize(width, height);
                }
            }

            // The pending runnable is removed before it may be posted again, so it is never queued
            // twice. shouldDelay is true when the format is larger than 1x1, and then the surface
            // is shown at once; otherwise the runnable runs in 250 ms.
            zoomView.removeCallbacks(pendingRunnable);
            Format format = player.getVideoFormat();

            if (format != null && format.width > 1 && format.height > 1) {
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

        // The dimensions are stored even when no zoom controller exists.
        activity.videoHeight = videoSize.height;
        activity.videoWidth = videoSize.width;
    }
}
