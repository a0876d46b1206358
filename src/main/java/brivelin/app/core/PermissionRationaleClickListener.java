/*
 * On click, takes the first permission still missing and works out whether the system would show a
 * rationale for it. It then either jumps straight to a settings helper or shows a dialog that
 * leads to a settings page. The request code picks the message and the helper: 12333 for media,
 * 12334 for notifications and 1 for storage.
 */
package brivelin.app.core;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

public final class PermissionRationaleClickListener implements View.OnClickListener {

    public final String[] permissions;
    public final MainActivity activity;
    public final int requestCode;

    public PermissionRationaleClickListener(MainActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {
        final String[] requested = permissions;
        MainActivity context = this.activity;
        String[] missingPermissions = AppUtils2.getMissingPermissions(context, requested);
        // When nothing is missing, the click does nothing.
        if(missingPermissions.length < 1) return;

        boolean accessDenied = false;
        // Only the first missing permission decides the rationale check.
        String permission = missingPermissions[0];

        // Below API 33, the notification permission skips the check, so accessDenied stays false
        // for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
            final int sdkVersion = Build.VERSION.SDK_INT;

            // S_V2 is API 32. From that level up, the activity's own method is used.
            if(sdkVersion >= Build.VERSION_CODES.S_V2){
                accessDenied = context.shouldShowRequestPermissionRationale(permission);
            }else if(sdkVersion == Build.VERSION_CODES.S){
                // On API 31 the rationale is looked up through the package manager by reflection
                try {
                    Application application = context.getApplication();
                    PackageManager packageManager = application.getPackageManager();

                    Boolean shouldShow = (Boolean) PackageManager.class
                            .getMethod("shouldShowRequestPermissionRationale", String.class)
                            .invoke(packageManager, permission);

                    accessDenied = shouldShow;
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    // If the reflective call fails, the activity method is used instead.
                    accessDenied = context.shouldShowRequestPermissionRationale(permission);
                }
            }else {
                accessDenied = context.shouldShowRequestPermissionRationale(permission);
            }
        }

        // These defaults point at this app's details page in system settings. The notification
        // branch may replace them.
        String action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Uri uri = Uri.parse("package:" + context.getPackageName());
        String message = null;

        int code = this.requestCode;
        if(code == 12333){
            message = "Media permissions[Video, Audio, Photos] is needed in order to be able to edits your media files, to be able to access your media files from laptop/computer/other devices, etc.";
            // For 12333, a true rationale result opens the media settings directly and skips the
            // dialog.
            if(accessDenied){
                AppUtils2.openMediaSettings(context);
                return;
            }
        }
        else if(code == 12334){
            // notificationClick holds only when the notification permission is the sole missing
            // one.
            boolean notificationClick = missingPermissions.length == 1 && missingPermissions[0].equalsIgnoreCase(Manifest.permission.POST_NOTIFICATIONS);
            message = MainActivity.permissionRationale;
            // When supported, the dialog button then targets the app notification settings page
            // with no data URI.
            if(notificationClick && AppUtils2.isNotificationSettingsSupported()){
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
                uri = null;
            }

            if(accessDenied){
                AppUtils2.openNotificationSettings(context);
                return;
            }
        }
        else if(code == 1){
            message = "Please grant access to \"STORAGE\" permission in order to be able to download videos to your phone.";

            // For storage, a true rationale result opens the storage settings and skips the
            // dialog.
            if(accessDenied){
                AppUtils2.openStorageSettings(context);
                return;
            }
        }

        // Any other request code arrives here with message null, so the dialog shows only its
        // title and buttons.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(message);
        androidx.appcompat.app.AlertDialog.Builder titled = builder.setTitle("Permission Required");
        // DismissListener kind 1 backs the cancel button.
        titled.setNegativeButton("cancel", new DismissListener(1));
        // ActionClickListener kind 1 receives action and uri, which hold either the app details
        // defaults or the notification settings values.
        titled.setPositiveButton("Go to Permission Settings Page", new ActionClickListener(1, context, action, uri));
        titled.create().show();
    }

 }
