/*
 * Holds one mutable Executor field, which stays null until something assigns it.
 */
package exec;

import java.util.concurrent.Executor;

/**
 * Compile-only: the executor owner DispatchReceiver kind 12 reads. No behaviour.
 */
public final class TaskExecutorHolder {
    public Executor executor;
}
