// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.TaskCompletionSource: a, the task
// it completes; setResult.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    public final Task<TResult> a = new Task<>();

    public TaskCompletionSource() {
    }

    /**
     * The token is ignored here; in the library, cancelling it cancels the task.
     */
    public TaskCompletionSource(CancellationToken token) {
    }

    public void setResult(TResult result) {
        if (!a.trySetResult(result)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetException(Exception e) {
        return a.trySetException(e);
    }
}
