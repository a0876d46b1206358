/*
 * When the timer fires, the id is looked up in Constants.runningTasks, and nothing happens if the
 * task is already gone. retryTimer is cleared before finishWithError runs.
 */
package brivelin.app.lee.dlqwert;

import java.util.TimerTask;

/**
 * Fires 10 s after a download was stopped: a task still registered under the id is dropped and
 * ends with its error, so the service can stop.
 */
public final class RetryTask extends TimerTask {
    public final long id;

    public RetryTask(long id) {
        this.id = id;
    }

    @Override
    public final void run() {
        DownloadTask task = Constants.runningTasks.get(this.id);
        if (task != null) {
            task.retryTimer = null;
            task.finishWithError();
        }
    }
}
