package flow;

/** Compile-only: receives the values of a flow. */
public interface FlowCollector {
}
