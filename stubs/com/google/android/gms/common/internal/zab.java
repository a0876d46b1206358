// Stand-in (compile only) for the Google Play services SDK internal class com.google.android.gms.common.internal.zab (a parcelled payload).
package com.google.android.gms.common.internal;

public class zab {
}
