package brivelin.app.core;

import android.view.View;

/**
 * Runnable for the zoom views; the mode picks what it updates.
 */
public final class HideControlsTask implements Runnable {
    public final int mode;
    public final ZoomState controller;

    public HideControlsTask(ZoomState controller, int mode) {
        super();
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void run() {
        ZoomState zc = this.controller;

        switch (mode) {
            case 0:
                // While zoomed, show the overlay and schedule resetRunnable;
                // otherwise hide the overlay.
                HideControlsTask resetTask = zc.resetRunnable;
                View zoomView = zc.zoomView;

                // Every mode-0 run clears pinching, which ends the pinch routing in
                // ExoTouchController.
                zc.pinching = false;

                if (zc.isZoomed()) {
                    int visibility = zc.overlay.getVisibility();

                    if (visibility != View.VISIBLE) {
                        zc.overlay.setVisibility(View.VISIBLE);
                        // The reset task is scheduled only when the overlay was hidden, so an
                        // overlay already showing keeps its earlier 2 s timer.
                        zoomView.removeCallbacks(resetTask);
                        zoomView.postDelayed(resetTask, 2000L);
                    }
                } else {
                    int visibility = zc.overlay.getVisibility();

                    if (visibility != View.GONE) {
                        zc.overlay.setVisibility(View.GONE);
                    }
                }
                break;

            case 1:

                // Mode 1 hides the zoom view itself; other modes hide only the overlay.
                zc.zoomView.setVisibility(View.GONE);
                break;

            default:
                zc.overlay.setVisibility(View.GONE);
                break;
        }
    }
}
