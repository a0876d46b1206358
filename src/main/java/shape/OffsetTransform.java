/*
 * An immutable pairing of a shift amount with the transform it applies to, both fixed at
 * construction.
 */
package shape;

/** Compile-only: a transform moved by amount. */
public final class OffsetTransform implements Transform {
    public final float amount;
    public final Transform operation;

    public OffsetTransform(float amount, Transform operation) {
        this.amount = amount;
        this.operation = operation;
    }
}
