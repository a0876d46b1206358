/*
 * Shows an alert with the stored title and message and a single OK button, doing nothing once the
 * activity is gone. It returns null and must run on the UI thread because it builds and shows a
 * dialog; QrScannerListener hands two of these to AppUtils.installQrScannerModule.
 */
package brivelin.app.core;

import android.app.Activity;

import java.util.concurrent.Callable;

public final class ErrorDialogCallable implements Callable {
    public final Activity activity;
    public final String title;
    public final String message;

    public ErrorDialogCallable(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public final Object call() {
        Activity activity = this.activity;
        if (!AppUtils2.isActivityGone(activity)) {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(this.title);
            builder.setMessage(this.message);
            builder.setPositiveButton("OK", new DismissListener(11));
            builder.create().show();
        }
        return null;
    }
}
