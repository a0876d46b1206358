package com.google.android.gms.internal.ads;

import android.app.Activity;

import java.util.TimerTask;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.DeferredTask;
import brivelin.app.core.InterstitialAds;
import brivelin.app.core.RewardCallback;

/**
 * A TimerTask whose kind picks the action; a to c are its arguments. Kind 2 (AdsConfigTask, once
 * the ad config's init_timer has passed): on the UI thread of activity b, shows the banner rotation
 * of InterstitialAds a in slot c and starts loading the interstitials (DeferredTask 0). The other
 * kinds are filled in by the classes that use them.
 */
public final class dh extends TimerTask {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;
    /** Kind 2: set once run has moved to the UI thread. */
    public boolean onUiThread;

    public dh(int kind, Object a, Object b, Object c) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2: {
                InterstitialAds ads = (InterstitialAds) this.a;
                Activity activity = (Activity) this.b;
                if (ads == null || AppUtils2.isActivityGone(activity)) return;
                if (!onUiThread) {
                    onUiThread = true;
                    activity.runOnUiThread(this);
                    return;
                }
                if (this.c != null) {
                    ads.showFromRotation(activity, (RewardCallback) this.c);
                }
                new DeferredTask(0, ads, activity).run();
                return;
            }
            case 5: {
                // A file-manager transfer (a the FileTransferTask, b its ScanResult, c the total
                // size as text): the progress dialog shows the current file and how far it got.
                app.folder.FileTransferTask task = (app.folder.FileTransferTask) this.a;
                app.folder.ScanResult scan = (app.folder.ScanResult) this.b;
                String done = android.text.format.Formatter.formatFileSize(task.activity, scan.doneSize);
                task.listener.update((scan.currentName != null ? scan.currentName + "\n" : "")
                        + scan.doneCount + " / " + scan.fileCount + " files, " + done + " of " + this.c);
                return;
            }
            default:
                return;
        }
    }
}
