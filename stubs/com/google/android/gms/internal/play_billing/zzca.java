// Stand-in (compile only, no behaviour) for a Play Billing library internal, com.google.android.gms.internal.play_billing.zzca.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public abstract class zzca<E> extends AbstractList<E> {
}
