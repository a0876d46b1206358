/*
 * Forwards to SearchFilter.load and passes the application context, so SearchFilter gets it even
 * when the caller passes an Activity.
 */
package brivelin.app.browser;

import android.content.Context;

/**
 * Prepares the browser off the main thread at start: the saved history, bookmarks and ignored
 * sites are read so suggestions are ready before the browser opens.
 */
public final class BrowserLauncher {

    public static void open(Context context) {
        SearchFilter.load(context.getApplicationContext());
    }
}
