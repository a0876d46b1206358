/*
 * Callable that forwards its left and right flags to HandleTouchListener.cancelSeekTasks on the
 * given PlaybackController and always returns null; nothing else happens, so calling it twice
 * repeats the cancellation.
 */
package app.media;

import java.util.concurrent.Callable;

/**
 * Runs when a trim drag first moves: the pending preview and range-end messages are cancelled
 * (the range-end one only for a middle drag), so the player follows the finger.
 */
public final class PlaybackStartAction implements Callable {
    public final PlaybackController playback;
    public final boolean left, middle, right;

    public PlaybackStartAction(PlaybackController playback, boolean left, boolean middle, boolean right) {
        this.playback = playback;
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    @Override
    public Object call() {
        HandleTouchListener.cancelSeekTasks(playback, left, right);
        return null;
    }
}
