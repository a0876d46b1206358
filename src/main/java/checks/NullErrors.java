/*
 * Throws NullPointerException with the given message and never returns normally.
 */
package checks;

/** Throws the null-reference failure of a precondition check. */
public final class NullErrors {
    public static void raise(String message) {
        throw new NullPointerException(message);
    }
}
