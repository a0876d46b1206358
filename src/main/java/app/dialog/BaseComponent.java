/*
 * Holds one final reference to the zzpg passed in, reachable by every subclass through host. It
 * defines no methods.
 */
package app.dialog;

import com.google.android.gms.measurement.internal.zzpg;

/**
 * Compile-only base (no behaviour) of the measurement SDK's upload components: host is the upload
 * controller that counts them (r when built, s when initialized). No job reaches it.
 */
public abstract class BaseComponent {
    public final zzpg host;

    public BaseComponent(zzpg core) {
        this.host = core;
    }
}
