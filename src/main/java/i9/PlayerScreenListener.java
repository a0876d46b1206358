/*
 * One class serves two callbacks, and kind decides which one reacts: kind 4 acts on any live-data
 * change, kind 5 on any controller visibility change, and every other combination does nothing.
 */
package i9;

import androidx.lifecycle.Observer;
import androidx.media3.ui.PlayerView;

/**
 * Listener chosen by kind; target is the screen it serves. Kind 4 observes NewExoAct's downloads
 * live data; kind 5 follows the tutorial player's controller visibility. The screens that use a
 * kind fill in what it does.
 */
public final class PlayerScreenListener implements Observer<Object>, PlayerView.ControllerVisibilityListener {
    public final int kind;
    public final Object target;

    public PlayerScreenListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // The changed value is ignored, so any emission at all finishes the activity.
        switch (kind) {
            case 4:
                // Another file is being opened in the player: this one (say, in picture-in-picture)
                // closes, so only one plays.
                ((brivelin.app.core.NewExoAct) target).finish();
                return;
            default:
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // The visibility value is not checked, so the layout is reapplied on both show and hide.
        switch (kind) {
            case 5:
                // The system bars come back with the controls; hide them again.
                brivelin.app.core.TutorialVideo.applyImmersiveLayout((brivelin.app.core.TutorialVideo) target);
                return;
            default:
        }
    }
}
