/*
 * Shared base for zzic-hosted components whose q() call delegates to q() on the host's zzhz, after
 * passing that zzhz to zzic.m.
 */
package app.dialog;

import com.google.android.gms.internal.ads.g1_2;
import com.google.android.gms.measurement.internal.zzhz;
import com.google.android.gms.measurement.internal.zzic;

public abstract class ServiceComponentBase extends g1_2 {
    @Override
    public final void q() {
        zzic zzic = (zzic) this.a;
        zzhz zzhz = zzic.g;
        zzic.m(zzhz);
        zzhz.q();
    }

    public ServiceComponentBase(zzic zzic) {
        super(zzic);
    }
}
