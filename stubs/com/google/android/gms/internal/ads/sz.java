// Stand-in (compile only, no behaviour) for a measurement SDK internal that app/dialog/DispatchRunnable
// kinds 0-7 use (and the measurement stand-ins name); no job reaches those kinds.
package com.google.android.gms.internal.ads;

public class sz {
    public Object c;
}
