/*
 * When the timer fires, clears the loading flag of the AdState it was built with. The flag
 * therefore cannot stay set when a load callback never arrives.
 */
package brivelin.app.core;

import java.util.TimerTask;

/**
 * Load timeout of an AdState (15 s): kind 0 for its interstitial, kind 1 for its rewarded ad. A
 * load that has not answered by then stops counting as loading, so the next request may start one.
 */
public final class AdTimerTask extends TimerTask {
    public final AdState state;
    public final int kind;

    public AdTimerTask(AdState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        state.loading = false;
    }
}
