// Stand-in (compile only) for the Google Play services SDK internal class com.google.android.gms.internal.base.zap (the module-install feature).
package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

public class zap {
    public static final Feature a = new Feature("module_install", 1L);
}
