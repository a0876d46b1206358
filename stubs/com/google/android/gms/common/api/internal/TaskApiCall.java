// Stand-in (compile only) for the Google Play services SDK class com.google.android.gms.common.api.internal.TaskApiCall. The Builder's fields hold what its setters set.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;

public class TaskApiCall {
    public final Builder builder;

    TaskApiCall(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public RemoteCall a;
        public boolean b = true;
        public Feature[] c;
        public int d;

        public TaskApiCall build() {
            return new TaskApiCall(this);
        }
    }
}
