// Stand-in (compile only) for ConstraintLayout 2's BasicMeasure.Measurer (not served: only the 1.1.3
// solver is), which ImageDecodeTask's mode 2 uses.
package layoutwidget;

import layoutmeasure.MeasureParams;
import layoutsolver.Widget;

/**
 * The method returns nothing, so an implementation reports the widget's size by writing into
 * measure.
 */
public interface WidgetMeasurer {
    void measure(Widget widget, MeasureParams measure);
}
