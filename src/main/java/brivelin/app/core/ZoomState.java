/*
 * Holds zoom and drag state for a zoomable video surface, and resets the zoom with the hide task
 * posted again.
 */
package brivelin.app.core;

import android.view.View;

import com.otaliastudios.zoom.ZoomSurfaceView;

import com.otaliastudios.zoom.ZoomEngine;

public final class ZoomState {
    public ZoomSurfaceView zoomView;
    public View overlay;
    public int overlayMargin;
    public float lastX;
    public float lastY;
    public float travelX;
    public float travelY;
    public boolean dragged;
    public boolean pinching;
    public HideControlsTask zoomRunnable;
    public HideControlsTask resetRunnable;
    public HideControlsTask pendingRunnable;

    public final boolean isZoomed() {
        ZoomSurfaceView zoomSurfaceView = this.zoomView;
        // The small margin absorbs float error, so a zoom of 1.000001 still counts as not zoomed.
        return zoomSurfaceView.getZoom() > 1.00001f;
    }

    public final void resetZoom() {
        this.pinching = false;
        ZoomSurfaceView zoomSurfaceView = this.zoomView;
        HideControlsTask hideTask = this.zoomRunnable;
        // Removing the pending task before posting it again keeps one copy queued, so the hide
        // runs 350 ms after the last reset.
        zoomSurfaceView.removeCallbacks(hideTask);
        float minZoom = zoomSurfaceView.getMinZoom();
        ZoomEngine controller = zoomSurfaceView.getEngine();
        // zoomTo is relative to the base scale: a minimum of 1.0 with a base of 2.0 sets 2.0.
        controller.zoomTo(minZoom, false);
        zoomSurfaceView.postDelayed(hideTask, 350L);
    }
}
