/*
 * Pairs a Handler with a player event relay and posts runnables to that handler, so the relay's
 * work runs on the handler's thread. When the handler is null, nothing is posted.
 */
package app.core;

import android.os.Handler;

public final class HandlerListenerHolder {
    public final Handler handler;
    public final player.PlayerEventRelay listener;

    public HandlerListenerHolder(Handler handler, player.PlayerEventRelay listener, int mode) {
        switch (mode) {
            case 1:
                // Without a listener there is nothing to post to.
                if (listener != null) {
                    // In mode 1 a non-null listener needs a non-null handler: getClass() throws
                    // NullPointerException when the handler is null.
                    handler.getClass();
                } else {
                    handler = null;
                }
                this.handler = handler;
                this.listener = listener;
                return;
            default:
                this.handler = handler;
                this.listener = listener;
                return;
        }
    }

    public void postEvent(player.DecodeStats stats) {
        // The empty block takes and releases the stats monitor, so counter writes made under that
        // lock are visible before the task is posted.
        synchronized (stats) {
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new MultiTaskRunnable(0, this, stats));
        }
    }

    public void postResult(format.PlaybackUpdate update) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new tasks.DeferredTask(11, this, update));
        }
    }
}
