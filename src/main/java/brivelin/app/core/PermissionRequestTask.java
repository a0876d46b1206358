/*
 * Callable that asks activity for one runtime permission and returns null. kind chooses which
 * permission, and as a Callable it can be passed to CallableDialogClickListener.
 */
package brivelin.app.core;

import android.Manifest;
import android.app.Activity;

import java.util.concurrent.Callable;

public final class PermissionRequestTask implements Callable {

    public final int kind;
    public final Activity activity;

    public PermissionRequestTask(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object call() {
        switch (kind){
            case 0: {
                String[] permissions = new String[]{
                        Manifest.permission.POST_NOTIFICATIONS
                };
                // Kind 0 asks for notifications under request code 12333.
                // PermissionRationaleClickListener pairs that same code with the media message.
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissions,  12333);
                break;
            }default: {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Every other kind asks for storage write access under request code 1. The result
                // arrives in the activity's onRequestPermissionsResult.
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 1);
            }
        }
        return null;
    }
}
