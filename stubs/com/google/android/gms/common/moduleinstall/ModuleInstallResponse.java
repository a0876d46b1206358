// Stand-in for Google Play services com.google.android.gms.common.moduleinstall.ModuleInstallResponse.
package com.google.android.gms.common.moduleinstall;

public class ModuleInstallResponse {
    private final int sessionId;

    public ModuleInstallResponse(int sessionId) {
        this.sessionId = sessionId;
    }

    public boolean areModulesAlreadyInstalled() {
        return sessionId == 0;
    }
}
