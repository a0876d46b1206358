/*
 * Listener for the InMobi SDK's init result that sets the owner's initialized flag.
 */
package brivelin.app.core;

import android.util.Log;

import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONObject;

public final class InMobiInitListener implements SdkInitializationListener {

    public final InMobiConfig owner;
    public final JSONObject config;

    public InMobiInitListener(InMobiConfig owner, JSONObject config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onInitializationComplete(Error error) {
        InMobiConfig owner = this.owner;
        // A non-null error is logged, and the flag is left as it was.
        if(error != null){
            String errMsg = error.getMessage();
            String msg = "InMobi Init failed -" + errMsg;
            Log.e("AdsInmobi", msg);
        }else{
            owner.initialized = true;
        }

        // When config has ignore_init_success set to true, the flag is set even after a failure.
        // The key defaults to false when it is absent.
        boolean ignoreSuccess = config.optBoolean("ignore_init_success", false);
        if(!owner.initialized && ignoreSuccess){
            owner.initialized = true;
        }
    }
}
