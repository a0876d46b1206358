/*
 * Exposes two calls to page JavaScript: one posts a dispatch task with the action and data to the
 * UI thread, the other stores non-null key-value pairs in a shared holder; activity must be set
 * before the first call.
 */
package brivelin.app.browser;

import android.webkit.JavascriptInterface;

import brivelin.app.core.ActivityHolder;

public final class JsBridge {
    public WvqwertActivityQw activity;

    @JavascriptInterface
    public void parse_on_main(String action, String data) {
        this.activity.runOnUiThread(new tasks.DispatchRunnable(22, this, action, data));
    }

    @JavascriptInterface
    public void setData(String key, String value) {
        if (key == null || value == null) {
            return;
        }

        ActivityHolder.DATA_HOLDER.put(key, value);
    }
}
