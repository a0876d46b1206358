/*
 * A GestureDetector listener for the image viewer that uses the header view's message queue as its
 * timer. It posts viewer.controller to run later and removes it on every tap, so only the latest
 * show has a hide pending.
 */
package folder;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import brivelin.app.core.ExoTouchController;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;

/**
 * Taps on the image viewer: a single tap shows the header and the system bars, or hides them when
 * shown; once shown they hide again by themselves after three seconds.
 */
public final class ViewerTapListener extends GestureDetector.SimpleOnGestureListener {
    public final FileqwertFolderActivityImageViewerQw1 activity;

    public ViewerTapListener(FileqwertFolderActivityImageViewerQw1 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        FileqwertFolderActivityImageViewerQw1 viewer = this.activity;
        // Cancelling the pending hide first means an older timer never cuts a new show short;
        // after a hide and a show, the bars get a full three seconds.
        viewer.header.removeCallbacks(viewer.controller);
        if (viewer.header.getVisibility() == View.VISIBLE) {
            viewer.header.setVisibility(View.GONE);
            ExoTouchController.hideSystemUi(viewer);
        } else {
            viewer.header.setVisibility(View.VISIBLE);
            // The header toggles its own visibility, while the system bars are shown through
            // WindowInsetsControllerCompat on the window's decor view.
            new WindowInsetsControllerCompat(viewer.getWindow(), viewer.getWindow().getDecorView()).show(WindowInsetsCompat.Type.systemBars());
            viewer.header.postDelayed(viewer.controller, 3000L);
        }
        return true;
    }
}
