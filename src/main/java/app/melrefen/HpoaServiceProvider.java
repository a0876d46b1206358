/*
 * Holds an activity and, only when the check on that activity passes, an AudioRouteHolder built
 * from its application context, a fixed service name, the given intent and a callback.
 */
package app.melrefen;

import android.app.Activity;
import android.content.Intent;

import callback.ServiceCallback;

import com.google.android.gms.internal.playcore_hsdp.zzf;

import app.core.AudioRouteHolder;

public final class HpoaServiceProvider implements ServiceProvider {

    public final AudioRouteHolder service;

    public final Activity activity;

    public HpoaServiceProvider(Intent session, Activity activity) {
        this.activity = activity;
        if (zzf.a(activity)) {
            service = new AudioRouteHolder(
                    activity.getApplicationContext(), "HpoaService", session, new ServiceCallback(14));
        } else {
            // When the check fails the service stays null, so callers must null-check it before
            // use.
            service = null;
        }
    }
}
