/*
 * Nine values fixed at construction: the constructor assigns each argument to the field in the
 * same position, from size through enabled, and nothing checks their ranges, so callers must pass
 * them in exactly this order.
 */
package style;

/** Compile-only: the values of a SpecBuilder, fixed. */
public final class Spec {
    public final float size;
    public final long color;
    public final float radius;
    public final float offsetX;
    public final float offsetY;
    public final float spread;
    public final float opacity;
    public final boolean inset;
    public final boolean enabled;

    public Spec(float size, long color, float radius, float offsetX, float offsetY, float spread,
                float opacity, boolean inset, boolean enabled) {
        this.size = size;
        this.color = color;
        this.radius = radius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.spread = spread;
        this.opacity = opacity;
        this.inset = inset;
        this.enabled = enabled;
    }
}
