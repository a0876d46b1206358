// Stand-in (compile only) for the Google Play services SDK class com.google.android.gms.common.api.Api.
package com.google.android.gms.common.api;

public class Api {
    public Api(String name) {
    }

    public interface AnyClient {
    }

    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements ApiOptions {
        }
    }
}
