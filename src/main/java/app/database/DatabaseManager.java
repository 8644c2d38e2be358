/*
 * Sets up one Room database encrypted with SQLCipher and shares it, together with a DaoProvider
 * built on it, through a single instance created on first use. The constructor loads the native
 * sqlcipher library before any connection can open. It installs a hook that runs cipher_migrate on
 * each connection after the key is applied, and gives Room an open-helper factory holding the key
 * as UTF-8 bytes. Callers normally use getInstance, which builds the manager once and returns that
 * same object on every later call.
 */
package app.database;

import android.app.Activity;
import android.content.Context;

import androidx.room.Room;

import com.velviria.talvavan.plugin.talvavan_database.dao.MmcRoomDatabase;

import app.data.DaoProvider;

import java.nio.charset.StandardCharsets;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory;

public class DatabaseManager {
    /**
     * Declared volatile so that the unlocked read in getInstance sees a fully constructed manager
     * when another thread published it.
     */
    public static volatile DatabaseManager instance; // 单例实例
    public final MmcRoomDatabase database; // Room 数据库实例
    public final DaoProvider repository; // 数据访问仓库

    public DatabaseManager(Context context) {

        // 如果传入的 Context 是 Activity，获取其应用级 Context，避免内存泄漏
        if (context instanceof Activity) {
            // Keeping only the application context means the database never holds a reference to
            // an Activity that may later be destroyed.
            context = ((Activity) context).getApplicationContext();
        }

        // 加载 SQLCipher 的本地库
        System.loadLibrary("sqlcipher");

        // 配置 SQLite 钩子以支持数据库迁移
        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteConnection connection) {
                // 如果有高级加密配置，可以在这里添加额外的 PRAGMA 命令
            }

            @Override
            public void postKey(SQLiteConnection connection) {
                // 执行 cipher_migrate 迁移命令
                connection.executeRaw("PRAGMA cipher_migrate", null, null);
            }
        };

        // 使用密钥的字节数组初始化 SQLCipher 支持工厂
        // 注意：SQLCipher 要求密钥以字节数组形式提供，这里对密钥字符串进行编码
        SupportOpenHelperFactory factory = new SupportOpenHelperFactory(
                "YOUR_DATABASE_KEY".getBytes(StandardCharsets.UTF_8),
                hook,
                false
        );

        // 配置 Room 数据库
        // Room.databaseBuilder：创建数据库构建器
        database = Room.databaseBuilder(context, MmcRoomDatabase.class, "MMCUSER_ROOM.db")
                .openHelperFactory(factory) // 设置自定义的支持工厂
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        repository = new DaoProvider(database); // 初始化数据访问仓库
    }

    /**
     * 获取 DatabaseManager 的单例实例
     * 使用双重检查锁定确保线程安全
     *
     * @param context Android 上下文，用于初始化数据库
     * @return DatabaseManager 实例
     */
    public static DatabaseManager getInstance(Context context) {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads that both saw null from each building a database. Calls after the
        // first ignore their context argument.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取数据访问仓库实例
     *
     * @return DaoProvider 实例
     */
    public DaoProvider getRepository() {
        return repository;
    }

}
