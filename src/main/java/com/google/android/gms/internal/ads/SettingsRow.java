/*
 * The constructor maps a list position kind to a fixed row: an action code, a platform icon, a
 * title and a summary. The summaries that reflect settings are read once at construction, so a row
 * shows the state as it was when it was built.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.MainActivity;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * One row of the settings list (AppSettingsAdapter): the action SettingsItemClickListener runs for
 * it (2 save location, 3 media auto-play, 4 licences, 5 privacy, 7 clear cache), its icon, title
 * and summary. The constructor's kind picks the row.
 */
public final class SettingsRow {
    /**
     * Action codes differ from kinds; for example kind 7 yields action 2 and kind 2 yields action
     * 7.
     */
    public int action;
    public int icon;
    public Object title;
    public Object summary;

    public SettingsRow(Context context, int kind) {
        switch (kind) {
            case 7:
                this.action = 2;
                this.icon = android.R.drawable.ic_menu_save;
                this.title = "Download location";
                // A snapshot of the save location; the row keeps showing it until it is rebuilt.
                this.summary = MainActivity.getSaveLocation(context);
                break;
            case 1:
                this.action = 3;
                this.icon = android.R.drawable.ic_media_play;
                this.title = "Auto-play media";
                // Read as the folder screen reads it: unset means on (1).
                if (FileqwertFolderActivityQw.spMediaAuto == -1) {
                    FileqwertFolderActivityQw.spMediaAuto = AppUtils2.intPref(context, "sp_media_auto", -1);
                    if (FileqwertFolderActivityQw.spMediaAuto == -1) FileqwertFolderActivityQw.spMediaAuto = 1;
                }
                this.summary = FileqwertFolderActivityQw.spMediaAuto == 1 ? "Yes" : "No";
                break;
            case 2:
                this.action = 7;
                this.icon = android.R.drawable.ic_menu_delete;
                this.title = "Clear cache";
                this.summary = "Delete the app's cached files";
                break;
            case 5:
                this.action = 4;
                this.icon = android.R.drawable.ic_menu_info_details;
                this.title = "Open source licences";
                this.summary = "Libraries this app uses";
                break;
            // Every kind not listed above, including 0, 3, 4 and 6, becomes the privacy policy
            // row.
            default:
                this.action = 5;
                this.icon = android.R.drawable.ic_lock_lock;
                this.title = "Privacy policy";
                this.summary = "Opens the privacy policy page";
                break;
        }
    }
}
