// Stand-in (compile only) for the Google Play services SDK class com.google.android.gms.common.api.internal.TaskApiCall (a() = builder(); Builder.a() = build()).
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;

public class TaskApiCall {
    public final Builder builder;

    TaskApiCall(Builder builder) {
        this.builder = builder;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public RemoteCall a;
        public boolean b = true;
        public Feature[] c;
        public int d;

        public TaskApiCall a() {
            return new TaskApiCall(this);
        }
    }
}
