/*
 * Runs on the Timer's thread and writes plain fields of the shared FacebookConfig. No lock guards
 * these writes.
 */
package brivelin.app.core;

import java.util.TimerTask;

/**
 * Timer of a FacebookConfig. Kind 0: the interstitial's load timed out, so it no longer counts as
 * loading. Kind 1: the interstitial shown over the player has not appeared within 5 s, so the
 * player is no longer tied to it.
 */
public final class FacebookTimerTask extends TimerTask {
    public final FacebookConfig config;
    public final int kind;

    public FacebookTimerTask(FacebookConfig config, int kind) {
        this.config = config;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 takes the player branch.
        if (kind == 0) {
            config.loading = false;
        } else {
            config.player = null;
        }
    }
}
