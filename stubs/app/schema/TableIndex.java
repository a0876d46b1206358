// Stand-in (compile only, no behaviour) for Room's TableInfo.Index; only code that no job reaches calls it.
package app.schema;

import java.util.List;

public final class TableIndex {
    /**
     * Keeps none of its arguments, unlike Room's TableInfo.Index.
     */
    public TableIndex(String name, boolean unique, List columns) {
    }
}
