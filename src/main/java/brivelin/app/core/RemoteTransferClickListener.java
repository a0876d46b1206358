/*
 * Dispatches the transfer screen's buttons by kind. The tutorial button passes its data through a
 * shared cache, and only the key goes in the intent.
 */
package brivelin.app.core;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * The buttons of RemoteDia's transfer screen. Kind 0 opens the connection tutorial, 1 the hotspot
 * settings, 2 the Wi-Fi settings, 3 the QR scanner that reads the pairing code.
 */
public final class RemoteTransferClickListener implements View.OnClickListener {
    public final RemoteDia activity;
    public final int kind;

    public RemoteTransferClickListener(RemoteDia activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // The video comes from the init config's "tutorial" entry ("remote_url").
                Tutorial.DATA data = new Tutorial.DATA();
                data.title = "Laptop/Computer Access";
                data.description = "Connect your laptop/computer to the same Wi-Fi network or to your phone's hotspot, open the web page in its browser, generate the QR code there and scan it from this screen.";
                // Without a tutorial config, or without the "remote_url" key, videoUrl is null.
                data.videoUrl = AppUtils2.tutorialJson != null ? AppUtils2.tutorialJson.optString("remote_url", null) : null;
                // A random Double is the cache key, so the DATA object never has to be parcelled.
                // The key travels as the "array_token" extra.
                Double key = Math.random();
                FileqwertFolderActivityQw.searchCache.put(key, data);
                Intent intent = new Intent(activity, TutorialVideo.class);
                intent.putExtra("array_token", key);
                activity.startActivity(intent);
                return;
            }
            case 1:
                AppUtils2.openHotspotSettings(activity);
                return;
            case 2:
                // On a device with no Wi-Fi settings screen the launch failure is swallowed, and
                // the click does nothing.
                try {
                    activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception ignored) {
                }
                return;
            default:
                // Any kind other than 0 to 2 opens the scanner.
                AppUtils.startQrScanner(activity);
        }
    }
}
