/*
 * Opens the legacy elrevan.db at schema version 1 and creates the person table when the file is
 * first made.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 旧版人员库 elrevan.db：person(name, key)，key 为 StringBytesCodec 编码的序列化 PayKey。
 */
public class PersonDbHelper extends SQLiteOpenHelper {

    public PersonDbHelper(Context context) {
        super(context, "elrevan.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only for a new database file, and IF NOT EXISTS keeps the statement
        // harmless on a file that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS person (name TEXT, key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
