/*
 * Pairs a kind with the downstream FlowCollector it was built with; both are fixed at construction
 * and only stored.
 */
package collectors;

import flow.FlowCollector;

/** Compile-only: a collector that hands values on to another; nothing in the app collects a flow. */
public final class ForwardingCollector implements FlowCollector {
    public final int kind;
    public final FlowCollector downstream;

    public ForwardingCollector(int kind, FlowCollector downstream) {
        this.kind = kind;
        this.downstream = downstream;
    }
}
