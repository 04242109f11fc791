/*
 * Maps Pgm objects to rows of pgm_table through Room: insert, update and delete by id, bulk delete
 * by parentDeviceNumber, and reads by device or by pgmNumber plus device. The constructor builds
 * one adapter or shared statement per write, each holding its SQL and a bind routine. Every write
 * method runs its statement inside its own transaction, which commits only if the statement
 * returns without throwing. Read methods bind their arguments once into a RoomSQLiteQuery: the
 * LiveData readers rerun it whenever pgm_table changes, while getPgmByNumberRuntime runs it once
 * on the calling thread.
 */
package com.zenvabex.darabon.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvabex.darabon.data.db.entity.Pgm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PgmDao_Impl implements PgmDao {
  /**
   * Every adapter, shared statement and query below runs against this database, and each write
   * method opens and closes its transaction here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Pgm> __insertionAdapterOfPgm;

  private final EntityDeletionOrUpdateAdapter<Pgm> __deletionAdapterOfPgm;

  private final EntityDeletionOrUpdateAdapter<Pgm> __updateAdapterOfPgm;

  /**
   * Compiled once and reused on every call, so each use must acquire it and later release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDevicePgms;

  public PgmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPgm = new EntityInsertionAdapter<Pgm>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL before it is stored. For example, id 0 gives nullif(0,
        // 0) = NULL, while id 7 is stored as 7. OR ABORT makes a constraint conflict throw instead
        // of replacing the row.
        return "INSERT OR ABORT INTO `pgm_table` (`id`,`pgmName`,`pgmNumber`,`pgmStatus`,`parentDeviceNumber`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pgm value) {
        stmt.bindLong(1, value.getId());
        // A null string must go through bindNull, and the column then holds SQL NULL. The same
        // pattern applies to parentDeviceNumber at position 5.
        if (value.getPgmName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPgmName());
        }
        stmt.bindLong(3, value.getPgmNumber());
        stmt.bindLong(4, value.getPgmStatus());
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParentDeviceNumber());
        }
      }
    };
    this.__deletionAdapterOfPgm = new EntityDeletionOrUpdateAdapter<Pgm>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. The other fields of the passed Pgm play no part, and an id with no
        // matching row removes nothing without raising an error.
        return "DELETE FROM `pgm_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pgm value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPgm = new EntityDeletionOrUpdateAdapter<Pgm>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the object's current id and the id column is rewritten with that
        // same value. Only the remaining columns actually change.
        return "UPDATE OR ABORT `pgm_table` SET `id` = ?,`pgmName` = ?,`pgmNumber` = ?,`pgmStatus` = ?,`parentDeviceNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Pgm value) {
        stmt.bindLong(1, value.getId());
        if (value.getPgmName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPgmName());
        }
        stmt.bindLong(3, value.getPgmNumber());
        stmt.bindLong(4, value.getPgmStatus());
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParentDeviceNumber());
        }
        // The sixth placeholder is the WHERE key. If the id matches no row, nothing is updated and
        // no error is raised.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDevicePgms = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQL "= NULL" is never true, so passing a null device number to this statement deletes no
        // rows.
        final String _query = "DELETE FROM pgm_table WHERE parentDeviceNumber = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Pgm pgm) {
    // Makes Room fail fast when this blocking call is made while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPgm.insert(pgm);
      // Reached only if insert did not throw. Without this mark, endTransaction rolls the insert
      // back and the exception propagates to the caller.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, whether it commits or rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Pgm pgm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but that count is dropped here.
      __deletionAdapterOfPgm.handle(pgm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Pgm pgm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPgm.handle(pgm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDevicePgms(final String parentDeviceNumber) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts. The statement goes back to the shared
    // holder only in the finally block, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDevicePgms.acquire();
    int _argIndex = 1;
    if (parentDeviceNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentDeviceNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is not handed out again while this delete
      // is still running.
      __preparedStmtOfDeleteDevicePgms.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Pgm>> getAllPgms() {
    final String _sql = "SELECT * FROM pgm_table ";
    // Zero bind arguments. The trailing space in the SQL does not change the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns on Room's background executor each time pgm_table is invalidated while
    // the LiveData has active observers. The false argument means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"pgm_table"}, false, new Callable<List<Pgm>>() {
      @Override
      public List<Pgm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run, and the call throws if a column
          // is missing from the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPgmName = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmName");
          final int _cursorIndexOfPgmNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmNumber");
          final int _cursorIndexOfPgmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmStatus");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          // Sized from the row count. An empty table yields an empty list, never null.
          final List<Pgm> _result = new ArrayList<Pgm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Pgm _item;
            final String _tmpPgmName;
            // getString returns null for a NULL column, so the Pgm may carry a null name or device
            // number.
            _tmpPgmName = _cursor.getString(_cursorIndexOfPgmName);
            final int _tmpPgmNumber;
            _tmpPgmNumber = _cursor.getInt(_cursorIndexOfPgmNumber);
            final int _tmpPgmStatus;
            _tmpPgmStatus = _cursor.getInt(_cursorIndexOfPgmStatus);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            // The constructor takes no id, so the id is set afterwards with setId.
            _item = new Pgm(_tmpPgmName,_tmpPgmNumber,_tmpPgmStatus,_tmpParentDeviceNumber);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same bound query is reused on every rerun, so it is released only when this callable
        // is finalized and not after each call.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Pgm>> getDevicePgms(final String parentDeviceNumber) {
    final String _sql = "SELECT * FROM pgm_table WHERE parentDeviceNumber = ?";
    // The device number is bound once here and stays fixed for the whole life of the returned
    // LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentDeviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentDeviceNumber);
    }
    // Observes all of pgm_table, not just this device's rows, so a change to any device's rows
    // triggers a requery.
    return __db.getInvalidationTracker().createLiveData(new String[]{"pgm_table"}, false, new Callable<List<Pgm>>() {
      @Override
      public List<Pgm> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPgmName = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmName");
          final int _cursorIndexOfPgmNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmNumber");
          final int _cursorIndexOfPgmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmStatus");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          final List<Pgm> _result = new ArrayList<Pgm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Pgm _item;
            final String _tmpPgmName;
            _tmpPgmName = _cursor.getString(_cursorIndexOfPgmName);
            final int _tmpPgmNumber;
            _tmpPgmNumber = _cursor.getInt(_cursorIndexOfPgmNumber);
            final int _tmpPgmStatus;
            _tmpPgmStatus = _cursor.getInt(_cursorIndexOfPgmStatus);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            _item = new Pgm(_tmpPgmName,_tmpPgmNumber,_tmpPgmStatus,_tmpParentDeviceNumber);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Pgm> getPgmByNumber(final String pgmNumber, final String deviceNumber) {
    final String _sql = "SELECT * FROM pgm_table WHERE pgmNumber = ? AND parentDeviceNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Both arguments are bound as text, including pgmNumber, even though that column is read back
    // with getInt.
    int _argIndex = 1;
    if (pgmNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pgmNumber);
    }
    _argIndex = 2;
    if (deviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceNumber);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"pgm_table"}, false, new Callable<Pgm>() {
      @Override
      public Pgm call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPgmName = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmName");
          final int _cursorIndexOfPgmNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmNumber");
          final int _cursorIndexOfPgmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmStatus");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          final Pgm _result;
          // Only the first matching row is used. If two rows match, the second is ignored; if none
          // match, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpPgmName;
            _tmpPgmName = _cursor.getString(_cursorIndexOfPgmName);
            final int _tmpPgmNumber;
            _tmpPgmNumber = _cursor.getInt(_cursorIndexOfPgmNumber);
            final int _tmpPgmStatus;
            _tmpPgmStatus = _cursor.getInt(_cursorIndexOfPgmStatus);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            _result = new Pgm(_tmpPgmName,_tmpPgmNumber,_tmpPgmStatus,_tmpParentDeviceNumber);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the same query as getPgmByNumber, but synchronously on the caller's thread, returning the
   * first match or null.
   */
  @Override
  public Pgm getPgmByNumberRuntime(final String pgmNumber, final String deviceNumber) {
    final String _sql = "SELECT * FROM pgm_table WHERE pgmNumber = ? AND parentDeviceNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pgmNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pgmNumber);
    }
    _argIndex = 2;
    if (deviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPgmName = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmName");
      final int _cursorIndexOfPgmNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmNumber");
      final int _cursorIndexOfPgmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pgmStatus");
      final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
      final Pgm _result;
      if(_cursor.moveToFirst()) {
        final String _tmpPgmName;
        _tmpPgmName = _cursor.getString(_cursorIndexOfPgmName);
        final int _tmpPgmNumber;
        _tmpPgmNumber = _cursor.getInt(_cursorIndexOfPgmNumber);
        final int _tmpPgmStatus;
        _tmpPgmStatus = _cursor.getInt(_cursorIndexOfPgmStatus);
        final String _tmpParentDeviceNumber;
        _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
        _result = new Pgm(_tmpPgmName,_tmpPgmNumber,_tmpPgmStatus,_tmpParentDeviceNumber);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released at once because, unlike in the LiveData readers, no callable keeps this query for
      // later reruns.
      _statement.release();
    }
  }
}
