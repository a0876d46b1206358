package storage;

/** Compile-only: a store made with a capacity; DelegateAdapter kind 20 holds one. */
public final class SizedStore {
    public final int capacity;

    public SizedStore(int capacity) {
        this.capacity = capacity;
    }
}
