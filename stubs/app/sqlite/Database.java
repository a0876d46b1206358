// Stand-in (compile only, no behaviour) for androidx.sqlite's SupportSQLiteDatabase; only code that no job reaches calls it.
package app.sqlite;

public interface Database {
    void exec(String sql);
}
