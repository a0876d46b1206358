// Stand-in for Google Play services com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse
// (a = areModulesAvailable).
package com.google.android.gms.common.moduleinstall;

public class ModuleAvailabilityResponse {
    public final int status;
    public final boolean a;

    public ModuleAvailabilityResponse(int status, boolean available) {
        this.status = status;
        this.a = available;
    }
}
