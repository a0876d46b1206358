/*
 * Keeps a kind code and two opaque arguments, each set once by the constructor and final
 * afterwards, and its run method has an empty body.
 */
package work;

/**
 * Compile-only: the task DispatchReceiver kind 5 (an ads piece no job registers) hands to an
 * executor. No behaviour.
 */
public final class ContextTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ContextTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
    }
}
