// Stand-in (compile only) for Google Play services com.google.android.gms.dynamic.ObjectWrapper: holds one object.
package com.google.android.gms.dynamic;

public class ObjectWrapper {
    public final Object a;

    public ObjectWrapper(Object wrapped) {
        this.a = wrapped;
    }
}
