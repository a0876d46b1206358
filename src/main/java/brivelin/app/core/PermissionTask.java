package brivelin.app.core;

import android.app.Activity;

import java.util.concurrent.Callable;

import androidx.core.app.ActivityCompat;

/**
 * {@link Callable} run for an activity:
 *
 * <ul>
 *   <li><b>mode 0</b>: permission request with code {@code 12334}</li>
 *   <li><b>mode 1</b>: permission request with code {@code 12333}</li>
 *   <li><b>mode 2</b>: stores the popup-removal time in the preferences and
 *       shows the config's message, if any</li>
 * </ul>
 */
public final class PermissionTask implements Callable {
    /**
     * Modes 0 and 1 expect a String[] payload and mode 2 a PopupRemovalConfig; any other type
     * throws ClassCastException on cast.
     */
    public final int mode;
    public final Object payload;
    public final Activity activity;

    /** Permission-request constructor (mode 0 or 1). */
    public PermissionTask(Activity activity, String[] permissions, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.payload = permissions;
    }

    /** Popup-removal constructor (mode 2). */
    public PermissionTask(PopupRemovalConfig config, Activity activity) {
        super();
        this.mode = 2;
        this.payload = config;
        this.activity = activity;
    }

    @Override
    public Object call() {
        Activity activity = this.activity;
        switch (mode) {
            case 0:

                String[] perms = (String[]) payload;

                // The two request codes let the result callback tell the two requests apart.
                int code = 12334;

                ActivityCompat.requestPermissions(activity, perms, code);

                break;

            case 1:

                String[] perms2 = (String[]) payload;

                int code2 = 12333;

                ActivityCompat.requestPermissions(activity, perms2, code2);

                break;

            default:
                // The time is stored as the decimal string of System.currentTimeMillis(), not as a
                // long.
                String time = String.valueOf(System.currentTimeMillis());

                AppUtils2.pref(activity, "_pops_up_removal", time);

                String message = ((PopupRemovalConfig)payload).rewardRemovedMessage;

                // A null message still stores the time but shows no alert.
                if (message != null) {
                    AppUtils2.showMessage(activity, "Congrats", message);
                }

                break;
        }
        // Always returns null, so callers get no result value.
        return null;
    }
}
