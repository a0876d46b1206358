/*
 * Callable that settles the player after a trim drag: without a usable position or snapshot it
 * pauses, otherwise it hands position and the left and right flags to
 * HandleTouchListener.scheduleSeek.
 */
package app.media;

import java.util.concurrent.Callable;

/**
 * Runs when a trim drag ends: playback resumes around the new position (a short preview for an
 * outer handle, up to the range end for the middle one). Without a new position it only pauses.
 */
public final class PlaybackEndAction implements Callable {
    public final PlaybackController playback;
    public final DragSnapshot snapshot;
    public final long position;
    public final boolean left, middle, right;

    public PlaybackEndAction(PlaybackController playback, DragSnapshot snapshot, long position, boolean left, boolean middle, boolean right) {
        this.playback = playback;
        this.snapshot = snapshot;
        this.position = position;
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    @Override
    public Object call() {
        // A negative position means no new position; a null snapshot is handled the same way, so
        // scheduleSeek is never called with it.
        if (position < 0L || snapshot == null) {
            playback.player.setPlayWhenReady(false);
            return null;
        }
        HandleTouchListener.scheduleSeek(playback, snapshot, position, left, right);
        return null;
    }
}
