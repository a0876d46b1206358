/*
 * Its single method j takes no arguments and does nothing.
 */
package androidx.fragment.app;

/**
 * Compile-only: the target DispatchReceiver kind 8 (a library piece no job registers) calls. No
 * behaviour.
 */
public final class g_2 {
    public void j() {
    }
}
