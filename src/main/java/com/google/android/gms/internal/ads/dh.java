/*
 * A TimerTask that switches on kind over three untyped arguments, each cast back to the type the
 * kind expects. Kind 2 runs in two passes, first on the timer thread and then on the UI thread.
 * Kind 5 formats transfer progress into the listener. Unknown kinds do nothing.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;

import java.util.TimerTask;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.DeferredTask;
import brivelin.app.core.InterstitialAds;
import brivelin.app.core.RewardCallback;

/**
 * A TimerTask whose kind picks the action; first to third are its arguments. Kind 2 (AdsConfigTask,
 * once the ad config's init_timer has passed): on the UI thread of activity second, shows the banner
 * rotation of InterstitialAds first in slot third and starts loading the interstitials (DeferredTask 0). The other
 * kinds are filled in by the classes that use them.
 */
public final class dh extends TimerTask {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    /** Kind 2: set once run has moved to the UI thread. */
    public boolean onUiThread;

    public dh(int kind, Object a, Object b, Object c) {
        this.kind = kind;
        this.first = a;
        this.second = b;
        this.third = c;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2: {
                InterstitialAds ads = (InterstitialAds) this.first;
                Activity activity = (Activity) this.second;
                // Checked on both passes, so an activity that goes away between them gets no ads.
                if (ads == null || AppUtils2.isActivityGone(activity)) return;
                // The first pass only sets the flag and reposts the same task, so the work below
                // always runs on the UI thread.
                if (!onUiThread) {
                    onUiThread = true;
                    activity.runOnUiThread(this);
                    return;
                }
                // Without a slot argument no banner is shown, but the interstitial load still
                // starts.
                if (this.third != null) {
                    ads.showFromRotation(activity, (RewardCallback) this.third);
                }
                // Run directly, since this pass is already on the UI thread.
                new DeferredTask(0, ads, activity).run();
                return;
            }
            case 5: {
                // A file-manager transfer (first the FileTransferTask, second its ScanResult, third the total
                // size as text): the progress dialog shows the current file and how far it got.
                app.folder.FileTransferTask task = (app.folder.FileTransferTask) this.first;
                app.folder.ScanResult scan = (app.folder.ScanResult) this.second;
                String done = android.text.format.Formatter.formatFileSize(task.activity, scan.doneSize);
                // A null current name drops the first line; otherwise the text reads, for example,
                // "a.mp4", a line break, then "3 / 10 files, 1.2 MB of" followed by the total.
                task.listener.update((scan.currentName != null ? scan.currentName + "\n" : "")
                        + scan.doneCount + " / " + scan.fileCount + " files, " + done + " of " + this.third);
                return;
            }
            default:
                return;
        }
    }
}
