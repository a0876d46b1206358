/*
 * Base for components built on a zzic core. Each constructor increments the core's A counter.
 * initialize() runs onInitialize() only while the component is uninitialized. Only a false result
 * marks it initialized and increments C; a true result leaves it uninitialized, so it can be
 * initialized again.
 */
package app.dialog;

import com.google.android.gms.measurement.internal.zzic;

import core.Errors;

public abstract class ManagedComponent extends com.google.android.gms.internal.ads.g1_2 {
    public boolean initialized;

    public ManagedComponent(zzic core) {
        super(core);
        ((zzic) a).A++;
    }

    public final void checkInitialized() {
        if (initialized) {
            return;
        }
        Errors.illegalState("Not initialized");
    }

    public final void initialize() {
        if (!initialized) {
            if (!onInitialize()) {
                ((zzic) a).C.incrementAndGet();
                initialized = true;
            }
            return;
        }
        Errors.illegalState("Can't initialize twice");
    }

    public abstract boolean onInitialize();
}
