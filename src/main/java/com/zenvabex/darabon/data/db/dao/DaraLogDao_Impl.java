/*
 * Stores, changes and reads DaraLog rows in logs_table through the RoomDatabase passed to the
 * constructor. The constructor builds one reusable statement object for each kind of write.
 * insert, delete, update and deleteAllLogs each run theirs inside a single transaction, which is
 * committed only if no exception escapes. getAllDaraLogs instead returns LiveData for one device
 * number, and its query runs again whenever logs_table is reported as changed. Every method uses
 * the same database handle and maps DaraLog getters to the table's columns field by field.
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

import com.zenvabex.darabon.data.db.entity.DaraLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaraLogDao_Impl implements DaraLogDao {
  private final RoomDatabase __db;

  // Insert statement: binds id first, then the other seven columns in the same order as its column
  // list.
  private final EntityInsertionAdapter<DaraLog> __insertionAdapterOfDaraLog;

  private final EntityDeletionOrUpdateAdapter<DaraLog> __deletionAdapterOfDaraLog;

  private final EntityDeletionOrUpdateAdapter<DaraLog> __updateAdapterOfDaraLog;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLogs;

  public DaraLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDaraLog = new EntityInsertionAdapter<DaraLog>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL before it is stored, so a DaraLog with id 0 writes
        // NULL to id while one with id 7 writes 7. OR ABORT makes a constraint conflict stop the
        // statement and throw, which leaves the surrounding transaction uncommitted.
        return "INSERT OR ABORT INTO `logs_table` (`id`,`date`,`action`,`locationType`,`locationNumber`,`deviceNumber`,`description`,`eventNumber`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DaraLog value) {
        // Parameter positions follow the column list, from id at 1 to eventNumber at 8; reordering
        // one side without the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Each nullable string is bound as SQL NULL when absent, because bindString does not
        // accept a null value.
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getAction() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAction());
        }
        if (value.getLocationType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocationType());
        }
        if (value.getLocationNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocationNumber());
        }
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceNumber());
        }
        // description and eventNumber are bound as integers with no null branch.
        stmt.bindLong(7, value.getDescription());
        stmt.bindLong(8, value.getEventNumber());
      }
    };
    this.__deletionAdapterOfDaraLog = new EntityDeletionOrUpdateAdapter<DaraLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `logs_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DaraLog value) {
        // Only the id picks the row to delete; the other fields of the DaraLog passed in are
        // ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDaraLog = new EntityDeletionOrUpdateAdapter<DaraLog>(__db) {
      @Override
      public String createQuery() {
        // The id appears both in SET and in WHERE, so the row keeps its key; if no row has that
        // id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `logs_table` SET `id` = ?,`date` = ?,`action` = ?,`locationType` = ?,`locationNumber` = ?,`deviceNumber` = ?,`description` = ?,`eventNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DaraLog value) {
        stmt.bindLong(1, value.getId());
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getAction() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAction());
        }
        if (value.getLocationType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocationType());
        }
        if (value.getLocationNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocationNumber());
        }
        if (value.getDeviceNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceNumber());
        }
        stmt.bindLong(7, value.getDescription());
        stmt.bindLong(8, value.getEventNumber());
        // Position 9 feeds the WHERE clause and repeats the id bound at position 1.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SharedSQLiteStatement keeps one compiled statement that deleteAllLogs borrows and hands
        // back on each call.
        final String _query = "DELETE FROM logs_table WHERE deviceNumber = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DaraLog daraLog) {
    // The order is fixed: begin, run, mark successful, end. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDaraLog.insert(daraLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DaraLog daraLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is dropped here, so deleting a DaraLog
      // whose id matches no row passes silently.
      __deletionAdapterOfDaraLog.handle(daraLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DaraLog daraLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDaraLog.handle(daraLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllLogs(final String deviceNumber) {
    __db.assertNotSuspendingTransaction();
    // The statement borrowed here is handed back by release in the finally block, so the next call
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLogs.acquire();
    // A null device number binds NULL, and because deviceNumber = NULL is never true in SQL, such
    // a call deletes nothing.
    if (deviceNumber == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, deviceNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is returned even when the delete throws.
      __preparedStmtOfDeleteAllLogs.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DaraLog>> getAllDaraLogs(String deviceNumber) {
    // As in deleteAllLogs, a null deviceNumber matches no rows, and the LiveData then holds an
    // empty list.
    final String _sql = "SELECT * FROM logs_table WHERE deviceNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceNumber);
    }
    // The callable runs again each time logs_table is reported as changed while the LiveData is
    // active, reusing the same bound _statement on every run; false means the read is not wrapped
    // in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"logs_table"}, false, new Callable<List<DaraLog>>() {
      @Override
      public List<DaraLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceNumber");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfEventNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNumber");
          // The list is sized to the row count up front, and with no matching rows an empty list
          // is returned, never null.
          final List<DaraLog> _result = new ArrayList<DaraLog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            final String _tmpLocationType;
            _tmpLocationType = _cursor.getString(_cursorIndexOfLocationType);
            final String _tmpLocationNumber;
            _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            final String _tmpDeviceNumber;
            _tmpDeviceNumber = _cursor.getString(_cursorIndexOfDeviceNumber);
            final int _tmpDescription;
            _tmpDescription = _cursor.getInt(_cursorIndexOfDescription);
            final int _tmpEventNumber;
            _tmpEventNumber = _cursor.getInt(_cursorIndexOfEventNumber);
            final DaraLog _item = new DaraLog(_tmpDate,_tmpAction,_tmpLocationType,_tmpLocationNumber,_tmpDeviceNumber,_tmpDescription,_tmpEventNumber);
            // id is not a constructor argument, so it is set after the DaraLog is built.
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
        // The statement is released only when this callable is finalized, because every rerun
        // needs the same bound query.
        _statement.release();
      }
    });
  }
}
