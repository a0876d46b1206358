// Stand-in (compile only) for a library interface that DelegateHolder implements; none of its
// members is overridden there.
package helper;

/**
 * It has no members, so implementing it adds nothing to implement.
 */
public interface HelperListener {
}
