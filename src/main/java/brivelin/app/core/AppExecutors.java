/*
 * Lazily creates one shared four-thread pool and hands it out. The synchronized getter keeps two
 * concurrent first calls from each building a pool. Core threads may time out, so an idle pool
 * holds no threads.
 */
package brivelin.app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The background pool that playlist fetches run on.
 */
public final class AppExecutors {
    public static ThreadPoolExecutor background;

    /**
     * Made on first use; its threads end after 30 s idle.
     */
    public static synchronized ExecutorService background() {
        if (background == null) {
            // Core and maximum sizes are both 4 and the queue is unbounded, so at most four tasks
            // run at once and any further ones wait in the queue instead of being rejected.
            background = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());
            background.allowCoreThreadTimeOut(true);
        }
        return background;
    }
}
