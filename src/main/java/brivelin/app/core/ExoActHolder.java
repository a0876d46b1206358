package brivelin.app.core;

import com.otaliastudios.zoom.ZoomSurfaceView;

/**
 * Hands the zoom surface to the player when it is created and takes it back when it goes.
 */
public final class ExoActHolder implements ZoomSurfaceView.Callback {
    /**
     * Set once in the constructor and never reassigned.
     */
    public final NewExoAct activity;

    public ExoActHolder(NewExoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomSurfaceCreated(ZoomSurfaceView view) {
        if (activity.player != null) {
            activity.player.setVideoSurface(view.getSurface());
        }
    }

    @Override
    public void onZoomSurfaceDestroyed(ZoomSurfaceView view) {
        if (activity.player != null) {
            activity.player.clearVideoSurface(view.getSurface());
        }
    }
}
