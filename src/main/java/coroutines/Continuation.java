package coroutines;

/** Compile-only: the continuation a suspending collect takes; nothing in the app suspends. */
public interface Continuation {
}
