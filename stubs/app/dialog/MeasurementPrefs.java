// Stand-in (compile only, no behaviour) for a measurement SDK internal that app/dialog/DispatchRunnable
// kinds 0-7 use (and the measurement stand-ins name); no job reaches those kinds.
package app.dialog;

public class MeasurementPrefs {
    public final Flag inBackground = new Flag();
    /** The default event parameters that ResultDispatchRunnable mode 1 reads (a() gives none). */
    public final BundlePref eventParams = new BundlePref();

    public static class Flag {
        public void b(boolean value) {
        }
    }

    public static class BundlePref {
        public android.os.Bundle a() {
            return null;
        }
    }
}
