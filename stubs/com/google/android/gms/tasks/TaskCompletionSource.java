// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.TaskCompletionSource: a, the task
// it completes; b = setResult (the names the code calls).
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    public final Task<TResult> a = new Task<>();

    public TaskCompletionSource() {
    }

    public TaskCompletionSource(CancellationToken token) {
    }

    public void b(TResult result) {
        if (!a.r(result)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetException(Exception e) {
        return a.trySetException(e);
    }
}
