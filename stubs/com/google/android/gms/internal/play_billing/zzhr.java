// Stand-in (compile only, no behaviour) for a Play Billing library internal, com.google.android.gms.internal.play_billing.zzhr.
package com.google.android.gms.internal.play_billing;

public class zzhr {
}
