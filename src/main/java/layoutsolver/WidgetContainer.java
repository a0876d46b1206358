// Stand-in (compile only) for ConstraintLayout 2's solver ConstraintWidgetContainer (not served: only
// the 1.1.3 solver is), with the members ImageDecodeTask's mode 2 uses.
package layoutsolver;

import java.util.ArrayList;

/**
 * A Widget that also owns a child list, a pass counter and a dependency-graph flag.
 */
public class WidgetContainer extends Widget {
    /**
     * The reference is final, but the list itself can be filled and cleared.
     */
    public final ArrayList<Widget> children = new ArrayList<>();
    public final DependencyGraph dependencyGraph = new DependencyGraph();
    public int pass;

    public void layout() {
    }

    public static class DependencyGraph {
        public boolean needsRebuild;
    }
}
