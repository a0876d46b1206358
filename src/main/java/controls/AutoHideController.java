/*
 * Switches a view between shown and hidden through setState: 0 hides it, any other value shows it.
 * Hiding also removes any pending post of hideAction, so a queued hide cannot run after an
 * explicit one.
 */
package controls;

import android.view.View;

import app.dialog.DispatchRunnable;
import app.state.StateController;

/**
 * Shows a view and hides it again after a while: target is the view, hideAction the
 * DispatchRunnable (kind 21, setState(0)) posted to hide it.
 */
public final class AutoHideController implements StateController {
    public final Object target;
    public final Object hideAction;

    public AutoHideController(View target) {
        this.target = target;
        // Created once, so the same runnable object can be removed again later.
        this.hideAction = new DispatchRunnable(21, this);
    }

    public void hide() {
        View view = (View) target;
        view.removeCallbacks((Runnable) hideAction);
        view.setVisibility(View.GONE);
    }

    @Override
    public void setState(int state) {
        if (state == 0) {
            hide();
        } else {
            ((View) target).setVisibility(View.VISIBLE);
        }
    }
}
