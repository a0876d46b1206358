// Stand-in (compile only, no behaviour) for Room's TableInfo.ForeignKey; Room is not served.
package app.schema;

import java.util.List;

public final class TableForeignKey {
    public TableForeignKey(String referenceTable, String onDelete, String onUpdate, List columnNames, List referenceColumnNames) {
    }
}
