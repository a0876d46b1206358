/*
 * On each layout change of the observed view, reposts task on the anchor view, first removing any
 * pending copy so repeated layout passes lead to a single run.
 */
package brivelin.app.core;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final View view;
    public final ActionRunnable task;

    public LayoutChangeListener(View view, ActionRunnable task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View anchor = this.view;
        ActionRunnable task = this.task;
        anchor.removeCallbacks(task);
        anchor.post(task);
    }
}
