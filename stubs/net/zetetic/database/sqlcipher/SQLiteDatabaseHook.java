// Stand-in for net.zetetic:sqlcipher-android (native code only; it cannot load on the JVM).
package net.zetetic.database.sqlcipher;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteConnection connection);

    void postKey(SQLiteConnection connection);
}
