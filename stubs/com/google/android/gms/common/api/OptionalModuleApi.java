// Stand-in (compile only) for the Google Play services SDK interface com.google.android.gms.common.api.OptionalModuleApi:
// an API that an optional module provides.
package com.google.android.gms.common.api;

public interface OptionalModuleApi {
}
