/*
 * Handles taps on TabsFragment's controls, chosen by kind. Kind 0 keeps the current tab open but
 * hidden, opens a new empty tab and closes the list by clicking the fragment's back button. Kind 1
 * removes the fragment and shrinks its container to zero height. Any other kind does nothing, so
 * that view only absorbs the tap.
 */
package brivelin.app.browser;

import android.view.View;
import android.view.ViewGroup;

/**
 * TabsFragment's buttons: kind 0 opens a new tab, 1 closes the tab list, 2 (the list's
 * background) only keeps taps from reaching the page below.
 */
public final class TabsClickListener implements View.OnClickListener {
    public final TabsFragment fragment;
    public final int kind;

    public TabsClickListener(TabsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        WvqwertActivityQw activity = fragment.activity;
        // A fragment that has no activity ignores the tap.
        if (activity == null) {
            return;
        }
        switch (kind) {
            case 0:
                // The current tab is hidden, not closed, so it stays in the list.
                TabUtils.hideTab(activity, activity.currentWebView, false);
                activity.newTab(null);
                fragment.backButton.performClick();
                break;
            case 1: {
                // commitAllowingStateLoss lets this run even after the activity has saved its
                // state.
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                ViewGroup.LayoutParams layoutParams = activity.tabsContainer.getLayoutParams();
                // Height 0 hides the container, which would otherwise keep its space after the
                // fragment is removed.
                layoutParams.height = 0;
                activity.tabsContainer.setLayoutParams(layoutParams);
                break;
            }
            default:
                break;
        }
    }
}
