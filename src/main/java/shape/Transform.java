package shape;

/** Compile-only: one step of a shape transformation. */
public interface Transform {
}
