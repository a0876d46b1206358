// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.CancellationToken (with the
// implementation the SDK names zzb): a, the task completed when it is cancelled.
package com.google.android.gms.tasks;

public class CancellationToken {
    public final Task<Void> a = new Task<>();
}
