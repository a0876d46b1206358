/*
 * Throws IllegalStateException with the given message and never returns normally.
 */
package checks;

/** Throws the state failure of a precondition check. */
public final class Failures {
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
