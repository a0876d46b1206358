/*
 * Pairs a key with the time since boot from SystemClock.elapsedRealtime, which does not jump when
 * the wall clock is changed. The host's clock is only cast and checked, not read.
 */
package app.dialog;

import android.os.SystemClock;

import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.measurement.internal.zzpg;

public final class TimestampedKey {
    public final String key;
    public final long startTime;

    public TimestampedKey(zzpg core, String key) {
        this.key = key;
        ((DefaultClock) core.c()).getClass();
        this.startTime = SystemClock.elapsedRealtime();
    }
}
