/*
 * Click handler whose behavior depends on mode. Mode 0 opens the save-location picker for the
 * Activity that owns the clicked view. Any other mode creates a ConvertSpeedDialog for the view's
 * context, with a null second argument.
 */
package app.media;

import android.app.Activity;
import android.view.View;

import brivelin.app.core.AppSettingsAdapter;

public final class ContextClickListener implements View.OnClickListener {
    public final int mode;

    public ContextClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                Activity currentActivity = (Activity) v.getContext();
                if (currentActivity != null) {
                    AppSettingsAdapter.showSaveLocationPicker(currentActivity);
                }
                break;
            }
            default: {
                new ConvertSpeedDialog(v.getContext(), null);
            }
        }
    }
}
