// Stand-in for Google Play services com.google.android.gms.common.moduleinstall.ModuleInstallRequest
// (Builder.a = the list of APIs to install).
package com.google.android.gms.common.moduleinstall;

import java.util.ArrayList;
import java.util.List;

public class ModuleInstallRequest {
    public final List apis;

    public ModuleInstallRequest(List apis) {
        this.apis = apis;
    }

    public static class Builder {
        public final ArrayList a = new ArrayList();
    }
}
