// Stand-in (compile only, no behaviour) for a measurement SDK internal that app/dialog/DispatchRunnable
// kinds 0-7 use (and the measurement stand-ins name); no job reaches those kinds.
package app.dialog;

import com.google.android.gms.measurement.internal.zzpg;

public class UploadScheduler {
    public UploadScheduler(zzpg controller) {
    }

    public void s() {
    }
}
