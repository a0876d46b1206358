package app.dialog;

import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzpg;

import java.util.concurrent.Callable;

/**
 * Types 0 and 1 both call queryEntries; 2 and any other value call queryRecords. Each case calls
 * W() on the controller before reading its database.
 */
public final class EventQueryCallable implements Callable {
    public final int queryType;
    public final String appId;
    public final String eventName;
    public final String origin;
    public final zzjd owner;

    /**
     * The argument order is owner, appId, eventName, origin, queryType, which differs from the
     * field order.
     */
    public EventQueryCallable(zzjd owner, String appId, String eventName, String origin, int queryType) {
        this.queryType = queryType;
        this.appId = appId;
        this.eventName = eventName;
        this.origin = origin;
        this.owner = owner;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (queryType) {
            case 0: {
                zzjd owner = this.owner;
                owner.a.W();
                zzpg controller = owner.a;
                MeasurementDatabase database = controller.c;
                zzpg.U(database);
                String eventName = this.eventName;
                String origin = this.origin;
                return database.queryEntries(this.appId, eventName, origin);
            }
            case 1: {
                zzjd owner2 = this.owner;
                owner2.a.W();
                zzpg controller2 = owner2.a;
                MeasurementDatabase database2 = controller2.c;
                zzpg.U(database2);
                String eventName2 = this.eventName;
                String origin2 = this.origin;
                return database2.queryEntries(this.appId, eventName2, origin2);
            }
            case 2: {
                zzjd owner3 = this.owner;
                owner3.a.W();
                zzpg controller3 = owner3.a;
                MeasurementDatabase database3 = controller3.c;
                zzpg.U(database3);
                String eventName3 = this.eventName;
                String origin3 = this.origin;
                return database3.queryRecords(this.appId, eventName3, origin3);
            }
            default: {
                zzjd owner4 = this.owner;
                owner4.a.W();
                zzpg controller4 = owner4.a;
                MeasurementDatabase database4 = controller4.c;
                zzpg.U(database4);
                String eventName4 = this.eventName;
                String origin4 = this.origin;
                return database4.queryRecords(this.appId, eventName4, origin4);
            }
        }
    }
}
