/*
 * Holds a start time, an end time, an enabled flag and a zzhs config in final fields, exactly as
 * they were passed in.
 */
package app.dialog;

import com.google.android.gms.internal.measurement.zzhs;

public final class ConfigSnapshot {
    public final long startTime;
    public final long endTime;
    public final boolean enabled;
    public final zzhs config;

    public ConfigSnapshot(long startTime, long endTime, boolean enabled, zzhs config) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
        this.config = config;
    }
}
