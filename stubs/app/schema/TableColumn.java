// Stand-in (compile only, no behaviour) for Room's TableInfo.Column (WorkManager's schema check in CallbackHandler); only code that no job reaches calls it.
package app.schema;

public final class TableColumn {
    /**
     * Keeps none of its arguments, unlike Room's TableInfo.Column, which stores them.
     */
    public TableColumn(int primaryKeyPosition, int createdFrom, String name, String type, String defaultValue, boolean notNull) {
    }
}
