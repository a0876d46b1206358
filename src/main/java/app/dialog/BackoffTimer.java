/*
 * Computes the wall-clock time of the next attempt. It starts from the base delay read from zzfy.v
 * and doubles it once for each step beyond the first, capping the result at zzfy.w. The
 * constructor sets one step, so the first delay equals the base value.
 */
package app.dialog;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzpg;

public final class BackoffTimer {
    public final zzpg host;
    public int doublings;
    public long nextRunTime;

    public BackoffTimer(zzpg core) {
        this.host = core;
        this.doublings = 1;
        this.nextRunTime = computeNextRunTime();
    }

    public final long computeNextRunTime() {
        zzpg core = this.host;
        Preconditions.checkNotNull(core);
        long delay = ((Long) zzfy.v.a(null)).longValue();
        long cap = ((Long) zzfy.w.a(null)).longValue();
        // Example: base 1000, cap 5000 and doublings 4 give 2000, then 4000, then 8000. The loop
        // stops at 8000 and the min below cuts it to 5000.
        for (int i = 1; i < this.doublings; i++) {
            delay += delay;
            if (delay >= cap) {
                break;
            }
        }
        cap = Math.min(delay, cap);
        ((DefaultClock) core.c()).getClass();
        return cap + System.currentTimeMillis();
    }
}
