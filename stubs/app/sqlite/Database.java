// Stand-in (compile only, no behaviour) for androidx.sqlite's SupportSQLiteDatabase; not served.
package app.sqlite;

public interface Database {
    void exec(String sql);
}
