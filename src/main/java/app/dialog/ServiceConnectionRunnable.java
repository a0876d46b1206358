/*
 * Stores a newly connected zzgb on the client held by a zznf owner. Under the owner's lock it
 * clears the owner's a flag; unless client.H() returns true, it logs, calls q(), stores the
 * connection in client.d and then calls D() and F(). Any mode other than 0 also checks that the
 * connection is non-null and then discards the client's executor.
 */
package app.dialog;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzgb;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zznf;
import com.google.android.gms.measurement.internal.zznl;

import java.util.concurrent.ExecutorService;

public final class ServiceConnectionRunnable implements Runnable {
    public final int mode;
    public final zzgb connection;
    public final zznf owner;

    public ServiceConnectionRunnable(zznf owner, zzgb connection, int mode) {
        this.mode = mode;
        this.connection = connection;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ExecutorService executorService;
        switch (mode) {
            case 0: {
                zznf owner = this.owner;
                // Resetting the flag and assigning client.d happen under the same owner lock, so
                // threads that also lock this owner see both changes together.
                synchronized (owner) {
                    owner.a = false;
                    zznl client = owner.c;
                    if (!client.H()) {
                        zzgu log = ((zzic) client.a).f;
                        zzic.m(log);
                        log.n.a("Connected to service");
                        zzgb service = this.connection;
                        client.q();
                        // The connection is stored after q() and before D() and F(), so both of
                        // those run with it already in place.
                        client.d = service;
                        client.D();
                        client.F();
                    }
                }
                return;
            }
            default: {
                zznf owner = this.owner;
                synchronized (owner) {
                    owner.a = false;
                    zznl client = owner.c;
                    if (!client.H()) {
                        zzgu log = ((zzic) client.a).f;
                        zzic.m(log);
                        log.m.a("Connected to remote service");
                        zzgb service = this.connection;
                        client.q();
                        Preconditions.checkNotNull(service);
                        client.d = service;
                        client.D();
                        client.F();
                    }
                }
                // This step runs outside the lock and even when H() was true, so every non-zero
                // mode shuts down and clears g. The null check turns a repeat run into a no-op.
                zznl client = this.owner.c;
                executorService = client.g;
                if (executorService != null) {
                    executorService.shutdownNow();
                    client.g = null;
                    return;
                }
                return;
            }
        }
    }
}
