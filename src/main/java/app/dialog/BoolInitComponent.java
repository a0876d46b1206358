/*
 * Base for zzic-hosted components that count themselves on the host (field A) when constructed and
 * mark themselves initialized at most once. When onInitialize returns false, setup is complete and
 * C is incremented. When it returns true, the flag stays unset, so checkInitialized keeps
 * reporting an error.
 */
package app.dialog;

import com.google.android.gms.measurement.internal.zzic;

import core.Errors;

public abstract class BoolInitComponent extends ServiceComponentBase {
    public boolean initialized;
    public final void checkInitialized() {
        if (!initialized) {
            Errors.illegalState("Not initialized");
        }
    }

    public BoolInitComponent(zzic zzic) {
        super(zzic);
        ((zzic) this.a).A++;
    }

    public abstract boolean onInitialize();
    /**
     * A true result from onInitialize returns early without setting initialized, so the component
     * can run initialize again. Once the flag is set, any further call goes to
     * Errors.illegalState.
     */
    public final void initialize() {
        if (!initialized) {
            if (!onInitialize()) {
                ((zzic) this.a).C.incrementAndGet();
                initialized = true;
                return;
            }
            return;
        }
        Errors.illegalState("Can't initialize twice");
    }
}
