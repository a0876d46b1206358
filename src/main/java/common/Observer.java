// Stand-in (compile only) for the library observer type that DelegateHolder's kind 16 set holds.
package common;

/**
 * A marker interface with no methods; any class may implement it.
 */
public interface Observer {
}
