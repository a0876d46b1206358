/*
 * Click listener whose four final fields, set once in the constructor, pick and feed one of two
 * actions when onClick runs.
 */
package brivelin.app.core;

import android.app.Activity;
import android.view.View;

/**
 * Kind 0 opens a named source. Any other kind passes name and isWhatsApp to
 * AppUtils.openAppSettings, which requires activity to be a RemoteDia.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    
    public final Activity activity;

    public final String name;
    public final boolean isWhatsApp;
    public final int kind;

    public ActionClickListener2(Activity activity, String name, boolean isWhatsApp, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.name = name;
        this.isWhatsApp = isWhatsApp;
    }

    @Override
    public void onClick(View v) {
        switch (kind){
            case 0: {
                Activity activity = this.activity;
                // If MainActivity reports this activity as not initialized, the click is dropped
                // and nothing opens.
                if (!MainActivity.checkInitialized(activity)) {
                    return;
                }
                final String name = this.name;

                // This branch needs both the exact name literal and isWhatsApp true, and it casts
                // activity to MainActivity, so a kind 0 listener that matches must hold a
                // MainActivity or a ClassCastException is thrown.
                if (name.equals("whatsapp") && isWhatsApp) {
                    MainActivity mainActivity = (MainActivity)activity;
                    mainActivity.browse_whatsapp(v);
                    return;
                }
                // Every other name goes to openVideoUrl, including the special literal when
                // isWhatsApp is false.
                InstafbFbDlDia.openVideoUrl(activity, name);
                break;
            }default:

                RemoteDia remoteDia = (RemoteDia)activity;
                AppUtils.openAppSettings(remoteDia, name, isWhatsApp);
        }
    }
}
