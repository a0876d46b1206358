/*
 * Lets a caller put off creating or looking up a value until get is called.
 */
package di;

/** Supplies a value each time get() is called. */
public interface Provider {
    Object get();
}
