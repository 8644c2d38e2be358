/*
 * Reads the legacy person table, where each row has a name and a serialized PayKey. query runs a
 * plain SQLiteQueryBuilder query on PersonDbHelper's readable database. readPerson turns the
 * current cursor row into a PersonInfo: the key string becomes bytes through StringBytesCodec, and
 * the bytes are read back with Java object deserialization. readPersons walks the whole cursor,
 * and queryAllPersons joins both steps and closes the cursor.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import codec.StringBytesCodec;
import oms.mmc.util.LogUtil;
import oms.mmc.util.StringUtil;

/**
 * 读取本地 person 表，表中存储姓名和序列化的 PayKey。
 */
public class PersonDbProvider {
    /**
     * Used only as the notification URI for cursors returned by query.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://oms.mmc.fortunetelling.lingjimiaoxuan.fate.elrevan.provider/person");

    public PersonDbHelper dbHelper = null;
    public static PersonDbProvider instance = null;

    public Context context;
    public PersonDbProvider(Context context) {
        this.context = context;
        dbHelper = new PersonDbHelper(context);
    }

    /**
     * Lazy singleton; the context from the first call is the one the helper is built on.
     */
    public static synchronized PersonDbProvider getInstance(Context context) {
        if (instance == null) {
            instance = new PersonDbProvider(context);
        }
        return instance;
    }

    /**
     * The uri argument is not used. The query always targets the person table, with no grouping
     * and no limit, and returns null when there is no helper.
     */
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (dbHelper == null) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("person");
        String limit = null;
        Cursor c = qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder, limit);
        if (c != null) {
            // Tell the cursor what uri to watch, so it knows when its source
            // data changes
            c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        }
        return c;
    }

    /**
     * Reads only the row the cursor is on. It returns null for a null cursor, an empty key, a
     * failed decode or deserialization, or the one excluded record.
     */
    public static PersonInfo readPerson(Context context, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        int name = cursor.getColumnIndex("name");
        int key = cursor.getColumnIndex("key");
        String nameString = cursor.getString(name);
        String keyString = cursor.getString(key);
        if (StringUtil.isEmpty(keyString))
            return null;
        try {
            byte[] bytes = StringBytesCodec.toBytes(keyString);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            PayKey payKey = null;
            if (object != null) {
                // If the stored object is not a PayKey, the cast throws ClassCastException, which
                // the final catch logs before the method returns null.
                payKey = (PayKey) object;
            }

            if (payKey != null) {
                Calendar c = Calendar.getInstance();
                // PayKey 的 time 换算成小时：12 对应 23 点，其余乘以 2

                int time = payKey.time;
                // For example, time 3 gives hour 6, time 0 gives hour 0, and time 12 gives hour
                // 23.
                if (time == 12)
                    time = 23;
                else
                    time *= 2;
                // Calendar months start at zero, so a stored month of 5 becomes index 4. Minutes
                // and seconds are set to 0, and the next line clears milliseconds so the instant
                // is exact.
                c.set(payKey.year, payKey.month - 1, payKey.day, time, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                long timeInMillis = c.getTimeInMillis();
                // A row whose name and computed instant both match these fixed values is dropped
                // and returns no PersonInfo.
                if ("张三".equals(nameString) && timeInMillis == 617295600000L){
                    return null;
                }
                // Alias and key are left null. The old pay map is attached afterwards so that
                // isPaidInMap can answer from it.
                PersonInfo bean = new PersonInfo(null, null, payKey.sample, nameString, payKey.gender, payKey.type, timeInMillis, payKey.isUnknownTime);
                bean.setPayDataMap(payKey.mPayItem);
                return bean;
            }
        } catch (IOException e) {
            LogUtil.error("", e);
        } catch (ClassNotFoundException e) {
            LogUtil.error("", e);

        } catch (Exception e) {
            LogUtil.error("", e);

        }

        return null;
    }

    /**
     * Returns an empty list for a null cursor or one with no rows, and skips rows that readPerson
     * rejects. The cursor is left open for the caller.
     */
    public synchronized static List<PersonInfo> readPersons(Context context, Cursor c) {
        List<PersonInfo> dbPersonInfos = new ArrayList<>();
        if (c != null) {
            if (!c.moveToFirst()) {
                return dbPersonInfos;
            }

            while (!c.isAfterLast()) {
                PersonInfo dbPersonInfo = readPerson(context, c);
                if (dbPersonInfo != null) {
                    dbPersonInfos.add(dbPersonInfo);
                }
                c.moveToNext();
            }
        }
        return dbPersonInfos;
    }

    public synchronized static List<PersonInfo> queryAllPersons(Context context) {
        PersonDbProvider provider = PersonDbProvider.getInstance(context);
        Cursor c = provider.query(PersonDbProvider.CONTENT_URI, null, null, null, null);
        List<PersonInfo> dbPersonInfos = PersonDbProvider.readPersons(context, c);
        // The cursor comes from this method's own query, so it is closed here once every row has
        // been read.
        c.close();
        return dbPersonInfos;
    }

}
