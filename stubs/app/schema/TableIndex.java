// Stand-in (compile only, no behaviour) for Room's TableInfo.Index; Room is not served.
package app.schema;

import java.util.List;

public final class TableIndex {
    public TableIndex(String name, boolean unique, List columns) {
    }
}
