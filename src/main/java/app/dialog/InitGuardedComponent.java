/*
 * Base for zzpg-hosted components that are counted on the host when constructed (r) and again when
 * initialized (s). The initialized flag ensures setup runs once. onInitialize returns nothing, so
 * the first initialize call always marks the component initialized, and any later call is reported
 * via Errors.illegalState.
 */
package app.dialog;

import com.google.android.gms.measurement.internal.zzpg;

import core.Errors;

public abstract class InitGuardedComponent extends BaseComponent {
    public boolean initialized;
    public final void checkInitialized() {
        if (!initialized) {
            Errors.illegalState("Not initialized");
        }
    }
    public InitGuardedComponent(zzpg core) {
        super(core);
        host.r++;
    }

    public abstract void onInitialize();
    public final void initialize() {
        if (!initialized) {
            onInitialize();
            // s is incremented only after onInitialize returns, so a setup that throws is neither
            // counted nor marked initialized.
            host.s++;
            initialized = true;
        } else {
            Errors.illegalState("Can't initialize twice");
        }
    }
}
