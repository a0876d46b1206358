/*
 * Handles a dialog button press in one of two modes chosen by kind. Kind 0 clears the held
 * RemoteDia's dialog reference and requests the nearby Wi-Fi and notification permissions under
 * request code 83. Every other kind treats target as a string, opens the matching system settings
 * screen for location, Wi-Fi or hotspot, and then dismisses the dialog.
 */
package brivelin.app.core;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Context context;

    public DialogClickListener(int kind, Context context, Object target) {
        this.kind = kind;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
        RemoteDia activity = (RemoteDia) target;
        if(activity != null) activity.dialog = null;

        // The context is cast to RemoteDia, so kind 0 only works when the listener was built with
        // that activity as its context.
        androidx.core.app.ActivityCompat.requestPermissions((RemoteDia) context,
                new String[] {
                    Manifest.permission.NEARBY_WIFI_DEVICES,
                    Manifest.permission.POST_NOTIFICATIONS
                }, 83);                
                return;
            default:
                String type = (String) target;
                if ("location".equals(type)) {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } else if ("wifi".equals(type)) {
                                    // On Android 10 (API 29) and later the Wi-Fi settings panel is
                                    // shown instead of the full Wi-Fi settings screen.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                          context.startActivity(new Intent(Settings.Panel.ACTION_WIFI));
                                    } else {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    } 
                                } else if ("hotspot".equals(type)) {
                                    AppUtils2.openHotspotSettings(context);
                                } 
                                // A type matching none of the three keys, or a null one, still
                                // dismisses the dialog without launching anything.
                                dialog.dismiss();
                                return;
            }
    }
}
