package tasks;

/**
 * Compile-only: the task DispatchReceiver kind 12 (a library piece no job registers) hands to an
 * executor. No behaviour.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
    }
}
