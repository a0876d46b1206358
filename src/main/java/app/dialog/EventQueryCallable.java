/*
 * Runs a stored query against the measurement database that the owner's controller holds. call()
 * invokes W() on owner.a, reads the database from controller.c at that moment and passes it to
 * zzpg.U. It then queries with appId, eventName and origin. queryType picks the query: 0 and 1 use
 * queryEntries, and every other value uses queryRecords.
 */
package app.dialog;

import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzpg;

import java.util.concurrent.Callable;

public final class EventQueryCallable implements Callable {
    public final int queryType;
    public final String appId;
    public final String eventName;
    public final String origin;
    public final zzjd owner;

    public EventQueryCallable(zzjd owner, String appId, String eventName, String origin, int queryType) {
        this.queryType = queryType;
        this.appId = appId;
        this.eventName = eventName;
        this.origin = origin;
        this.owner = owner;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Types 0 and 1 share one path, and 2 and any other value, negatives included, share the
        // other. All of them pass appId, eventName and origin in that order.
        switch (queryType) {
            case 0: {
                zzjd owner = this.owner;
                owner.a.W();
                zzpg controller = owner.a;
                // The database is read at call time rather than at construction, so call() uses
                // whatever store controller.c holds when it runs, such as the one DispatchRunnable
                // id 5 installs.
                MeasurementDatabase database = controller.c;
                zzpg.U(database);
                String eventName = this.eventName;
                String origin = this.origin;
                return database.queryEntries(this.appId, eventName, origin);
            }
            case 1: {
                zzjd owner = this.owner;
                owner.a.W();
                zzpg controller = owner.a;
                MeasurementDatabase database = controller.c;
                zzpg.U(database);
                String eventName = this.eventName;
                String origin = this.origin;
                return database.queryEntries(this.appId, eventName, origin);
            }
            case 2: {
                zzjd owner = this.owner;
                owner.a.W();
                zzpg controller = owner.a;
                MeasurementDatabase database = controller.c;
                zzpg.U(database);
                String eventName = this.eventName;
                String origin = this.origin;
                return database.queryRecords(this.appId, eventName, origin);
            }
            default: {
                zzjd owner = this.owner;
                owner.a.W();
                zzpg controller = owner.a;
                MeasurementDatabase database = controller.c;
                zzpg.U(database);
                String eventName = this.eventName;
                String origin = this.origin;
                return database.queryRecords(this.appId, eventName, origin);
            }
        }
    }
}
