// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.CancellationTokenSource: a, its token.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    public final CancellationToken a = new CancellationToken();
}
