// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.Task: a small working task
// (also the implementation the SDK names zzw). Listeners run on their executor (the main thread by default)
// once the task completes.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Has no cancelled state, unlike the library's Task, which can also end cancelled and then reports
 * isCanceled.
 */
public class Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /**
     * Before completion this returns null, where the library throws IllegalStateException; on
     * failure it throws a plain RuntimeException wrapping the exception, where the library throws
     * RuntimeExecutionException.
     */
    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** Completes the task with a result unless it is complete already. */
    public boolean trySetResult(TResult value) {
        return complete(value, null);
    }

    boolean trySetException(Exception e) {
        return complete(null, e);
    }

    private boolean complete(TResult value, Exception e) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) r.run();
        return true;
    }

    private void whenComplete(final Executor executor, final Runnable action) {
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                executor.execute(action);
            }
        };
        synchronized (lock) {
            if (!complete) {
                pending.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    public Task<TResult> addOnSuccessListener(Executor executor, final OnSuccessListener<? super TResult> listener) {
        whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        whenComplete(TaskExecutors.MAIN_THREAD, new Runnable() {
            @Override
            public void run() {
                if (exception != null) listener.onFailure(exception);
            }
        });
        return this;
    }

    /** Runs the listener on the main thread once the task completes. */
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        whenComplete(TaskExecutors.MAIN_THREAD, new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public <R> Task<R> onSuccessTask(final SuccessContinuation<TResult, R> continuation) {
        final Task<R> next = new Task<>();
        whenComplete(TaskExecutors.MAIN_THREAD, new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    next.trySetException(exception);
                    return;
                }
                Task<R> chained;
                try {
                    chained = continuation.then(result);
                } catch (Exception e) {
                    next.trySetException(e);
                    return;
                }
                if (chained == null) {
                    next.trySetException(new NullPointerException("Continuation returned null"));
                    return;
                }
                chained.addOnCompleteListener(new OnCompleteListener<R>() {
                    @Override
                    public void onComplete(Task<R> done) {
                        if (done.getException() != null) next.trySetException(done.getException());
                        else next.trySetResult(done.result);
                    }
                });
            }
        });
        return next;
    }
}
