/*
 * Keeps the client, request and kind it was built with as a RemoteCall for the module-install API.
 */
package calls;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;
import com.google.android.gms.common.moduleinstall.internal.zay;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Compile-only: the remote availability call of the module-install client. The client (a
 * stand-in for Play services) answers availability itself and never runs it.
 */
public final class ModuleRemoteCall implements RemoteCall {
    public final zay client;
    public final ApiFeatureRequest request;
    public final int kind;

    public ModuleRemoteCall(zay client, ApiFeatureRequest request, int kind) {
        this.client = client;
        this.request = request;
        this.kind = kind;
    }

    /**
     * Does nothing, so this call never sets completionSource; its task completes only if something
     * else sets it.
     */
    @Override
    public void accept(Api.AnyClient anyClient, TaskCompletionSource completionSource) {
    }
}
