/*
 * Implements the database. createOpenHelper builds a RoomOpenHelper whose delegate creates or
 * drops the two tables and accepts the schema. The invalidation tracker watches both tables, and
 * each DAO getter creates its DAO once. onOpen must record the database and start the tracker
 * before changes can be observed.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.ContactDao;
import app.data.ContactDaoImpl;
import app.data.OrderDao;
import app.data.OrderDaoImpl;

/**
 * What Room's annotation processor would generate for MmcRoomDatabase (Room.databaseBuilder looks
 * it up by name): the schema of the two tables and the DAOs of app.data.
 */
public final class MmcRoomDatabase_Impl extends MmcRoomDatabase {
    private volatile ContactDao _contactDao;
    private volatile OrderDao _orderDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run on a file that already has the table. The columns
                // mirror ContactWrapper's fields plus ContactEntity's _id row id, which
                // AUTOINCREMENT never reuses.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MMC_CONTACT_TABLE` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MMC_CONTACTID` TEXT, `MMC_CONTACT_DIGEST` TEXT, `MMC_NAME` TEXT, `MMC_GENDER` INTEGER, `MMC_CALENDAR_TYPE` TEXT, `MMC_BIRTHDAY` TEXT, `MMC_UNIX_TIME` INTEGER, `MMC_DEFAULT_HOUR` TEXT, `MMC_TIME_ZONE` INTEGER, `MMC_EXAMPLE` INTEGER, `MMC_APPID` TEXT, `MMC_EXTRA` TEXT)");
                // Orders point to contacts only through the MMC_CONTACTID text, with no foreign
                // key, so deleting a contact leaves its orders in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MMC_ORDER_TABLE` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MMC_ORDERID` TEXT, `MMC_CONTACTID` TEXT, `MMC_TITLE` TEXT, `MMC_CONTENT` TEXT, `MMC_SERVICE` TEXT, `MMC_EXTEND_INFO` TEXT, `MMC_CREATE_DATE` INTEGER, `MMC_PURCHASE_DATE` INTEGER, `MMC_APPID` TEXT, `MMC_EXTRA` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `MMC_CONTACT_TABLE`");
                db.execSQL("DROP TABLE IF EXISTS `MMC_ORDER_TABLE`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Setting mDatabase before internalInitInvalidationTracker lets the tracker start
                // on this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Validation always passes without comparing the file's tables to the schema, so a
                // table with other columns is opened as it is.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, "mmc_user_room_v1"))
                .build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "MMC_CONTACT_TABLE", "MMC_ORDER_TABLE");
    }

    @Override
    public void clearAllTables() {
        // DELETE statements inside one transaction clear both tables together, or neither if one
        // fails.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `MMC_CONTACT_TABLE`");
            db.execSQL("DELETE FROM `MMC_ORDER_TABLE`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public ContactDao contactDao() {
        // Double-checked locking: the volatile field makes the new DAO visible to other threads,
        // and the inner null check stops two threads from each creating one.
        if (_contactDao == null) {
            synchronized (this) {
                if (_contactDao == null) {
                    _contactDao = new ContactDaoImpl(this);
                }
            }
        }
        return _contactDao;
    }

    @Override
    public OrderDao orderDao() {
        if (_orderDao == null) {
            synchronized (this) {
                if (_orderDao == null) {
                    _orderDao = new OrderDaoImpl(this);
                }
            }
        }
        return _orderDao;
    }
}
