/*
 * Checks the one permission that matches permType and closes the permission screen only once it is
 * granted. It can run repeatedly, for example on resume and after returning from settings, and
 * does nothing while the screen is gone.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.view.View;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.RemoteDia;

/**
 * RemoteDia's permission check, run when the permission screen resumes and after the settings
 * page returns: once what permType asks for is granted, the screen finishes with RESULT_OK so its
 * caller carries on.
 */
public final class PermissionCheck implements Runnable {
    public final View view;
    public final RemoteDia activity;
    public final String permType;
    public final boolean fromHotspot;

    public PermissionCheck(View view, RemoteDia activity, String permType, boolean fromHotspot) {
        this.view = view;
        this.activity = activity;
        this.permType = permType;
        this.fromHotspot = fromHotspot;
    }

    @Override
    public void run() {
        if (AppUtils2.isActivityGone(activity)) {
            return;
        }
        boolean granted;
        // The SSID request needs location; otherwise media permission is checked on versions that
        // need it, and storage permission on the rest.
        if ("intent_perm_ssid".equals(permType)) {
            granted = AppUtils2.hasLocationPermission(activity);
        } else if (AppUtils2.needsMediaPermission()) {
            granted = AppUtils2.hasMediaPermission(activity);
        } else {
            granted = AppUtils2.hasStoragePermission(activity);
        }
        // When the permission is not granted, the screen stays open, so a later run can still
        // close it.
        if (granted) {
            // pendingTask is cleared before finishing, so no queued work on the screen runs
            // afterwards.
            activity.pendingTask = null;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
