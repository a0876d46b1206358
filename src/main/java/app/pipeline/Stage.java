// Stand-in (compile only, no behaviour) for a library part that CallbackHandler's ValueSource role
// hands to Component; the library is not served.
package app.pipeline;

/**
 * Declares no members, so an instance carries no state.
 */
public class Stage {
}
