// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.Tasks: forException, forResult
// and whenAll.
package com.google.android.gms.tasks;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forException(Exception e) {
        Task<T> task = new Task<>();
        task.trySetException(e);
        return task;
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.trySetResult(result);
        return task;
    }

    public static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
        final Task<Void> all = new Task<>();
        if (tasks == null || tasks.isEmpty()) {
            all.trySetResult(null);
            return all;
        }
        final AtomicInteger left = new AtomicInteger(tasks.size());
        for (Task<?> t : tasks) {
            ((Task<Object>) t).addOnCompleteListener(new OnCompleteListener<Object>() {
                @Override
                public void onComplete(Task<Object> done) {
                    // This fails at the first failing task, with that task's own exception. The
                    // library waits for every task and then fails with an ExecutionException.
                    if (done.getException() != null) all.trySetException(done.getException());
                    else if (left.decrementAndGet() == 0) all.trySetResult(null);
                }
            });
        }
        return all;
    }
}
