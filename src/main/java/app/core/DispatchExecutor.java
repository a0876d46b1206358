/*
 * Executes each task by posting it instead of running it on the caller's thread. For kind 0 the
 * task runs later on the Android Handler's Looper thread; other kinds pass it to TaskHandler.post.
 */
package app.core;

import android.os.Handler;

import util.TaskHandler;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {
    public final int kind;
    public final Object target;

    public DispatchExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((Handler) this.target).post(runnable);
                return;
            default:
                ((TaskHandler) this.target).post(runnable);
                return;
        }
    }
}
