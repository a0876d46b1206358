// Stand-in (compile only, no behaviour) for a Play Billing library internal, com.google.android.gms.internal.play_billing.m0.
package com.google.android.gms.internal.play_billing;

public class m0 {
    public Object a;

    public void h(int fieldNumber, zzfp value) {
    }

    public void p(zzhr value) {
    }

    public void s(int fieldNumber, int wireType) {
    }

    public void t(int fieldNumber, int value) {
    }

    public void u(int value) {
    }
}
