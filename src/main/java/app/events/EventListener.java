// Stand-in (compile only, no behaviour) for a library listener interface that CallbackHandler
// implements; no method of the code overrides it, so it declares none.
package app.events;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface EventListener {
}
