/*
 * Dialog button that flips the wake-lock preference: when enabled it stores wake_lock_off,
 * otherwise wake_lock_on. If RemoteService.instance exists, it clears HttpMyService.pendingTask
 * and sends HttpMyService an intent_wake_lock action, ignoring any startService failure, then
 * dismisses the dialog.
 */
package brivelin.app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class WakeLockClickListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;
	public final boolean enabled;

	public WakeLockClickListener(boolean enabled, MainActivity activity) {
		this.enabled = enabled;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Context activity = this.activity;
		String key;

		if (this.enabled) {
			key = "wake_lock_off";
		} else {
			key = "wake_lock_on";
		}

		AppUtils2.pref(activity, "sp_wake_lock", key);

		if (RemoteService.instance != null) {
			HttpMyService.pendingTask = null;

			Intent intent = new Intent(activity, HttpMyService.class);
			intent.putExtra("intent_action", "intent_wake_lock");

			try {
				activity.startService(intent);
			} catch (Exception e) {}
		}

		dialog.dismiss();
	}

}
