/*
 * One process-wide SQLiteOpenHelper over the cookie table. init must run before getInstance, which
 * throws otherwise, and it keeps the application context so the helper outlives any activity.
 * replace writes one cookie per host, name and domain; query and queryAll read the serialized
 * cookies back in _id order; delete removes rows by a where clause from the caller.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.cookie.SerializableCookie;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite table of the cookies the app received: one row per host, name and domain, the cookie
 * itself stored as bytes.
 */
public class CookieDbManager extends SQLiteOpenHelper {
    public static final String TABLE = "cookie";
    public static CookieDbManager instance;

    public CookieDbManager(Context context) {
        super(context, "mmc_http_cookie.db", null, 1);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CookieDbManager(context.getApplicationContext());
        }
    }

    public static synchronized CookieDbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("call CookieDbManager.init(context) first");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With the UNIQUE constraint, a replace with the same host, name and domain deletes the
        // old row and inserts a new one. AUTOINCREMENT gives that row a larger _id than any before
        // it, so an updated cookie moves to the end of query's order.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, name TEXT, domain TEXT, cookie BLOB, UNIQUE(host, name, domain))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<SerializableCookie> queryAll() {
        return query(null, null);
    }

    public List<SerializableCookie> query(String where, String[] whereArgs) {
        List<SerializableCookie> cookies = new ArrayList<>();
        // Only the cookie column is read. A null where and null args select every row, and the
        // cursor is closed even if converting a blob throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"cookie"}, where, whereArgs, null, null, "_id")) {
            while (cursor.moveToNext()) {
                cookies.add(SerializableCookie.bytesToCookie(cursor.getBlob(0)));
            }
        }
        return cookies;
    }

    public int delete(String where, String[] whereArgs) {
        return getWritableDatabase().delete(TABLE, where, whereArgs);
    }

    public boolean replace(SerializableCookie cookie) {
        ContentValues values = new ContentValues();
        values.put("host", cookie.host);
        values.put("name", cookie.name);
        values.put("domain", cookie.domain);
        values.put("cookie", SerializableCookie.cookieToBytes(cookie));
        // SQLiteDatabase.replace returns -1 on failure, which becomes false.
        return getWritableDatabase().replace(TABLE, null, values) != -1;
    }
}
