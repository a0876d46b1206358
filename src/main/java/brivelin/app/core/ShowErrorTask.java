/*
 * One Runnable type for several posted actions. target's type depends on kind and is cast without
 * checks, so a mismatched pair throws ClassCastException. Kinds 2 and 3 fall to the default branch
 * and are treated as an Activity.
 */
package brivelin.app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Runnable chosen by kind: 0 opens MainActivity and finishes the Launcher; 1 prepares the player
 * again after an error; 4 shows the placeholder for an icon that failed to load; 5 stops the
 * remote-access service; 6 repeats the click that was waiting for a permission; 7 closes the
 * scanner screen once a pairing is queued.
 */
public final class ShowErrorTask implements Runnable {
    public final int kind;
    public final Object target;

    public ShowErrorTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Activity launcher = (Activity) target;
                // MainActivity is started before the launcher finishes, so the task always has a
                // screen.
                launcher.startActivity(new Intent(launcher, MainActivity.class));
                launcher.finish();
                return;
            }
            case 1: {
                NewExoAct activity = ((PlayerEventListener) target).activity;
                if (activity.player != null) {
                    // prepare after an error lets the player retry the same media. A null player
                    // means it was released, so nothing happens.
                    activity.player.prepare();
                }
                return;
            }
            case 4: {
                ImageLoadListener listener = (ImageLoadListener) target;
                listener.imageView.setImageResource(R.drawable.site_icon_placeholder);
                return;
            }
            case 5: {
                RemoteService.stopHttpService((android.content.Context) ((DialogClickListener2) target).context);
                return;
            }
            case 6: {
                ((View) ((ActionRunnable) target).target).performClick();
                return;
            }
            default: {
                Activity activity = (Activity) target;
                // An activity that AppUtils2 reports as gone is not finished a second time.
                if (!AppUtils2.isActivityGone(activity)) {
                    activity.finish();
                }
            }
        }
    }
}
