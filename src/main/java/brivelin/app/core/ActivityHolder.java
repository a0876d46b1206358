/*
 * Holds a browser activity and the progress dialog its page tasks show, and passes string values
 * from app code to a page through one process-wide synchronized map. setData parks a value under a
 * key, and the page-facing getData removes it while reading it, so a second read of the same key
 * gives null until it is set again. A null key is ignored on both sides.
 */
package brivelin.app.core;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import brivelin.app.browser.WvqwertActivityQw;

/**
 * The browser's side of the page tasks: its activity, the progress dialog they show, and the data
 * parked for the page. Pages read parked data through the "LeeHolder" interface's getData, which
 * hands each value out once.
 */
public final class ActivityHolder {
    /**
     * Static, so a value parked through one holder can be read through any other and outlives the
     * activity. Synchronized because JavascriptInterface methods are called on a background
     * thread, not the UI thread that calls setData.
     */
    public static final Map DATA_HOLDER = Collections.synchronizedMap(new HashMap());

    public final WvqwertActivityQw activity;
    public AlertDialog dialog;

    public ActivityHolder(WvqwertActivityQw activity) {
        this.activity = activity;
    }

    public void setData(String key, String value) {
        if (key == null) {
            return;
        }
        // A second put under the same key replaces an earlier value the page has not read yet.
        DATA_HOLDER.put(key, value);
    }

    @JavascriptInterface
    public String getData(String key) {
        if (key == null) {
            return null;
        }
        // Uses remove rather than get, which makes each value one-shot.
        return (String) DATA_HOLDER.remove(key);
    }

    /**
     * A download fragment opened from the browser's download action.
     */
    public static void DL_BTN_CLICK(Activity activity) {
        Analytics.logAppEvent(activity, "dl_btn_click");
    }
}
