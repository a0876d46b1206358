// Stand-in (compile only, no behaviour) for Room's TableInfo; Room is not served.
package app.schema;

import java.util.Map;
import java.util.Set;

import app.sqlite.Database;

public final class TableSchema {
    public TableSchema(String name, Map columns, Set foreignKeys, Set indices) {
    }

    public static TableSchema read(Database database, String tableName) {
        throw new UnsupportedOperationException("stand-in");
    }
}
