package shape;

/** Compile-only: a transform that no offset changes. */
public class FixedTransform implements Transform {
}
