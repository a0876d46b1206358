// Stand-in (compile only) for ConstraintLayout 2's BasicMeasure.Measure (not served: only the 1.1.3
// solver is), which ImageDecodeTask's mode 2 uses.
package layoutmeasure;

/**
 * Mutable record handed to WidgetMeasurer.measure together with a Widget; it has no logic, so its
 * ints start at 0 and its booleans at false until set.
 */
public class MeasureParams {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean measuredNeedsSolverPass;
    public int measureStrategy;
}
