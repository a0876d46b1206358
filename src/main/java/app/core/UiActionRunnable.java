/*
 * Carries a kind, a target and an int, and when run applies the int to the target according to
 * kind. Uses include queueing an index event on the player's pending operations, moving a side
 * sheet, setting a button icon size, forwarding audio focus changes, and reporting a renderer by
 * index to analytics.
 */
package app.core;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.internal.ads.o8_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.inmobi.media.A2;
import com.inmobi.media.ub_2;

import java.lang.ref.Reference;

import app.report.encoding.HttpExchange;

public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Builds a kind 7 task that reports the renderer at index value.
     */
    public UiActionRunnable(player.RendererHub target, int value, boolean flag) {
        kind = 7;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean fallback = false;
        int value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0: {
                player.PlayerEventRelay relay = ((HandlerListenerHolder) target).listener;
                String platform = util.PlatformInfo.summary;
                track.PendingOps ops = relay.core.pendingOps;
                player.IndexEvent event = new player.IndexEvent(value);
                ops.getClass();
                // Since fallback is false, the check fails unless run executes on the looper of
                // the ops handler.
                HttpExchange.checkState(
                        Looper.myLooper() == ((util.HandlerWrapper) ops.handlerWrapper).handler.getLooper() ? true : fallback);
                // The pending count is raised before the event is enqueued, then the value is
                // published.
                ops.pendingCount++;
                ops.enqueue(new tasks.DeferredTask(17, ops, event));
                Integer last = (Integer) ops.lastValue;
                ops.publish(value);
                return;
            }
            case 1: {
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                Reference p = behavior.p;
                View view;
                // The view is held through a Reference. When the reference is absent or cleared,
                // the move is skipped.
                if (p != null) {
                    view = (View) p.get();
                } else {
                    view = null;
                }
                if (view != null) {
                    behavior.u(view, value, false);
                }
                return;
            }
            case 2:
                A2.a((A2) target, value);
                return;
            case 3:
                ub_2.a((ub_2) target, value);
                return;
            case 4:
                ((state.IndexedAction) target).onIndex(value);
                return;
            case 5: {
                MaterialButton button = (MaterialButton) target;
                int[] buttonStates = MaterialButton.N;
                button.setIconSize(value);
                return;
            }
            case 6:
                ((o8_2) target).c.onAudioFocusChange(value);
                return;
            default: {
                player.RendererHub hub = (player.RendererHub) target;
                analytics.AnalyticsDispatcher dispatcher = hub.analyticsDispatcher;
                // value must be a valid index into holders, or an ArrayIndexOutOfBoundsException
                // is thrown before any event is sent.
                int trackType = ((player.RendererInfo) hub.holders[value].renderer).trackType;
                dispatcher.send(dispatcher.currentEventTime(), 1033, new events.TaggedEvent(18));
                return;
            }
        }
    }

    /**
     * Argument order is value, kind, target, unlike the fields.
     */
    public UiActionRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }
}
