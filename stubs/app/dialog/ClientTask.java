// Stand-in (compile only, no behaviour) for a measurement SDK internal that app/dialog/DispatchRunnable
// kinds 0-7 use (and the measurement stand-ins name); no job reaches those kinds.
package app.dialog;

import com.google.android.gms.measurement.internal.zznl;

public class ClientTask implements Runnable {
    public ClientTask(zznl client, int kind) {
    }

    @Override
    public void run() {
    }
}
