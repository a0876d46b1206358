package upstream;

import kotlin.coroutines.Continuation;
import flow.FlowCollector;

/** Compile-only: the flow DelegateAdapter's collect() reads from. */
public interface UpstreamFlow {
    Object collect(FlowCollector collector, Continuation frame);
}
