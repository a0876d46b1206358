/*
 * Single-method interface for objects that return a value on demand; FlagProvider implements it.
 */
package app.dialog;

public interface ValueSupplier {
    Object getValue();
}
