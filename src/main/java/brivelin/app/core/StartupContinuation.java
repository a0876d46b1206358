/*
 * Wraps a call to AppUtils2.continueStartup with the activity and config captured at construction,
 * so the call can be posted or run later as a Runnable.
 */
package brivelin.app.core;

import org.json.JSONObject;

/**
 * Goes on with the start-up once consent is settled, on the UI thread.
 */
public final class StartupContinuation implements Runnable {
    public final MainActivity activity;
    public final JSONObject config;

    public StartupContinuation(MainActivity activity, JSONObject config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void run() {
        AppUtils2.continueStartup(activity, config);
    }
}
