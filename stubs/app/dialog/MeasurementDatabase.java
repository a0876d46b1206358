// Stand-in (compile only, no behaviour) for a measurement SDK internal that app/dialog/DispatchRunnable
// kinds 0-7 use (and the measurement stand-ins name); no job reaches those kinds.
package app.dialog;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.measurement.internal.zzpg;

public class MeasurementDatabase {
    public Object a;

    public MeasurementDatabase(zzpg controller) {
    }

    public SQLiteDatabase getDatabase() {
        return null;
    }

    public void s() {
    }

    public void q() {
    }

    public void r() {
    }

    public void deleteExpired() {
    }

    public boolean hasTriggerUris() {
        return false;
    }

    public java.util.List queryEntries(String appId, String eventName, String origin) {
        return null;
    }

    public java.util.List queryRecords(String appId, String eventName, String origin) {
        return null;
    }
}
