package intrinsics;

/** Compile-only: the marker a suspending call returns when it suspended. */
public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
