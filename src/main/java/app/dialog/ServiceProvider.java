package app.dialog;

import android.content.Context;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzhz;

// Accessors implemented by the measurement components; the names are shared with them.
public interface ServiceProvider {
    Context e();

    zzgu b();

    zzhz d();

    Clock c();

    zzae a();
}
