/*
 * One abstract method, so a lambda or method reference can implement it.
 */
package inject;

/** Supplies a value each time get() is called. */
public interface ValueProvider {
    Object get();
}
