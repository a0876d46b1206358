/*
 * When the switch is flipped, it is reverted to the stored wake-lock setting and a confirmation
 * dialog opens. The switch itself is only ever moved to match what RemoteService.isWakeLockEnabled
 * reports.
 */
package brivelin.app.core;

import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

/**
 * The main screen's wake-lock switch (kind 2): a change is confirmed in a dialog, whose OK
 * stores it through WakeLockClickListener; the switch then shows the stored setting.
 */
public final class WakeLockListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final MainActivity activity;

    public WakeLockListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, boolean isChecked) {
        final MainActivity activity = this.activity;
        boolean enabled = RemoteService.isWakeLockEnabled(activity);
        // The setChecked call below fires this listener again with the stored value, and this
        // early return ignores that call. Without it, every revert would open a second dialog.
        if (isChecked == enabled) return;
        // The prompt text follows the current stored setting, not the value the user just tapped.
        button.setChecked(enabled);
        String message = enabled
                ? "Let the phone sleep while the Laptop/Computer access service runs? The system may then close the app while you are away."
                : "Keep the phone awake while the Laptop/Computer access service runs, so that the app is not closed while you are away?";
        // The dismiss listener runs after OK, after Cancel and after a back press. So the switch
        // always ends up showing what is stored, whether or not OK changed it.
        new AlertDialog.Builder(activity).setTitle("Wake Lock").setMessage(message)
                .setPositiveButton("OK", new WakeLockClickListener(enabled, activity))
                .setNegativeButton("Cancel", new DismissListener(1))
                .setOnDismissListener(d -> button.setChecked(RemoteService.isWakeLockEnabled(activity)))
                .show();
    }
}
