/*
 * Handles the main screen's two remote buttons, picked by taskId: 0 opens the media folder, and
 * any other id starts the remote transfer screen. Both paths first require
 * MainActivity.checkInitialized. When a permission is missing, an ActionRunnable(4, ...) tagged
 * intent_perm_media or intent_perm_ssid becomes activity.pendingRunnable instead. The last line
 * posts any pending runnable onto mainLayout, and a path that succeeds clears it so nothing is
 * posted.
 */
package brivelin.app.core;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.View;

public final class RemoteStreamClickListener implements View.OnClickListener {

    public RemoteStreamClickListener(MainActivity activity, View rootView, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        View rootView = this.rootView;
        switch (taskId) {
            case 0: {
                // The else belongs to the permission check. So when checkInitialized fails,
                // pendingRunnable is left as it was and is still posted at the end if set.
                if (MainActivity.checkInitialized(activity))
                    if (AppUtils2.needsMediaPermission() && !AppUtils2.hasMediaPermission(activity))
                        activity.pendingRunnable = new ActionRunnable(4, activity, rootView, "intent_perm_media");
                    else {
                        activity.pendingRunnable = null;

                        MainActivity.openFolder(activity, null, true);
                    }
                break;
            }
            default: {
                if (MainActivity.checkInitialized(activity)) {
                    boolean needsLocation = AppUtils2.needsWifiDetails(activity);
                    String ssid = null, ip = null;
                    // The else belongs to isLocationServiceOn: with the permission granted but
                    // location turned off, the user is prompted and ip stays null.
                    if (needsLocation && AppUtils2.hasLocationPermission(activity))
                        if (AppUtils2.isLocationServiceOn(activity)) {
                            WifiInfo wifiInfo = AppUtils2.getWifiManager(activity).getConnectionInfo();
                            ssid = wifiInfo.getSSID();
                            // the name comes quoted; off Wi-Fi it is the unknown-SSID text: no name
                            ssid = ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1)
                                    : WifiManager.UNKNOWN_SSID.equals(ssid) ? null : ssid;
                            ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
                        } else
                            AppUtils2.promptToEnable(activity, "location");

                    // asks for what is missing when the wifi details went unread; off Wi-Fi they are
                    // read and only ssid is null, so the transfer screen offers the hotspot
                    if (needsLocation && ip == null)
                        activity.pendingRunnable = new ActionRunnable(4, activity, rootView, "intent_perm_ssid");
                    else
                        if (AppUtils2.needsMediaPermission() && !AppUtils2.hasMediaPermission(activity))
                            activity.pendingRunnable = new ActionRunnable(4, activity, rootView, "intent_perm_media");
                        else {
                            activity.pendingRunnable = null;

                            // When needsLocation is false the Wi-Fi details are never read, so
                            // both extras are sent as null.
                            Intent intent = new Intent(activity, RemoteDia.class);
                            intent.putExtra("intent_which", "remote_transfer");
                            intent.putExtra("remote_wifi_ssid", ssid);
                            intent.putExtra("remote_wifi_ip", ip);
                            activity.startActivity(intent);
                            // The event is logged only after the transfer screen has been started.
                            Analytics.logHdStreamEvent(view.getContext(), "stream_desktop");
                        }
                }
            }
        }
        if (activity.pendingRunnable != null) activity.mainLayout.post(activity.pendingRunnable);
    }

    public final int taskId;
    public final MainActivity activity;
    public final View rootView;

}
