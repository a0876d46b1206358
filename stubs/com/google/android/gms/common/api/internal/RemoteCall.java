// Stand-in (compile only) for the Google Play services SDK interface com.google.android.gms.common.api.internal.RemoteCall.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

public interface RemoteCall {
    void accept(Api.AnyClient client, TaskCompletionSource completionSource);
}
