// Stand-in for Google Play services com.google.android.gms.common.api.GoogleApi: no Play services process
// is reached; a call (c = doRead) fails with an ApiException-like error unless a subclass answers it.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApi {
    public final Context context;

    public GoogleApi(Context context, Api api, Api.ApiOptions options, Settings settings) {
        // A null context or api is accepted here; the real GoogleApi rejects both with a
        // NullPointerException.
        this.context = context;
    }

    public Task c(int method, TaskApiCall call) {
        return Tasks.forException(new IllegalStateException("API unavailable: no Google Play services here"));
    }

    public static class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
