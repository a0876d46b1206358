// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.Tasks: d = forException,
// e = forResult, f = whenAll (the names the code calls).
package com.google.android.gms.tasks;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> d(Exception e) {
        Task<T> task = new Task<>();
        task.trySetException(e);
        return task;
    }

    public static <T> Task<T> e(T result) {
        Task<T> task = new Task<>();
        task.r(result);
        return task;
    }

    public static Task<Void> f(Collection<? extends Task<?>> tasks) {
        final Task<Void> all = new Task<>();
        if (tasks == null || tasks.isEmpty()) {
            all.r(null);
            return all;
        }
        final AtomicInteger left = new AtomicInteger(tasks.size());
        for (Task<?> t : tasks) {
            ((Task<Object>) t).addListener(new OnCompleteListener<Object>() {
                @Override
                public void onComplete(Task<Object> done) {
                    if (done.getException() != null) all.trySetException(done.getException());
                    else if (left.decrementAndGet() == 0) all.r(null);
                }
            });
        }
        return all;
    }
}
