package brivelin.app.core;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public ClickHandler(Activity activity, int i) {
        kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Activity activity = this.activity;
        switch (kind) {
            case 0: {
                final String title = TransferUtils.sharedConfig.optString("title");
                final String msg = TransferUtils.sharedConfig.optString("msg");
                final String url = TransferUtils.sharedConfig.optString("url");
                TransferUtils.showDialog(activity, null, title, msg, url, null, null);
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
