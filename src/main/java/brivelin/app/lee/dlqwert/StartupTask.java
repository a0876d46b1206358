/*
 * Every kind, 12 included, falls through to the same loading step. The application context is
 * passed rather than the given one.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;

/**
 * Start-up work of the main screen, run on a worker thread. Kind 12 loads the stored download
 * records once per process.
 */
public final class StartupTask implements Runnable {
    public final int kind;
    public final Context context;

    public StartupTask(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12:
            default:
                // Loading runs only while Constants.downloads is still null, so a repeated run
                // does nothing.
                if (Constants.downloads == null) {
                    com.bumptech.glide.f.loadDownloads(context.getApplicationContext());
                }
        }
    }
}
