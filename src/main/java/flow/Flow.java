/*
 * Collection takes a collector plus a Kotlin Continuation and returns an untyped Object.
 */
package flow;

import kotlin.coroutines.Continuation;

/** Compile-only: a flow of values; nothing in the app collects one. */
public interface Flow {
    Object collect(FlowCollector collector, Continuation frame);
}
