/*
 * Starts each task at once on a new thread named "server-exchange", with no pool or queue; as
 * daemons, these threads never keep the process alive by themselves.
 */
package httpimpl;

import java.util.concurrent.Executor;

/**
 * The executor a server uses when none was set: each exchange runs on its own daemon thread, so
 * a long transfer does not hold up the dispatcher or other requests.
 */
public final class DefaultExecutor implements Executor {
    public final int kind;

    public DefaultExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        Thread thread = new Thread(task, "server-exchange");
        thread.setDaemon(true);
        thread.start();
    }
}
