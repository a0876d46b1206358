// Stand-in for Google Play services com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest
// (H = fromModuleApis; a = the features to check). The stand-in device has every optional module, so no
// feature is left to check and the list is empty.
package com.google.android.gms.common.moduleinstall.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OptionalModuleApi;

import java.util.ArrayList;
import java.util.List;

public class ApiFeatureRequest {
    public final List<Feature> a = new ArrayList<>();

    public static ApiFeatureRequest H(List<OptionalModuleApi> apis, boolean urgent) {
        return new ApiFeatureRequest();
    }
}
