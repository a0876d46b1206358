/*
 * Turns failures into unchecked throws: fail always raises IllegalStateException, and propagate
 * rethrows an Error as it is and wraps anything else in RuntimeException.
 */
package errors;

/**
 * Throws for the helpers in com.bumptech.glide.f: fail for unreadable data, propagate for a
 * checked cause.
 */
public final class Failures {
    private Failures() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void propagate(Throwable cause) {
        if (cause instanceof Error) throw (Error) cause;
        throw new RuntimeException(cause);
    }
}
