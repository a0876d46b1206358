/*
 * Carries an app-info record and a Bundle so that a later call() can hand them to the zzpg
 * controller found in owner.a. The constructor rejects a null owner before storing it, so call()
 * never starts from a missing owner. When call() runs, it first invokes W() on that controller and
 * then returns, as its own result, whatever e0(extras, appInfo) gives back.
 */
package app.dialog;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzpg;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class BundleQueryCallable implements Callable {
    public final int mode;
    public final zzr appInfo;
    public final Bundle extras;
    public final zzjd owner;

    public BundleQueryCallable(zzjd owner, zzr appInfo, Bundle extras, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1: {
                this.appInfo = appInfo;
                this.extras = extras;
                // requireNonNull throws NullPointerException here, before the owner field is
                // assigned.
                Objects.requireNonNull(owner);
                this.owner = owner;
                return;
            }
            default: {
                this.appInfo = appInfo;
                this.extras = extras;
                Objects.requireNonNull(owner);
                this.owner = owner;
                return;
            }
        }
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: {
                zzjd owner = this.owner;
                // W() is called before the controller is read for e0, so e0 always runs after W()
                // on the same controller.
                owner.a.W();
                zzpg controller = owner.a;
                zzr appInfo = this.appInfo;
                return controller.e0(extras, appInfo);
            }
            default: {
                zzjd owner = this.owner;
                owner.a.W();
                zzpg controller = owner.a;
                zzr appInfo = this.appInfo;
                return controller.e0(extras, appInfo);
            }
        }
    }
}
