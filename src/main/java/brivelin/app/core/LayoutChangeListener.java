package brivelin.app.core;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final View view;
    public final ActionRunnable task;

    public LayoutChangeListener(View view2, ActionRunnable task2) {
        this.view = view2;
        this.task = task2;
    }

    @Override
    public final void onLayoutChange(View view1, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        View anchor = this.view;
        ActionRunnable task2 = this.task;
        // Removing before posting collapses several layout changes in one frame into a single
        // pending run.
        anchor.removeCallbacks(task2);
        anchor.post(task2);
    }
}
