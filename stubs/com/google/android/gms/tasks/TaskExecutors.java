// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.TaskExecutors: MAIN_THREAD.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private TaskExecutors() {
    }
}
