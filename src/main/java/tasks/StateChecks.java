package tasks;

/** Throws the message-less state failure of a precondition check. */
public final class StateChecks {
    public static void fail() {
        throw new IllegalStateException();
    }
}
