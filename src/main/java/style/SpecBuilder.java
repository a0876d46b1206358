package style;

/** Compile-only: the mutable fields HttpExchange.build fills before making a Spec. */
public final class SpecBuilder {
    public float size;
    public long color;
    public float radius;
    public float offsetX;
    public float offsetY;
    public float spread;
    public float opacity;
    public boolean inset;
    public boolean enabled;
}
