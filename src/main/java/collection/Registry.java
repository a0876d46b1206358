// Stand-in (compile only) for the library registry that DelegateHolder's kind 8 holds.
package collection;

import java.util.ArrayList;
import java.util.List;

public class Registry {
    public final int kind;
    /**
     * Positions in the order add received them; because this is a list, duplicates are kept.
     */
    public final List<Integer> items = new ArrayList<>();

    public Registry(int kind) {
        this.kind = kind;
    }

    /**
     * position is boxed to Integer on the way in.
     */
    public void add(int position) {
        items.add(position);
    }
}
