// Stand-in (compile only, no behaviour) for a measurement SDK internal that app/dialog/DispatchRunnable
// kinds 0-7 use (and the measurement stand-ins name); no job reaches those kinds.
package app.dialog;

public class BackgroundEvent {
    public com.google.android.gms.internal.ads.sz source;
    public long elapsedMillis;
    public long timestampMillis;
}
