/*
 * A single-method source of a float, read afresh each time amount() is called.
 */
package shape;

/** Compile-only: supplies the amount a transform is moved by. */
public interface TransformSource {
    float amount();
}
