/*
 * Uses one Runnable class for several posted jobs chosen by kind, with target cast to whatever
 * that kind expects. Kind 3 restarts the info bar's hide timer, and kind 5 is that timer. Kind 4
 * scrolls the tab list. Every other kind saves SearchFilter's state and expects a
 * DispatchTimerTask whose target is the browser activity.
 */
package brivelin.app.browser;

import android.view.View;

import brivelin.app.core.DispatchTimerTask;

/**
 * Posted browser UI work. Kind 3 hides the info bar after INFO_BAR_MILLIS (kind 5 does the
 * hiding), kind 4 scrolls the tab list to the current tab, kind 6 saves the history when the
 * activity's pendingTimer fires.
 */
public final class TabsPostRunnable implements Runnable {
    public static final long INFO_BAR_MILLIS = 6000L;
    public final int kind;
    public final Object target;

    public TabsPostRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                views.InfoBar bar = (views.InfoBar) target;
                View container = (View) bar.container;
                // The earlier hide task is removed first, so a bar shown twice in a row hides 6000
                // ms after the second showing, not the first.
                container.removeCallbacks(bar.hideTask);
                bar.hideTask = new TabsPostRunnable(5, bar);
                container.postDelayed(bar.hideTask, INFO_BAR_MILLIS);
                break;
            }
            case 4: {
                TabsFragment fragment = (TabsFragment) target;
                WvqwertActivityQw activity = fragment.activity;
                // Skipped while no tab is current, when the index is -1.
                if (activity != null && activity.currentTabIndex >= 0) {
                    fragment.tabsRecycler.scrollToPosition(activity.currentTabIndex);
                }
                break;
            }
            case 5:
                ((View) ((views.InfoBar) target).container).setVisibility(View.GONE);
                break;
            default: {
                // Every kind not listed above, not just 6, comes here and needs a
                // DispatchTimerTask target for the cast to succeed.
                WvqwertActivityQw activity = (WvqwertActivityQw) ((DispatchTimerTask) target).target;
                SearchFilter.save(activity);
                break;
            }
        }
    }
}
