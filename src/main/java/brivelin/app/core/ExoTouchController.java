package brivelin.app.core;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Activity;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Touch handling for the player screen.
 *
 * Gestures:
 * <ul>
 *   <li>With more than one pointer, or while zoomed, events are passed to
 *       the {@link ZoomState} view.</li>
 *   <li>Single tap shows / hides the controller.</li>
 *   <li>Repeated taps on the left/right half rewind/fast-forward by
 *       {@code tapCount * 10} seconds.</li>
 * </ul>
 */
public final class ExoTouchController implements android.view.View.OnTouchListener {
    /** Maximum pointers considered "single-touch" for the seek gesture. */
    private static final int MAX_SINGLE_POINTER = 1;

    // Views.
    public final NewExoAct activity;
    /**
     * uiHandler carries the seek-finish task and hideHandler the auto-hide task, so either can be
     * cancelled without touching the other.
     */
    public final Handler uiHandler;
    public final Handler hideHandler;
    public final ViewGroup backContainer;
    public final View forwardContainer;
    public final View rewindContainer;
    public final TextView forwardText;
    public final TextView rewindText;
    public final View controller;

    // Tap counter. -1 = idle; ≥ 0 = the gesture has started.
    public int tapCount;

    /** Half of the screen width — the dividing line between left/right taps. */
    public int halfWidth;

    // Seek state.
    public boolean wasPlaying;
    /**
     * -1 means "not set yet"; seekBy resets all three when a sequence reaches tapCount 1.
     */
    public long seekTarget = -1L;
    public long seekStart = -1L;
    public long seekDuration = -1L;
    public int seekDirection;

    // Delayed tasks, dispatched by MediaRunnable's mode.
    public final MediaRunnable rewindTask = new MediaRunnable(this, 0);
    /**
     * Kept as fields so the same instances can be removed from a handler; mode 1 is created fresh
     * for each first tap.
     */
    public final MediaRunnable hideTask = new MediaRunnable(this, 3);
    public final MediaRunnable forwardTask = new MediaRunnable(this, 2);

    public ExoTouchController(NewExoAct activity) {
        this.tapCount = -1;
        this.activity = activity;
        this.uiHandler = new Handler();
        this.hideHandler = new Handler();
        this.backContainer = activity.findViewById(R.id.papp_id_exo_back_cont);
        this.forwardContainer = activity.findViewById(R.id.papp_id_exo_forward_cont);
        this.rewindContainer = activity.findViewById(R.id.papp_id_exo_rewind_cont);
        this.forwardText = activity.findViewById(R.id.papp_id_exo_forward_text);
        this.rewindText = activity.findViewById(R.id.papp_id_exo_rewind_text);
        this.controller = activity.findViewById(R.id.papp_ui_exo_controller);
    }

    public boolean isControllerVisible() {
        return this.controller.getVisibility() == android.view.View.VISIBLE;
    }

    public void cancelHideTask() {
        this.hideHandler.removeCallbacks(this.hideTask);
    }

    /** Resets the tap count, cancels a pending hide task and shows the controller. */
    public void resetAndShow() {
        this.tapCount = -1;
        cancelHideTask();
        showControls(this.activity);
    }

    /** Resets the tap count, cancels a pending hide task and hides the controller. */
    public void resetTapState() {
        this.tapCount = -1;
        cancelHideTask();
        hideControls(this.activity);
    }

    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        int pointerCount = event.getPointerCount();

        ZoomState zoomCtrl = this.activity.zoomController;
        MediaRunnable hideTaskRef = this.hideTask;
        Handler handler = this.hideHandler;

        // ── pinch-to-zoom path ────────────────────────────────────────────
        if (zoomCtrl != null) {

            HideControlsTask zoomTask = zoomCtrl.zoomRunnable;
            android.view.View zoomView = zoomCtrl.zoomView;

            // A second pointer sets pinching, and every later event then goes to the zoom view
            // until HideControlsTask mode 0 clears it.
            if (pointerCount > MAX_SINGLE_POINTER) {
                zoomCtrl.pinching = true;
            }

            if (zoomCtrl.pinching || zoomCtrl.isZoomed()) {
                Analytics.logAppEvent(v.getContext(), "app_zoom");
                zoomView.removeCallbacks(zoomTask);
                // Reposted on every event, so zoomRunnable runs 500 ms after the last touch.
                zoomView.postDelayed(zoomTask, 500L);

                // During a pinch the controller is hidden and the tap logic is skipped.
                if (zoomCtrl.pinching) {
                    cancelHideTask();
                    if (isControllerVisible()) hideControls(this.activity);
                    return zoomView.dispatchTouchEvent(event);
                }

                int actionMasked = event.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked != MotionEvent.ACTION_UP) {
                        if (actionMasked == MotionEvent.ACTION_MOVE) {
                            float x = event.getX();
                            float y = event.getY();
                            // lastX and lastY hold the last x and y, while travelX and
                            // travelY add up absolute travel. Reaching 30 px on either axis marks a
                            // drag; for example, moves of 12 and 20 px in x sum to 32.
                            float dx = Math.abs(x - zoomCtrl.lastX);
                            float dy = Math.abs(y - zoomCtrl.lastY);
                            if (!zoomCtrl.dragged) {
                                zoomCtrl.travelX += dx;
                                zoomCtrl.travelY += dy;
                                zoomCtrl.lastX = x;
                                zoomCtrl.lastY = y;
                                if (!(zoomCtrl.travelX < 30.0f) || !(zoomCtrl.travelY < 30.0f)) {
                                    zoomCtrl.dragged = true;
                                }
                            }
                        }
                    } else {
                        // Pointer lifted while zoomed: toggle the controller
                        // unless the finger has moved.
                        cancelHideTask();
                        // A drag that ends only hides the controller and never shows it.
                        if (zoomCtrl.dragged) {
                            if (isControllerVisible()) {
                                hideControls(this.activity);
                            }
                        } else {
                            this.tapCount = -1;
                            if (isControllerVisible()) {
                                hideControls(this.activity);
                            } else {
                                showControls(this.activity);
                                // Showing the controller from a tap schedules the auto-hide for 4
                                // s later.
                                handler.postDelayed(hideTaskRef, 4000L);
                            }
                        }
                    }
                } else {
                    // Computed only while it is 0, so it keeps the first width seen; a 1080 px
                    // display gives 540.
                    if (this.halfWidth == 0) {
                        this.halfWidth = this.activity.getResources().getDisplayMetrics().widthPixels / 2;
                    }
                    // Starts a new gesture by recording the start point and clearing the
                    // accumulated travel.
                    zoomCtrl.lastX = event.getX();
                    zoomCtrl.lastY = event.getY();
                    zoomCtrl.travelX = 0f;
                    zoomCtrl.travelY = 0f;
                    zoomCtrl.dragged = false;
                }
                return zoomView.dispatchTouchEvent(event);
            }
        }

        // ── double-tap seek ───────────────────────────────────────────────
        // Only handle single-pointer events. Multi-pointer events are passed
        // up the chain.
        if (pointerCount <= MAX_SINGLE_POINTER) {
            int actionMasked = event.getActionMasked();
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                // Only ACTION_UP and ACTION_DOWN are consumed; moves and other actions fall
                // through with false.
                if (actionMasked != MotionEvent.ACTION_UP) return false;

                // ACTION_UP — a person just lifted the pointer.
                int previousCount = this.tapCount;
                this.tapCount = previousCount + 1;
                // The first up moves tapCount from -1 to 0; the delayed mode-1 task decides what a
                // lone tap does after 400 ms.
                if (previousCount == -1) {
                    // First tap of a possible seek sequence. Wait briefly
                    // for the second tap before doing anything.
                    v.postDelayed(new MediaRunnable(this, 1), 400L);
                    return true;
                }

                // Later taps of an ongoing seek sequence: extend the
                // auto-hide timer and apply the seek direction.
                handler.removeCallbacks(hideTaskRef);
                handler.postDelayed(hideTaskRef, 4000L);
                if (this.tapCount > 0) {
                    // Taps left of halfWidth rewind (dir 1); taps at or right of it fast-forward
                    // (dir 2).
                    int dir = (event.getX() < this.halfWidth) ? 1 : 2;
                    seekBy(dir);
                    return true;
                }
                return true;

            } else {
                // ACTION_DOWN — record half the screen width so the next
                // ACTION_UP knows which half was hit.
                if (this.halfWidth == 0) {
                    this.halfWidth = this.activity.getResources().getDisplayMetrics().widthPixels / 2;
                }
                return true;
            }
        }

        return false;
    }

    /** Seeks by {@code tapCount * 10} seconds from where the taps started;
     *  dir 1 rewinds, dir 2 fast-forwards. */
    public void seekBy(int dir) {
        Handler handler = this.uiHandler;
        handler.removeCallbacks(this.forwardTask);
        // Each tap pushes forwardTask back, so it runs 600 ms after the last tap.
        handler.postDelayed(this.forwardTask, 600L);

        NewExoAct activity = this.activity;
        // tapCount 1 is the second up of a sequence, so the seek state is rebuilt here.
        if (this.tapCount == 1) {
            // Starting a fresh seek: reset to neutral, sample
            // playing state, snapshot duration.
            this.seekDirection = 0;
            this.seekTarget = -1L;
            this.seekStart = -1L;
            ExoPlayer exoPlayer = activity.player;
            boolean isPlaying = exoPlayer != null && exoPlayer.isPlaying();
            if (isPlaying) {
                this.wasPlaying = true;
                // Playback pauses while seeking, and wasPlaying records whether it had been
                // playing.
                activity.controls.pause();
            } else {
                this.wasPlaying = false;
            }
            // Without a player (given up while a conversion runs) the duration is 0, so nothing seeks.
            this.seekDuration = exoPlayer != null ? exoPlayer.getDuration() : 0L;
        }
        // A value of 0 or less stops here before any view changes, and it also avoids dividing by
        // zero below.
        if (this.seekDuration <= 0L) return;

        // Taken once per sequence, so targets grow from a fixed base.
        if (this.seekStart == -1L) {
            this.seekStart = activity.player.getCurrentPosition();
        }
        // Switching direction restarts the count at 1 from the last target. For example, three
        // forward taps from 60 s reach 90 s, and one rewind tap then gives 80 s.
        if (this.tapCount > 1) {
            int oldDir = this.seekDirection;
            if (oldDir != dir) {
                this.tapCount = 1;
                this.seekStart = this.seekTarget;
            }
        }
        this.seekDirection = dir;

        // Each tap adds 10 s; tapCount 3 gives 30000 ms.
        long delta = this.tapCount * 10000L;
        // Stays 0 when the target had to be clamped to the start or the end.
        long shownDelta = 0L;
        if (dir == 2) {
            long target = this.seekStart + delta;
            this.seekTarget = target;
            if (target >= this.seekDuration) this.seekTarget = this.seekDuration;
            else shownDelta = delta;
            if (this.forwardContainer.getVisibility() != android.view.View.VISIBLE)
                this.forwardContainer.setVisibility(android.view.View.VISIBLE);
            if (this.rewindContainer.getVisibility() != android.view.View.GONE)
                this.rewindContainer.setVisibility(android.view.View.GONE);
            this.forwardText.setText((shownDelta / 1000L) + " seconds");
        } else {
            long rewindTarget = this.seekStart - delta;
            this.seekTarget = rewindTarget;
            if (rewindTarget < 0L) this.seekTarget = 0L;
            else shownDelta = delta;
            if (this.rewindContainer.getVisibility() != android.view.View.VISIBLE)
                this.rewindContainer.setVisibility(android.view.View.VISIBLE);
            if (this.forwardContainer.getVisibility() != android.view.View.GONE)
                this.forwardContainer.setVisibility(android.view.View.GONE);
            this.rewindText.setText((shownDelta / 1000L) + " seconds");
        }
        // Maps the target onto the bar. A target of 30 s out of 120 s gives 0.25, which puts the
        // indicator a quarter of barWidth past minX.
        float seekFraction = this.seekTarget / (this.seekDuration * 1.0f);
        SeekTouchListener progress = this.activity.seekListener;
        float dragOffset = seekFraction * progress.barWidth;
        this.activity.seekThumb.setX(progress.minX + dragOffset);
        this.activity.seekListener.timeText.setText(AppUtils2.formatTime(this.activity.formatBuilder, this.activity.formatter, this.seekTarget));
    }

    // ── Static helpers ────────────────────────────────────────────────────

    /** Hide zoom controls + main controller + system bars. */
    public static void hideControls(NewExoAct activity) {
        ZoomState zoomCtrl = activity.zoomController;
        if (zoomCtrl != null) {
            android.view.View view = zoomCtrl.zoomView;
            android.view.View container = zoomCtrl.overlay;
            view.removeCallbacks(zoomCtrl.zoomRunnable);
            view.removeCallbacks(zoomCtrl.resetRunnable);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // The overlay returns to the pappMargin bottom margin while hidden; showControls
            // applies zoomCtrl.overlayMargin when zoomed.
            layoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.pappMargin);
            container.setLayoutParams(layoutParams);
            container.setVisibility(View.GONE);
        }
        activity.touchController.controller.setVisibility(View.INVISIBLE);
        activity.touchController.backContainer.setVisibility(View.INVISIBLE);
        activity.editContainer.setVisibility(View.INVISIBLE);
        // hideControls and hideSystemUi apply the same flag value, and showControls applies a
        // different one.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /** Show zoom controls + main controller + system bars. */
    public static void showControls(NewExoAct activity) {
        ZoomState zoomCtrl = activity.zoomController;
        if (zoomCtrl != null) {
            android.view.View view = zoomCtrl.zoomView;
            android.view.View container = zoomCtrl.overlay;
            view.removeCallbacks(zoomCtrl.zoomRunnable);
            view.removeCallbacks(zoomCtrl.resetRunnable);
            // The zoom overlay is shown only while zoomed.
            if (zoomCtrl.isZoomed()) {
                container.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                layoutParams.bottomMargin = zoomCtrl.overlayMargin;
                container.setLayoutParams(layoutParams);
            }
        }
        activity.touchController.controller.setVisibility(View.VISIBLE);
        activity.touchController.backContainer.setVisibility(View.VISIBLE);
        activity.editContainer.setVisibility(View.VISIBLE);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** Re-applies the immersive system-UI flags. */
    public static void hideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
