// Stand-in (compile only, no behaviour) for Room's TableInfo.ForeignKey; only code that no job reaches calls it.
package app.schema;

import java.util.List;

public final class TableForeignKey {
    /**
     * Keeps none of its arguments, unlike Room's TableInfo.ForeignKey, which stores them.
     */
    public TableForeignKey(String referenceTable, String onDelete, String onUpdate, List columnNames, List referenceColumnNames) {
    }
}
