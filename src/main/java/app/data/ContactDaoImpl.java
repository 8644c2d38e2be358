/*
 * Implements ContactDao on Room, moving ContactEntity objects to and from the thirteen columns of
 * MMC_CONTACT_TABLE. The constructor builds three reusable statements on the shared RoomDatabase:
 * an insert-or-replace adapter, a delete-by-id adapter and a delete-all statement. Each write
 * method runs its statement between beginTransaction and endTransaction, and marks the transaction
 * successful only after the statement returns. Each read method acquires a pooled RoomSQLiteQuery
 * and binds its arguments. It then maps the cursor row by row into new entities, and closes the
 * cursor and releases the query in a finally block.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDaoImpl implements ContactDao {
    // Every statement and query in this class runs against this database, and all four write
    // methods open and end their transactions on it.
    public final RoomDatabase __db;

    // Holds one compiled DELETE statement with no WHERE clause, used only by deleteAll; each
    // acquire must be paired with release so the statement can be handed out again on the next
    // call.
    public final SharedSQLiteStatement __deleteAllStatement;

    // Shared by insert and insertAll; it runs createQuery's SQL once per entity, after bind has
    // filled the placeholders from that entity.
    public final EntityInsertionAdapter<ContactEntity> __insertionAdapterOfContactDbEntity;

    // Binds only the entity's id, so delete removes the row with that _id whatever the entity's
    // other fields hold.
    public final EntityDeletionOrUpdateAdapter<ContactEntity> __deletionAdapterOfContactDbEntity;

    // Only builds the three statement holders; none of them executes SQL until a DAO method
    // acquires or uses it.
    public ContactDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfContactDbEntity = new EntityInsertionAdapter<ContactEntity>(__db) {
            @Override
            public String createQuery() {
                // The order of the column list fixes placeholder indexes 1 to 13, which bind fills
                // by number, so adding or reordering a column means changing both together. OR
                // REPLACE makes a row that violates one of the table's uniqueness constraints get
                // replaced instead of the insert failing.
                return "INSERT OR REPLACE INTO `MMC_CONTACT_TABLE` (`_id`,`MMC_CONTACTID`,`MMC_CONTACT_DIGEST`,`MMC_NAME`,`MMC_GENDER`,`MMC_CALENDAR_TYPE`,`MMC_BIRTHDAY`,`MMC_UNIX_TIME`,`MMC_DEFAULT_HOUR`,`MMC_TIME_ZONE`,`MMC_EXAMPLE`,`MMC_APPID`,`MMC_EXTRA`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContactEntity value) {
                // Each nullable wrapper is tested before binding, because passing a null Long or
                // Integer to bindLong would unbox it and throw; a null field is stored as SQL NULL
                // instead.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                if (value.getContactId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getContactId());
                }
                if (value.getContact_digest() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getContact_digest());
                }
                if (value.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getName());
                }
                if (value.getGender() == null) {
                    statement.bindNull(5);
                } else {
                    // Gender is bound as a whole number at index 5, the same column
                    // findByNameGenderBirthday compares its int argument against.
                    statement.bindLong(5, value.getGender());
                }
                if (value.getCalendarType() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getCalendarType());
                }
                if (value.getBirthday() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getBirthday());
                }
                if (value.getUmixTime() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getUmixTime());
                }
                if (value.getDefaultHour() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getDefaultHour());
                }
                if (value.getTimeZone() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, value.getTimeZone());
                }
                final Integer _tmp;
                // isExample is stored as an integer: TRUE binds 1, FALSE binds 0 and null stays
                // NULL, so Boolean.FALSE becomes 0 at index 11; the read methods turn any nonzero
                // value back into TRUE.
                if (value.getIsExample() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getIsExample() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp);
                }
                if (value.getAppId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getAppId());
                }
                if (value.getExtra() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getExtra());
                }
            }
        };
        // Used by delete through handle, which binds one entity with the bind method below and
        // runs the DELETE for it.
        this.__deletionAdapterOfContactDbEntity = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
            @Override
            public String createQuery() {
                // With a null id the condition becomes _id = NULL, which SQL never treats as true,
                // so such an entity deletes nothing.
                return "DELETE FROM `MMC_CONTACT_TABLE` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContactEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
            }
        };
        // SharedSQLiteStatement keeps one compiled statement that acquire hands out and release
        // returns, so repeated deleteAll calls reuse it.
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of the table is removed in one statement.
                final String _query = "DELETE FROM MMC_CONTACT_TABLE";
                return _query;
            }
        };
    }

    // Returns an empty list because no type converters are used: each column is bound and read
    // directly as a string or a number, with the boolean handled by hand as 1 or 0.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<ContactEntity> findByContactId(final String contactId) {
        // LIMIT 1 caps the result at one element even when several rows share the contact id, so
        // callers get either an empty list or a single entity; with no ORDER BY, which matching
        // row comes back is not fixed.
        final String _sql = "SELECT * FROM MMC_CONTACT_TABLE WHERE MMC_CONTACTID = ? LIMIT 1";
        // The second argument is the number of placeholders; the pooled query is returned to the
        // pool by release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null contactId binds NULL, and MMC_CONTACTID = NULL never matches, so the method then
        // returns an empty list rather than rows whose id is NULL.
        if (contactId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, contactId);
        }
        // Every DAO method in this class makes this check before touching the database, rejecting
        // a blocking call made while a suspending transaction is open.
        this.__db.assertNotSuspendingTransaction();
        // false asks for no copied cursor and null passes no cancellation signal, so the cursor
        // reads from the database directly and must be closed, which the finally block does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; if the result lacks one
            // of these columns, getColumnIndexOrThrow throws, and the finally block still closes
            // the cursor and releases the query.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CONTACTID");
            final int _cursorIndexOfContactDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CONTACT_DIGEST");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_NAME");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_GENDER");
            final int _cursorIndexOfCalendarType = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CALENDAR_TYPE");
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_BIRTHDAY");
            final int _cursorIndexOfUmixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_UNIX_TIME");
            final int _cursorIndexOfDefaultHour = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_DEFAULT_HOUR");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_TIME_ZONE");
            final int _cursorIndexOfIsExample = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_EXAMPLE");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_APPID");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_EXTRA");
            // Presizing to the cursor's row count avoids growing the list; under LIMIT 1 the
            // capacity is 0 or 1.
            final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ContactEntity _item;
                _item = new ContactEntity();
                final Long _tmpId;
                // isNull is checked first because the primitive getters cannot report NULL, so
                // reading straight into the wrapper would turn a missing id into a number such as
                // 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpContact_id;
                if (_cursor.isNull(_cursorIndexOfContactId)) {
                    _tmpContact_id = null;
                } else {
                    _tmpContact_id = _cursor.getString(_cursorIndexOfContactId);
                }
                _item.setContactId(_tmpContact_id);
                final String _tmpContact_digest;
                if (_cursor.isNull(_cursorIndexOfContactDigest)) {
                    _tmpContact_digest = null;
                } else {
                    _tmpContact_digest = _cursor.getString(_cursorIndexOfContactDigest);
                }
                _item.setContact_digest(_tmpContact_digest);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final Integer _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    // Gender is read with getInt into an Integer, so a NULL cell stays null
                    // instead of becoming 0.
                    _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                }
                _item.setGender(_tmpGender);
                final String _tmpCalendarType;
                if (_cursor.isNull(_cursorIndexOfCalendarType)) {
                    _tmpCalendarType = null;
                } else {
                    _tmpCalendarType = _cursor.getString(_cursorIndexOfCalendarType);
                }
                _item.setCalendarType(_tmpCalendarType);
                final String _tmpBirthday;
                if (_cursor.isNull(_cursorIndexOfBirthday)) {
                    _tmpBirthday = null;
                } else {
                    _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                }
                _item.setBirthday(_tmpBirthday);
                final Long _tmpUmixTime;
                if (_cursor.isNull(_cursorIndexOfUmixTime)) {
                    _tmpUmixTime = null;
                } else {
                    // MMC_UNIX_TIME is read with getLong, matching the bindLong at index 8 in the
                    // insertion adapter.
                    _tmpUmixTime = _cursor.getLong(_cursorIndexOfUmixTime);
                }
                _item.setUmixTime(_tmpUmixTime);
                final String _tmpDefault_hour;
                if (_cursor.isNull(_cursorIndexOfDefaultHour)) {
                    _tmpDefault_hour = null;
                } else {
                    _tmpDefault_hour = _cursor.getString(_cursorIndexOfDefaultHour);
                }
                _item.setDefaultHour(_tmpDefault_hour);
                final Integer _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    _tmpTimeZone = _cursor.getInt(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsExample)) {
                    _tmp = null;
                } else {
                    // The integer goes into a temporary first so that NULL can be told apart from
                    // 0 before the boolean conversion.
                    _tmp = _cursor.getInt(_cursorIndexOfIsExample);
                }
                final Boolean _tmpIsExample;
                if (_tmp == null) {
                    _tmpIsExample = null;
                } else {
                    // Any nonzero value reads as true, so stored values 1 and 2 both give TRUE and
                    // 0 gives FALSE.
                    _tmpIsExample = _tmp != 0;
                }
                _item.setIsExample(_tmpIsExample);
                final String _tmpApp_id;
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _tmpApp_id = null;
                } else {
                    _tmpApp_id = _cursor.getString(_cursorIndexOfAppId);
                }
                _item.setAppId(_tmpApp_id);
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                // Rows are appended in the order the cursor returns them.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on normal return and on any exception from the mapping: the cursor is closed
            // first, then the query goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long count() {
        // COUNT(*) returns exactly one row even for an empty table, so an empty table yields 0;
        // the moveToFirst fallback only applies if no row comes back at all.
        final String _sql = "SELECT COUNT(*) FROM MMC_CONTACT_TABLE";
        // Zero placeholders, so nothing is bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                // The count is read from column 0 as a long, since the result has a single unnamed
                // column.
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        // The nested try blocks fix the order. endTransaction runs whenever beginTransaction returned,
        // setTransactionSuccessful is reached only if the update did not throw, and release runs last
        // even if endTransaction throws.
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens, and the outer finally gives it
        // back whatever happens inside.
        final SupportSQLiteStatement _stmt = this.__deleteAllStatement.acquire();
        try {
            this.__db.beginTransaction();
            try {
                // executeUpdateDelete returns the number of deleted rows, which this method
                // discards; an already empty table deletes 0 rows and still commits.
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<Long> insertAll(final List<ContactEntity> contacts) {
        // setTransactionSuccessful is reached only after the whole list is inserted without an
        // exception. endTransaction runs on every exit once beginTransaction has returned.
        this.__db.assertNotSuspendingTransaction();
        // The transaction makes the whole batch atomic: if the third of five inserts throws, the
        // first two are rolled back as well.
        this.__db.beginTransaction();
        try {
            // One id is returned per element, in the same order as contacts; an empty list
            // produces an empty result and an empty committed transaction.
            final List<Long> _result = this.__insertionAdapterOfContactDbEntity.insertAndReturnIdsList(contacts);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    // Deletes by _id only. An entity whose id matches no row, or is null, leaves the table
    // unchanged, and the transaction still commits; the deleted-row count from handle is
    // discarded.
    @Override
    public void delete(final ContactEntity contacts) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Same ordering as insertAll: setTransactionSuccessful runs only after handle returns, and
            // endTransaction runs on every exit.
            this.__deletionAdapterOfContactDbEntity.handle(contacts);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<ContactEntity> getAll() {
        // ORDER BY _id DESC puts the highest id first, so rows with ids 1, 2 and 3 come back as 3,
        // 2, 1; with no WHERE clause the whole table is loaded into memory at once.
        final String _sql = "SELECT * FROM MMC_CONTACT_TABLE ORDER BY _id DESC";
        // No placeholders, so the acquired query has no arguments to bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CONTACTID");
            final int _cursorIndexOfContactDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CONTACT_DIGEST");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_NAME");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_GENDER");
            final int _cursorIndexOfCalendarType = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CALENDAR_TYPE");
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_BIRTHDAY");
            final int _cursorIndexOfUmixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_UNIX_TIME");
            final int _cursorIndexOfDefaultHour = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_DEFAULT_HOUR");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_TIME_ZONE");
            final int _cursorIndexOfIsExample = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_EXAMPLE");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_APPID");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_EXTRA");
            // An empty table yields an empty list, never null.
            final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
            // Each row becomes a fresh ContactEntity filled through its setters; the same mapping
            // is repeated in findByContactId and findByNameGenderBirthday, so a column change must
            // be made in all three.
            while (_cursor.moveToNext()) {
                final ContactEntity _item;
                _item = new ContactEntity();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpContact_id;
                if (_cursor.isNull(_cursorIndexOfContactId)) {
                    _tmpContact_id = null;
                } else {
                    _tmpContact_id = _cursor.getString(_cursorIndexOfContactId);
                }
                _item.setContactId(_tmpContact_id);
                final String _tmpContact_digest;
                if (_cursor.isNull(_cursorIndexOfContactDigest)) {
                    _tmpContact_digest = null;
                } else {
                    _tmpContact_digest = _cursor.getString(_cursorIndexOfContactDigest);
                }
                _item.setContact_digest(_tmpContact_digest);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final Integer _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                }
                _item.setGender(_tmpGender);
                final String _tmpCalendarType;
                if (_cursor.isNull(_cursorIndexOfCalendarType)) {
                    _tmpCalendarType = null;
                } else {
                    _tmpCalendarType = _cursor.getString(_cursorIndexOfCalendarType);
                }
                _item.setCalendarType(_tmpCalendarType);
                final String _tmpBirthday;
                if (_cursor.isNull(_cursorIndexOfBirthday)) {
                    _tmpBirthday = null;
                } else {
                    _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                }
                _item.setBirthday(_tmpBirthday);
                final Long _tmpUmixTime;
                if (_cursor.isNull(_cursorIndexOfUmixTime)) {
                    _tmpUmixTime = null;
                } else {
                    _tmpUmixTime = _cursor.getLong(_cursorIndexOfUmixTime);
                }
                _item.setUmixTime(_tmpUmixTime);
                final String _tmpDefault_hour;
                if (_cursor.isNull(_cursorIndexOfDefaultHour)) {
                    _tmpDefault_hour = null;
                } else {
                    _tmpDefault_hour = _cursor.getString(_cursorIndexOfDefaultHour);
                }
                _item.setDefaultHour(_tmpDefault_hour);
                final Integer _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    // MMC_TIME_ZONE is read with getInt into an Integer, and a NULL cell stays
                    // null.
                    _tmpTimeZone = _cursor.getInt(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsExample)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsExample);
                }
                final Boolean _tmpIsExample;
                if (_tmp == null) {
                    _tmpIsExample = null;
                } else {
                    // Same decoding as in findByContactId: 0 gives FALSE, any other stored number
                    // gives TRUE.
                    _tmpIsExample = _tmp != 0;
                }
                _item.setIsExample(_tmpIsExample);
                final String _tmpApp_id;
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _tmpApp_id = null;
                } else {
                    _tmpApp_id = _cursor.getString(_cursorIndexOfAppId);
                }
                _item.setAppId(_tmpApp_id);
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final ContactEntity contacts) {
        this.__db.assertNotSuspendingTransaction();
        // Wrapping a single insert in a transaction keeps the write path the same as insertAll's:
        // the transaction commits only if insertAndReturnId returns.
        this.__db.beginTransaction();
        try {
            // Returns the row id SQLite assigns to the written row; under OR REPLACE a conflicting
            // row is removed first, so the id belongs to the newly written row.
            final long _result = this.__insertionAdapterOfContactDbEntity.insertAndReturnId(contacts);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<ContactEntity> findByNameGenderBirthday(final String name, final int gender,
                                                        final String range) {
        // All three conditions test exact equality. range is compared directly with MMC_BIRTHDAY,
        // so it must equal the stored birthday text character for character.
        final String _sql = "SELECT * FROM MMC_CONTACT_TABLE WHERE MMC_NAME = ? AND MMC_GENDER = ? AND MMC_BIRTHDAY = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null name binds NULL, which matches no row, so the result is then empty.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 2;
        // gender is a primitive, so it is always bound as a number; rows whose MMC_GENDER is NULL
        // never match.
        _statement.bindLong(_argIndex, gender);
        _argIndex = 3;
        // As with name, a null range binds NULL and no row can match.
        if (range == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, range);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CONTACTID");
            final int _cursorIndexOfContactDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CONTACT_DIGEST");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_NAME");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_GENDER");
            final int _cursorIndexOfCalendarType = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CALENDAR_TYPE");
            final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_BIRTHDAY");
            final int _cursorIndexOfUmixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_UNIX_TIME");
            final int _cursorIndexOfDefaultHour = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_DEFAULT_HOUR");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_TIME_ZONE");
            final int _cursorIndexOfIsExample = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_EXAMPLE");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_APPID");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_EXTRA");
            // Several rows may match; no LIMIT or ORDER BY is applied, so their order is whatever
            // SQLite returns.
            final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ContactEntity _item;
                _item = new ContactEntity();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpContact_id;
                if (_cursor.isNull(_cursorIndexOfContactId)) {
                    _tmpContact_id = null;
                } else {
                    _tmpContact_id = _cursor.getString(_cursorIndexOfContactId);
                }
                _item.setContactId(_tmpContact_id);
                final String _tmpContact_digest;
                if (_cursor.isNull(_cursorIndexOfContactDigest)) {
                    _tmpContact_digest = null;
                } else {
                    _tmpContact_digest = _cursor.getString(_cursorIndexOfContactDigest);
                }
                _item.setContact_digest(_tmpContact_digest);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final Integer _tmpGender;
                if (_cursor.isNull(_cursorIndexOfGender)) {
                    _tmpGender = null;
                } else {
                    _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                }
                _item.setGender(_tmpGender);
                final String _tmpCalendarType;
                if (_cursor.isNull(_cursorIndexOfCalendarType)) {
                    _tmpCalendarType = null;
                } else {
                    _tmpCalendarType = _cursor.getString(_cursorIndexOfCalendarType);
                }
                _item.setCalendarType(_tmpCalendarType);
                final String _tmpBirthday;
                if (_cursor.isNull(_cursorIndexOfBirthday)) {
                    _tmpBirthday = null;
                } else {
                    _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                }
                _item.setBirthday(_tmpBirthday);
                final Long _tmpUmixTime;
                if (_cursor.isNull(_cursorIndexOfUmixTime)) {
                    _tmpUmixTime = null;
                } else {
                    _tmpUmixTime = _cursor.getLong(_cursorIndexOfUmixTime);
                }
                _item.setUmixTime(_tmpUmixTime);
                final String _tmpDefault_hour;
                if (_cursor.isNull(_cursorIndexOfDefaultHour)) {
                    _tmpDefault_hour = null;
                } else {
                    _tmpDefault_hour = _cursor.getString(_cursorIndexOfDefaultHour);
                }
                _item.setDefaultHour(_tmpDefault_hour);
                final Integer _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    _tmpTimeZone = _cursor.getInt(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsExample)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsExample);
                }
                final Boolean _tmpIsExample;
                if (_tmp == null) {
                    _tmpIsExample = null;
                } else {
                    _tmpIsExample = _tmp != 0;
                }
                _item.setIsExample(_tmpIsExample);
                final String _tmpApp_id;
                if (_cursor.isNull(_cursorIndexOfAppId)) {
                    _tmpApp_id = null;
                } else {
                    _tmpApp_id = _cursor.getString(_cursorIndexOfAppId);
                }
                _item.setAppId(_tmpApp_id);
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Same cleanup order as in the other readers; it also runs when a missing column makes
            // an index lookup throw.
            _cursor.close();
            _statement.release();
        }
    }
}
