/*
 * Handles a dialog button click in one of two ways, chosen by action. Action 0 applies the media
 * checkbox from the settings dialog. Any other action launches an Intent built from the stored
 * fields. The three Object fields are cast differently for each action, so the caller must pass
 * types that match the action. For action 0 the new value goes to
 * FileqwertFolderActivityQw.spMediaAuto and to the "sp_media_auto" preference, and then the
 * matching adapter row is refreshed.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.CheckBox;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick: 0 for the media setting, any other value for the intent
     * launch.
     */
    public final int action;
    /**
     * An AppSettingsAdapter for action 0; otherwise the Activity that starts the intent.
     */
    public final Object target;
    /**
     * The CheckBox for action 0; otherwise the intent action string.
     */
    public final Object input;
    /**
     * The Context used for the preference write for action 0; otherwise a Uri, which may be null.
     */
    public final Object extra;

    public ActionClickListener(int action, Object target, Object input, Object extra) {
        this.action = action;
        this.target = target;
        this.input = input;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                int i;
                dialog.dismiss();
                AppSettingsAdapter adapter = (AppSettingsAdapter) target;
                com.google.android.gms.internal.ads.SettingsRow[] buttons = adapter.buttons;
                // Finds the first row whose action is 3, the media setting row; the empty loop
                // body leaves i at that index.
                for (i = 0; i < buttons.length && buttons[i].action != 3; i++) ;

                String currentValue = (String) buttons[i].summary;
                String newValue = ((CheckBox) input).isChecked() ? "Yes" : "No";
                // Nothing changes when the checkbox already matches the summary, compared without
                // case; for example, summary "yes" with a checked box stops here.
                if (currentValue.equalsIgnoreCase(newValue)) break;

                // Checked maps to 1 and unchecked to 2.
                int mode = ((CheckBox) input).isChecked() ? 1 : 2;
                FileqwertFolderActivityQw.spMediaAuto = mode;
                AppUtils2.intPref((Context) extra, "sp_media_auto", mode);

                // Searches again for the row so its index is current before the summary is
                // updated.
                for (i = 0; i < buttons.length && buttons[i].action != 3; i++) ;

                if (i < buttons.length) {
                    buttons[i].summary = newValue;
                    adapter.notifyItemChanged(i);
                    break;
                }

                AppUtils2.showMessage(adapter.context, "Error", "Invalid item position");
                break;
            }
            default:{
                Activity activity = (Activity) target;
                String intentAction = (String) input;
                Uri uri = (Uri) extra;
                Intent intent = new Intent(intentAction);
                if (uri != null) {
                    intent.setData(uri);
                }
                // From API 26 the package name is added as the app-package extra, which app
                // settings screens read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no activity handles the intent, the exception is only logged and the click
                // has no visible effect.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
