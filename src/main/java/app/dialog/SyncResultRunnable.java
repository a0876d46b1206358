/*
 * Runnable that fills a shared AtomicReference from the owner's zzic host and then notifies a
 * waiter on it. Mode 0 reads zzic.d.B with flag zzfy.a0, and any other mode reads zzic.d.z with
 * flag zzfy.d0.
 */
package app.dialog;

import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzlj;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SyncResultRunnable implements Runnable {
    public final int mode;
    public final AtomicReference result;
    public final zzlj owner;

    public SyncResultRunnable(zzlj owner, AtomicReference result, int mode) {
        this.mode = mode;
        // Both branches are identical; a null owner is rejected in either case.
        switch (mode) {
            case 1:
                this.result = result;
                Objects.requireNonNull(owner);
                this.owner = owner;
                break;
            default:
                this.result = result;
                Objects.requireNonNull(owner);
                this.owner = owner;
                break;
        }
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                AtomicReference lock = this.result;
                // The result reference is also the lock, and notify sits in finally, so a waiter
                // is woken even when the lookup throws. break then exits the switch without
                // falling into the default branch.
                synchronized (lock) {
                    try {
                        AtomicReference target = this.result;
                        zzic zzic = (zzic) this.owner.a;
                        target.set(zzic.d.B(zzic.r().w(), zzfy.a0));
                        break;
                    } finally {
                        this.result.notify();
                    }
                }
            default:
                AtomicReference otherLock = this.result;
                synchronized (otherLock) {
                    try {
                        AtomicReference otherTarget = this.result;
                        zzic zzic2 = (zzic) this.owner.a;
                        otherTarget.set(zzic2.d.z(zzic2.r().w(), zzfy.d0));
                        break;
                    } finally {
                        this.result.notify();
                    }
                }
        }
    }
}
