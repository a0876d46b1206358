/*
 * Routes a LiveData change to the target that kind selects; only kind 27 acts, and every other
 * kind ignores each value it receives.
 */
package events;

import androidx.lifecycle.Observer;

import brivelin.app.core.AdsFullscreenFragment;

/**
 * Live-data observer whose kind picks the target. Kind 27: the text the page posts through
 * AdViewModel.adLiveData replaces the line shown by an AdsFullscreenFragment.
 */
public final class ObserverRouter implements Observer {
    public final int kind;
    public final Object target;

    public ObserverRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 27) {
            AdsFullscreenFragment fragment = (AdsFullscreenFragment) target;
            // A null value, or a fragment with no titleView, leaves the text unchanged instead of
            // failing.
            if (value != null && fragment.titleView != null) {
                fragment.titleView.setText(String.valueOf(value));
            }
        }
    }
}
