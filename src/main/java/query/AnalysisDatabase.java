/*
 * Builds an in-memory SQLite database by running an SQL script from assets and hands it out as a
 * lazily created static singleton. row and text run parameterized queries on it and turn the first
 * result row into strings. huaText composes one such query for transformation texts, and starKey
 * builds the sorted, comma-joined key that star pair lookups match.
 */
package query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 命盘分析文字库：assets/ziwei_analysis.sql 建成的一个 SQLite 库（内存中，只建一次，之后只读），
 * 供 query 包的各个查询共用。查询的值一律以参数传入。
 */
public final class AnalysisDatabase {

    public static final String ASSET = "ziwei_analysis.sql";

    /**
     * Read and written only inside the synchronized get, so the class lock guards it.
     */
    private static SQLiteDatabase database;

    private AnalysisDatabase() {
    }

    public static synchronized SQLiteDatabase get(Context context) {
        // 库被关闭后（如测试框架在测试之间关闭连接）再次使用时重建
        if (database == null || !database.isOpen()) {
            // Uses the application context so the static field does not keep an activity alive; it
            // falls back to the given context when that is null.
            database = load(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return database;
    }

    static SQLiteDatabase load(Context context) {
        String script;
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            script = out.toString("UTF-8");
        } catch (IOException e) {
            // Rethrown unchecked; database stays unset, so the next get tries loading again.
            throw new IllegalStateException("missing asset " + ASSET, e);
        }
        // A database created with a null path has no file and exists only while open, which is why
        // a closed one has to be rebuilt from the script.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // One transaction covers the whole script: a failing statement throws from execSQL,
        // endTransaction then rolls everything back, and the exception keeps database unset.
        db.beginTransaction();
        try {
            // 每条语句以行尾的分号结束；以 -- 开头的行是注释
            StringBuilder statement = new StringBuilder();
            for (String line : script.split("\n")) {
                if (line.startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                // A statement may span lines; e.g. an INSERT line followed by a VALUES line ending
                // in ";" is joined and run as one statement.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return db;
    }

    /**
     * 第一行的各列（没有结果时为 null）；列值为 null 的给空串。
     */
    public static String[] row(Context context, String sql, String... args) {
        Cursor cursor = get(context).rawQuery(sql, args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            String[] values = new String[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                // Null columns become empty strings so callers can concatenate without null
                // checks.
                values[i] = cursor.isNull(i) ? "" : cursor.getString(i);
            }
            return values;
        } finally {
            cursor.close();
        }
    }

    /**
     * 第一行第一列；没有结果时为空串。
     */
    public static String text(Context context, String sql, String... args) {
        String[] values = row(context, sql, args);
        // A returned row always has at least one column, so values[0] exists.
        return values == null ? "" : values[0];
    }

    /**
     * 星带四化（type 0 禄 1 权 3 忌，同 Star.getHuaType()）落在某宫职的解说；星或宫职不认识时为空串。
     */
    public static String huaText(Context context, int type, String huaName, int role, String starId) {
        // The placeholders bind in textual order: huaName fills the SELECT one, then type, role
        // and starId fill the WHERE. An unknown star, role or type gives no row and so the empty
        // string.
        return text(context, "SELECT s.name || ? || '入' || p.name || '，' || h.text FROM hua h, star s, palace p"
                        + " WHERE h.type = ? AND h.role = ? AND s.id = ? AND p.role = h.role",
                huaName, String.valueOf(type), String.valueOf(role), starId);
    }

    /**
     * 多颗星的键：id 由小到大以逗号相连，如 "0,6"。
     */
    public static String starKey(Integer... starIds) {
        // Sorts a clone so the caller's array keeps its order; sorting makes the key independent
        // of input order, e.g. (6, 0) and (0, 6) both give "0,6".
        Integer[] ids = starIds.clone();
        java.util.Arrays.sort(ids);
        StringBuilder key = new StringBuilder();
        for (Integer id : ids) {
            if (key.length() > 0) {
                key.append(',');
            }
            key.append(id);
        }
        return key.toString();
    }
}
