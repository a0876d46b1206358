/*
 * Applies a stored boolean to a stored target, with the action chosen by kind. Kind 0 reaches the
 * player core through a holder's listener and updates its silence-skipping flag. Any other kind
 * passes the target, as a Context, to ni.a.
 */
package app.core;

import android.content.Context;

import com.inmobi.media.ni;

public final class ContextFlagRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ContextFlagRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int mode = kind;
        boolean flag = this.flag;
        Object target = this.target;
        switch (mode) {
            case 0: {
                player.PlayerEventRelay relay = ((HandlerListenerHolder) target).listener;
                String platform = util.PlatformInfo.summary;
                player.PlayerCore core = relay.core;
                // Only a real change is stored and announced, so setting the same flag again sends
                // no event 23.
                if (core.silenceSkipping != flag) {
                    core.silenceSkipping = flag;
                    core.listeners.send(23, new player.FlagEvent(1, flag));
                }
                return;
            }
            default:
                ni.a((Context) target, flag);
                return;
        }
    }
}
