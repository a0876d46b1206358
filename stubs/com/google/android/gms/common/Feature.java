// Stand-in (compile only) for the Google Play services SDK class com.google.android.gms.common.Feature: an optional feature a module provides.
package com.google.android.gms.common;

public class Feature {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
