// Stand-in for net.zetetic:sqlcipher-android: the connection a SQLiteDatabaseHook is given,
// here the platform SQLite database being opened.
package net.zetetic.database.sqlcipher;

import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SQLiteConnection {
    private final SupportSQLiteDatabase database;

    SQLiteConnection(SupportSQLiteDatabase database) {
        this.database = database;
    }

    public void executeRaw(String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
        // the platform SQLite ignores unknown PRAGMAs such as cipher_migrate
        database.query(sql, bindArgs == null ? new Object[0] : bindArgs).close();
    }
}
