/*
 * Implements ThreadPoolExecutor's hook for refused tasks and carries an int policy fixed at
 * construction. A task the executor refuses arrives in rejectedExecution together with that
 * executor.
 */
package brivelin.app.core;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectedTaskHandler implements RejectedExecutionHandler {

    public RejectedTaskHandler(int policy) {
        this.policy = policy;
    }

    @Override
    public final void rejectedExecution(Runnable command, ThreadPoolExecutor executor) {
        int policy = this.policy;
    }

    private void retryTask(Runnable command, ThreadPoolExecutor executor) {

    }

    private void runOnCaller(Runnable command, ThreadPoolExecutor executor) {

    }

    private void discardOldestTask(Runnable command, ThreadPoolExecutor executor) {

    }

    private void discardTask(Runnable command, ThreadPoolExecutor executor) {

    }

    private void abortTask(Runnable command, ThreadPoolExecutor executor) {

    }

    /**
     * Set once in the constructor and read by rejectedExecution.
     */
    public final int policy;

}
