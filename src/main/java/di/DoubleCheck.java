/*
 * Wraps a provider so its first result is computed once and then returned on every call, with
 * double-checked locking on a volatile field.
 */
package di;

/** Caches the first value returned by the wrapped {@link Provider}. */
public final class DoubleCheck implements ScopedProvider {

  /**
   * A private sentinel rather than null, so a provider that returns null still counts as
   * initialized.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile Provider provider;
  public volatile Object instance;

  /** Returns a {@link ScopedProvider} that caches the value from the given delegate provider. */
  public static ScopedProvider of(Provider delegate) {
    // An existing DoubleCheck is returned as is, so wrapping twice never adds a second layer.
    if ((Object) delegate instanceof DoubleCheck) return (DoubleCheck) (Object) delegate;
    DoubleCheck doubleCheck = new DoubleCheck();
    doubleCheck.instance = UNINITIALIZED;
    doubleCheck.provider = delegate;
    return doubleCheck;
  }

  @Override
  public Object get() {

    // A single volatile read serves the fast path once the value is set, with no locking.
    Object initializedInstance = instance;
    if (initializedInstance == UNINITIALIZED) {
      synchronized (this) {
        // recheck the condition
        initializedInstance = instance;
        if (initializedInstance == UNINITIALIZED) {
          initializedInstance = provider.get();
          // check that this method was not recursively invoked
          Object doubleCheck = instance;
          // A recursive get() that stored a different value fails; returning the same value again
          // is allowed.
          if (doubleCheck != UNINITIALIZED && doubleCheck != initializedInstance) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + doubleCheck
                    + " & "
                    + initializedInstance
                    + ". This is likely due to a circular dependency.");
          }
          instance = initializedInstance;
          // The provider is released after its one use, so it and whatever it holds can be
          // collected.
          provider = null;
        }
      }
    }
    return initializedInstance;
  }

}
