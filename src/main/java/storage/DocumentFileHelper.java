/*
 * Holds one static method that returns at once, whatever context, info and choice it receives; the
 * private constructor prevents instances.
 */
package storage;

import android.content.Context;

import brivelin.app.lee.dlqwert.DownloadInfo;

/**
 * Compile-only: DownloadClickListener's actions 0 and 1 call handleDialogChoice, and nothing in
 * the app builds a DownloadClickListener with those actions, so no behaviour is written here.
 */
public final class DocumentFileHelper {
    private DocumentFileHelper() {
    }

    public static void handleDialogChoice(Context context, DownloadInfo info, boolean choice) {
    }
}
