// Stand-in for the Google Play services module-install client, com.google.android.gms.common.moduleinstall.internal.zay
// (ModuleInstallClient): the stand-in device has every optional module, so an availability call (c) answers
// "available" and an install request (installModules) succeeds at once with "already installed".
package com.google.android.gms.common.moduleinstall.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class zay extends GoogleApi {
    public static final Api k = new Api("ModuleInstall.API");

    public zay(Context context, Api api, Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, api, options, settings);
    }

    @Override
    public Task c(int method, TaskApiCall call) {
        return Tasks.forResult(new ModuleAvailabilityResponse(0, true));
    }

    public Task installModules(ModuleInstallRequest request) {
        return Tasks.forResult(new ModuleInstallResponse(0));
    }
}
