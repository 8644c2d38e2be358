/*
 * Stores, removes, looks up and counts order rows in the MMC_ORDER_TABLE table through a Room
 * database. The constructor prepares three reusable statements over the shared database handle: an
 * insert-or-replace that binds all eleven columns, a delete by `_id`, and a delete of every row.
 * Each write method runs inside one transaction that commits only once setTransactionSuccessful is
 * reached, so a failure midway leaves the table as it was. Read methods acquire a pooled query,
 * map cursor columns by name onto new OrderEntity objects, and release both cursor and query in
 * finally blocks.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final public class OrderDaoImpl implements OrderDao {
  /**
   * Database every statement and query runs against; its beginTransaction and endTransaction calls
   * bracket each write method.
   */
  public final RoomDatabase __db;

  /**
   * Compiled insert statement reused across calls; bind fills its placeholders from one entity per
   * row.
   */
  public final EntityInsertionAdapter<OrderEntity> __insertionAdapterOfOrderEntity;

  public final EntityDeletionOrUpdateAdapter<OrderEntity> __deletionAdapterOfOrderEntity;

  /**
   * Statement for clearing the table, handed out by acquire and handed back by release so its
   * compiled form can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderEntity = new EntityInsertionAdapter<OrderEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a key constraint is removed and the new row
        // written in its place instead of the insert failing. Placeholders are numbered 1 to 11 in
        // column order, and bind below must use the same numbering.
        return "INSERT OR REPLACE INTO `MMC_ORDER_TABLE` (`_id`,`MMC_ORDERID`,`MMC_CONTACTID`,`MMC_TITLE`,`MMC_CONTENT`,`MMC_SERVICE`,`MMC_EXTEND_INFO`,`MMC_CREATE_DATE`,`MMC_PURCHASE_DATE`,`MMC_APPID`,`MMC_EXTRA`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
        // Each nullable getter is checked before binding because bindLong and bindString take the
        // value itself; a null field becomes SQL NULL in its column.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrderId());
        }
        if (value.getContactId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContactId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getService() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getService());
        }
        if (value.getExtendInfo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExtendInfo());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCreateDate());
        }
        if (value.getPurchaseDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getPurchaseDate());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAppId());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExtra());
        }
      }
    };
    this.__deletionAdapterOfOrderEntity = new EntityDeletionOrUpdateAdapter<OrderEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so the other fields of the passed entity do not affect
        // which row is deleted.
        return "DELETE FROM `MMC_ORDER_TABLE` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
        // A null id binds NULL, and `_id = NULL` is never true in SQL, so such an entity deletes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MMC_ORDER_TABLE";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<OrderEntity> entityList) {
    // Rejects the call when the current thread is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row ID per entity, in list order; because all inserts share this transaction,
      // an exception on any row rolls back the rows already written.
      List<Long> _result = __insertionAdapterOfOrderEntity.insertAndReturnIdsList(entityList);
      // Marking success before endTransaction is what makes the commit happen; when an exception
      // skips this line, endTransaction rolls back instead.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<OrderEntity> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the delete once for each entity in the list; an empty list runs no delete
      // and just commits an empty transaction.
      __deletionAdapterOfOrderEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement is returned even when the delete or
      // the commit throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<OrderEntity> findByKey(String key) {
    final String _sql = "SELECT * FROM MMC_ORDER_TABLE WHERE MMC_CONTACTID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and `MMC_CONTACTID = NULL` matches no row, so a null key yields an
    // empty list rather than the rows with no contact id.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if the result lacks a column rather than returning -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_ORDERID");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CONTACTID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_TITLE");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CONTENT");
      final int _cursorIndexOfService = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_SERVICE");
      final int _cursorIndexOfExtendInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_EXTEND_INFO");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_CREATE_DATE");
      final int _cursorIndexOfPurchaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_PURCHASE_DATE");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_APPID");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "MMC_EXTRA");
      // Sized to the row count so the list does not grow while it is filled.
      final List<OrderEntity> _result = new ArrayList<OrderEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OrderEntity _item;
        _item = new OrderEntity();
        final Long _tmpId;
        // isNull is checked first so that a NULL cell becomes a null Long rather than whatever
        // number getLong would produce for it; the same check guards every column below.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        _item.setOrderId(_tmpOrderId);
        final String _tmpContactId;
        if (_cursor.isNull(_cursorIndexOfContactId)) {
          _tmpContactId = null;
        } else {
          _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
        }
        _item.setContactId(_tmpContactId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpService;
        if (_cursor.isNull(_cursorIndexOfService)) {
          _tmpService = null;
        } else {
          _tmpService = _cursor.getString(_cursorIndexOfService);
        }
        _item.setService(_tmpService);
        final String _tmpExtendInfo;
        if (_cursor.isNull(_cursorIndexOfExtendInfo)) {
          _tmpExtendInfo = null;
        } else {
          _tmpExtendInfo = _cursor.getString(_cursorIndexOfExtendInfo);
        }
        _item.setExtendInfo(_tmpExtendInfo);
        final Long _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final Long _tmpPurchaseDate;
        if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
          _tmpPurchaseDate = null;
        } else {
          _tmpPurchaseDate = _cursor.getLong(_cursorIndexOfPurchaseDate);
        }
        _item.setPurchaseDate(_tmpPurchaseDate);
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        _item.setAppId(_tmpAppId);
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
      // Closing the cursor before releasing the query lets the pooled query object be reused by
      // later calls.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long count() {
    final String _sql = "SELECT COUNT(*) FROM MMC_ORDER_TABLE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) yields one row even for an empty table; the else branch returns 0 if the cursor
      // has no row at all.
      if(_cursor.moveToFirst()) {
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

  /**
   * Returns no classes because none of this DAO's queries rely on type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
