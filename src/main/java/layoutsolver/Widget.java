// Stand-in (compile only) for ConstraintLayout 2's solver ConstraintWidget (not served: only the 1.1.3
// solver is), with the members ImageDecodeTask's mode 2 uses.
package layoutsolver;

/**
 * Plain size holder with no layout logic of its own.
 */
public class Widget {
    /**
     * Both arrays are fixed at two entries, so only index 0 or 1 is valid.
     */
    public int[] dimensionBehaviours = new int[2];
    public int[] matchConstraintDefaults = new int[2];
    public float dimensionRatio;
    public boolean hasBaseline;
    public int minWidth;
    public int minHeight;
    private int width;
    private int height;
    private int baselineDistance;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The setters store the value as given; nothing here clamps it against minWidth or minHeight.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBaselineDistance(int baselineDistance) {
        this.baselineDistance = baselineDistance;
    }
}
