/*
 * A click listener whose kind, fixed at construction, picks one of two actions for the given
 * activity: kind 0 opens a dialog built from the title, msg and url entries of
 * AppUtils2.sharedConfig, and every other kind opens the system battery-optimization settings.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public ClickHandler(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Activity activity = this.activity;
        switch (kind) {
            case 0: {
                // optString gives an empty string for a missing key, so the dialog still opens,
                // with blank fields.
                final String title = AppUtils2.sharedConfig.optString("title");
                final String msg = AppUtils2.sharedConfig.optString("msg");
                final String url = AppUtils2.sharedConfig.optString("url");
                AppUtils2.showDialog(activity, null, title, msg, url, null, null);
                return;
            }
            default:
				Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
				intent.putExtra(Intent.EXTRA_PACKAGE_NAME, activity.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);

			return;
        }
    }

    public final int kind;
    public final Activity activity;
}
