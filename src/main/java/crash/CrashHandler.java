/*
 * A single reference to a CrashController, null until a caller assigns it.
 */
package crash;

/** Compile-only: holds the CrashController that DelegateAdapter's default then() reads. */
public final class CrashHandler {
    public CrashController controller;
}
