package com.google.android.gms.internal.ads;

import android.content.Context;

import brivelin.app.core.AppUtils2;
import brivelin.app.core.MainActivity;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * One row of the settings list (AppSettingsAdapter): a the action SettingsItemClickListener runs
 * for it (2 save location, 3 media auto-play, 4 licences, 5 privacy, 7 clear cache), b its icon,
 * c its title and d its summary. The constructor's kind picks the row.
 */
public final class a2_2 {
    public int a;
    public int b;
    public Object c;
    public Object d;

    public a2_2(Context context, int kind) {
        switch (kind) {
            case 7:
                this.a = 2;
                this.b = android.R.drawable.ic_menu_save;
                this.c = "Download location";
                this.d = MainActivity.getSaveLocation(context);
                break;
            case 1:
                this.a = 3;
                this.b = android.R.drawable.ic_media_play;
                this.c = "Auto-play media";
                // Read as the folder screen reads it: unset means on (1).
                if (FileqwertFolderActivityQw.spMediaAuto == -1) {
                    FileqwertFolderActivityQw.spMediaAuto = AppUtils2.intPref(context, "sp_media_auto", -1);
                    if (FileqwertFolderActivityQw.spMediaAuto == -1) FileqwertFolderActivityQw.spMediaAuto = 1;
                }
                this.d = FileqwertFolderActivityQw.spMediaAuto == 1 ? "Yes" : "No";
                break;
            case 2:
                this.a = 7;
                this.b = android.R.drawable.ic_menu_delete;
                this.c = "Clear cache";
                this.d = "Delete the app's cached files";
                break;
            case 5:
                this.a = 4;
                this.b = android.R.drawable.ic_menu_info_details;
                this.c = "Open source licences";
                this.d = "Libraries this app uses";
                break;
            default:
                this.a = 5;
                this.b = android.R.drawable.ic_lock_lock;
                this.c = "Privacy policy";
                this.d = "Opens the privacy policy page";
                break;
        }
    }
}
