/*
 * Runnable with three modes, each reaching the measurement client through the owner's zzic host.
 * Mode 0 sets the result from zzic.d.y with flag zzfy.c0 and notifies waiters. Mode 1 queues a
 * q5_2 task (type 22) with the stored event parameter bundle, and any other mode queues one (type
 * 23) with SGTM_CLIENT options. In both of these, the result reference is handed to the queued
 * task instead of being set here.
 */
package app.dialog;

import android.os.Bundle;

import com.google.android.gms.internal.ads.g1_2;
import com.google.android.gms.internal.ads.q5_2;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzls;
import com.google.android.gms.measurement.internal.zznl;
import com.google.android.gms.measurement.internal.zzoo;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ResultDispatchRunnable implements Runnable {
    public final int mode;
    public final AtomicReference result;
    public final zzlj owner;

    /**
     * Always runs mode 0 and rejects a null owner. The three-argument constructor below does not
     * check owner.
     */
    public ResultDispatchRunnable(zzlj owner, AtomicReference result) {
        this.mode = 0;
        this.result = result;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    public ResultDispatchRunnable(zzlj owner, AtomicReference result, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                AtomicReference lock = this.result;
                // Synchronizing on the reference lets the finally block call notify, which wakes a
                // thread waiting for the result even if the lookup throws.
                synchronized (lock) {
                    try {
                        AtomicReference target = this.result;
                        zzic zzic = (zzic) this.owner.a;
                        target.set(zzic.d.y(zzic.r().w(), zzfy.c0));
                        break;
                    } finally {
                        this.result.notify();
                    }
                }
            case 1:
                g1_2 component = this.owner;
                MeasurementPrefs source = ((zzic) component.a).e;
                zzic.k(source);
                Bundle params = source.eventParams.a();
                zznl client = ((zzic) component.a).p();
                AtomicReference dispatchResult = this.result;
                // The client's q and r run before G(false) builds the zzr that is passed with the
                // task. Modes 1 and 2 use the same sequence.
                client.q();
                client.r();
                zzr zzr = client.G(false);
                client.E(new q5_2(client, dispatchResult, zzr, params, 22));
                return;
            default:
                zznl otherClient = ((zzic) this.owner.a).p();
                zzoo options = zzoo.H(zzls.SGTM_CLIENT);
                AtomicReference otherResult = this.result;
                otherClient.q();
                otherClient.r();
                zzr zzr2 = otherClient.G(false);
                otherClient.E(new q5_2(otherClient, otherResult, zzr2, options, 23));
                return;
        }
    }
}
