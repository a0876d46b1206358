/*
 * Static entry point that passes a title and message on to DownloadDialogs.showMessage.
 */
package brivelin.app.lee.dlqwert;

import android.content.Context;

/**
 * A message dialog with one button that closes it.
 */
public final class MessageDialog {
    public static void show(Context context, String title, String message) {
        DownloadDialogs.showMessage(context, title, message);
    }
}
