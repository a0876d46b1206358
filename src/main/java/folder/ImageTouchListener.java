/*
 * Forwards every touch on the viewer to the GestureDetector held in CallbackHandler.target, so
 * taps are detected while zooming and panning still work.
 */
package folder;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.bridge.CallbackHandler;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;

/**
 * Hands every touch on the viewer's image to the tap detector held by the CallbackHandler, and
 * leaves the touch to the image view too (zoom and pan), so it answers false.
 */
public final class ImageTouchListener implements View.OnTouchListener {
    public final FileqwertFolderActivityImageViewerQw1 activity;
    public final CallbackHandler detector;

    public ImageTouchListener(FileqwertFolderActivityImageViewerQw1 activity, CallbackHandler detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ((GestureDetector) this.detector.target).onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view still gets it for its own
        // handling; the detector's result is ignored.
        return false;
    }
}
