/*
 * Ends or restarts the app from a posted task: mode 0 terminates it, either by exiting the runtime
 * or through Process.killProcess, depending on the activity's exitRuntime flag, and any other mode
 * starts the package's launch activity again.
 */
package brivelin.app.browser;

import android.content.Intent;

import com.google.android.gms.internal.ads.zf_2;

public final class RestartRunnable implements Runnable {
    public final int mode;
    public final zf_2 activityHolder;

    public RestartRunnable(zf_2 activityHolder, int mode) {
        this.mode = mode;
        this.activityHolder = activityHolder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                zf_2 holder = this.activityHolder;
                // The cast requires the holder's c to be the browser activity, since its
                // exitRuntime flag picks which way the process ends.
                if (((WvqwertActivityQw) holder.c).exitRuntime) {
                    Runtime.getRuntime().exit(0);
                } else {
                    android.os.Process.killProcess(holder.b);
                }
                break;
            }

            default:
                WvqwertActivityQw activity = (WvqwertActivityQw) this.activityHolder.c;
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                // NEW_TASK with CLEAR_TASK discards the existing task, so the relaunched activity
                // starts as the only one in a fresh task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(launchIntent);

        }


    }
}
