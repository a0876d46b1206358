/*
 * Runnable that fills a shared AtomicReference with a value looked up through the owner's zzic
 * host and then wakes a thread waiting on that reference. Mode 0 reads zzic.d.x with flag zzfy.b0,
 * and any other mode reads zzic.d.A with flag zzfy.e0.
 */
package app.dialog;

import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzlj;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ReadResultRunnable implements Runnable {
    public final int mode;
    public final AtomicReference result;
    public final zzlj owner;
    public ReadResultRunnable(zzlj owner, AtomicReference result, int mode) {
        this.mode = mode;
        // Both branches are identical; each rejects a null owner before storing it.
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
                // The reference doubles as the monitor. Holding it allows notify, and notify runs
                // in finally, so a thread waiting on result is woken even if the lookup throws.
                synchronized (lock) {
                    try {
                        AtomicReference target = this.result;
                        zzic zzic = (zzic) this.owner.a;
                        target.set(zzic.d.x(zzic.r().w(), zzfy.b0));
                        // This break leaves the switch after the finally block runs, so mode 0
                        // does not run the default branch.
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
                        otherTarget.set(zzic2.d.A(zzic2.r().w(), zzfy.e0));
                        break;
                    } finally {
                        this.result.notify();
                    }
                }
        }
    }
}
