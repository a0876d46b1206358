// Stand-in (compile only, no behaviour) for a minified two-slot holder that reached the code under
// com.google.android.gms.internal.measurement.f2_2 (CallbackHandler kind 0: the field and its
// watcher; app/core/DispatchRunnable: the choreographer holder).
package com.google.android.gms.internal.measurement;

public final class f2_2 {
    public Object a;
    public Object b;
}
