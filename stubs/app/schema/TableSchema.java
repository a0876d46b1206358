// Stand-in (compile only, no behaviour) for Room's TableInfo; only code that no job reaches calls it.
package app.schema;

import java.util.Map;
import java.util.Set;

import app.sqlite.Database;

public final class TableSchema {
    public TableSchema(String name, Map columns, Set foreignKeys, Set indices) {
    }

    public static TableSchema read(Database database, String tableName) {
        // Always throws, unlike Room's TableInfo.read, which reads the table's columns, foreign
        // keys and indices from the database.
        throw new UnsupportedOperationException("stand-in");
    }
}
