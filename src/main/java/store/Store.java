// Stand-in (compile only) for the library store that DelegateHolder's kind 10 holds.
package store;

public class Store {
}
