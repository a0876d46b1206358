/*
 * Each method throws at once and never returns normally; callers use them as one-line guards, and
 * any message is passed through unchanged.
 */
package core;

/** Throws the standard argument and state exceptions for the precondition checks. */
public final class Errors {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalArgumentNoMessage() {
        throw new IllegalArgumentException();
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void indexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
