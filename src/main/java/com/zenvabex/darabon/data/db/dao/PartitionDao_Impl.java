/*
 * Reads and writes Partition rows in partition_table, each tied to a device by parentDeviceNumber.
 * The constructor builds adapters once for insert, delete by id and update by id, plus a reusable
 * statement that deletes every row of one device. Each write method runs in its own transaction.
 * Reads take three forms: LiveData of one device's rows that refreshes on any change to the table,
 * the same list fetched at once on the caller's thread, and LiveData of one row picked by name and
 * device. Every read builds a Partition from five columns and then sets its id.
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

import com.zenvabex.darabon.data.db.entity.Partition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PartitionDao_Impl implements PartitionDao {
  /**
   * Every adapter, statement, query and transaction here goes through this database, and its
   * invalidation tracker drives both LiveData reads.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Partition> __insertionAdapterOfPartition;

  private final EntityDeletionOrUpdateAdapter<Partition> __deletionAdapterOfPartition;

  private final EntityDeletionOrUpdateAdapter<Partition> __updateAdapterOfPartition;

  /**
   * Compiled once and reused by deleteDevicePartitions through acquire and release, with its
   * single argument rebound on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDevicePartitions;

  public PartitionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPartition = new EntityInsertionAdapter<Partition>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL and keeps any other id. For example, a new
        // Partition with id 0 goes in with a NULL id, while id 12 stays 12. OR ABORT turns a
        // constraint clash into a thrown error.
        return "INSERT OR ABORT INTO `partition_table` (`id`,`partitionName`,`partitionStatusCode`,`partitionSecondParam`,`partitionThirdParam`,`parentDeviceNumber`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Partition value) {
        stmt.bindLong(1, value.getId());
        if (value.getPartitionName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPartitionName());
        }
        // The status code and the two params are bound with bindLong and no null check, so these
        // columns are never written as NULL by this adapter.
        stmt.bindLong(3, value.getPartitionStatusCode());
        stmt.bindLong(4, value.getPartitionSecondParam());
        stmt.bindLong(5, value.getPartitionThirdParam());
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentDeviceNumber());
        }
      }
    };
    this.__deletionAdapterOfPartition = new EntityDeletionOrUpdateAdapter<Partition>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id only; the other fields of the passed Partition are not consulted, and an
        // unknown id removes nothing.
        return "DELETE FROM `partition_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Partition value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPartition = new EntityDeletionOrUpdateAdapter<Partition>(__db) {
      @Override
      public String createQuery() {
        // The id goes into both slot 1 and slot 7. The row is matched by its current id and keeps
        // it, so an update cannot re-key a row, and a missing id updates zero rows.
        return "UPDATE OR ABORT `partition_table` SET `id` = ?,`partitionName` = ?,`partitionStatusCode` = ?,`partitionSecondParam` = ?,`partitionThirdParam` = ?,`parentDeviceNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Partition value) {
        stmt.bindLong(1, value.getId());
        if (value.getPartitionName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPartitionName());
        }
        stmt.bindLong(3, value.getPartitionStatusCode());
        stmt.bindLong(4, value.getPartitionSecondParam());
        stmt.bindLong(5, value.getPartitionThirdParam());
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentDeviceNumber());
        }
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDevicePartitions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM partition_table WHERE parentDeviceNumber = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Partition partition) {
    // Fails at once inside a suspending transaction. The write commits only when
    // setTransactionSuccessful runs; if the adapter throws, endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPartition.insert(partition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Partition partition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows were removed, but the count is discarded, so deleting a
      // missing row is not an error.
      __deletionAdapterOfPartition.handle(partition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Partition partition) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same commit and rollback rule as insert; the updated-row count from handle is ignored.
      __updateAdapterOfPartition.handle(partition);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDevicePartitions(final String parentDeviceNumber) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction starts, because the shared statement may still
    // hold a value from an earlier call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDevicePartitions.acquire();
    int _argIndex = 1;
    if (parentDeviceNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentDeviceNumber);
    }
    __db.beginTransaction();
    try {
      // One statement removes all of the device's rows at once; the deleted count is unused, and
      // zero rows is no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is handed back in finally after endTransaction, so it returns for reuse
      // whether the delete committed or threw.
      __preparedStmtOfDeleteDevicePartitions.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Partition>> getAllPartitions(final String parentDeviceNumber) {
    final String _sql = "SELECT * FROM partition_table WHERE parentDeviceNumber = ?";
    // The device number is bound once here and stays fixed for the LiveData's whole life. The
    // pooled statement is released only in finalize below, because call() may run many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentDeviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentDeviceNumber);
    }
    // The whole partition_table is watched, so a change to any device's rows re-runs this query,
    // not only changes to parentDeviceNumber's rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"partition_table"}, false, new Callable<List<Partition>>() {
      @Override
      public List<Partition> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name on each run; a renamed or missing column throws
          // before any row is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPartitionName = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionName");
          final int _cursorIndexOfPartitionStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionStatusCode");
          final int _cursorIndexOfPartitionSecondParam = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionSecondParam");
          final int _cursorIndexOfPartitionThirdParam = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionThirdParam");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          // The list is sized from the row count, and a device with no partitions gives an empty
          // list rather than null.
          final List<Partition> _result = new ArrayList<Partition>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Partition _item;
            final String _tmpPartitionName;
            _tmpPartitionName = _cursor.getString(_cursorIndexOfPartitionName);
            final int _tmpPartitionStatusCode;
            _tmpPartitionStatusCode = _cursor.getInt(_cursorIndexOfPartitionStatusCode);
            final int _tmpPartitionSecondParam;
            _tmpPartitionSecondParam = _cursor.getInt(_cursorIndexOfPartitionSecondParam);
            final int _tmpPartitionThirdParam;
            _tmpPartitionThirdParam = _cursor.getInt(_cursorIndexOfPartitionThirdParam);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            // The constructor does not take the id, so it is copied in afterwards, read from the
            // cursor as an int.
            _item = new Partition(_tmpPartitionName,_tmpPartitionStatusCode,_tmpPartitionSecondParam,_tmpPartitionThirdParam,_tmpParentDeviceNumber);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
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
  public List<Partition> getAllPartitionsRuntime(final String parentDeviceNumber) {
    // Same query and row mapping as getAllPartitions, but run once and returned directly, blocking
    // the calling thread instead of producing LiveData.
    final String _sql = "SELECT * FROM partition_table WHERE parentDeviceNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentDeviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentDeviceNumber);
    }
    // Checked only after binding, right before the synchronous query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPartitionName = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionName");
      final int _cursorIndexOfPartitionStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionStatusCode");
      final int _cursorIndexOfPartitionSecondParam = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionSecondParam");
      final int _cursorIndexOfPartitionThirdParam = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionThirdParam");
      final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
      final List<Partition> _result = new ArrayList<Partition>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Partition _item;
        final String _tmpPartitionName;
        _tmpPartitionName = _cursor.getString(_cursorIndexOfPartitionName);
        final int _tmpPartitionStatusCode;
        _tmpPartitionStatusCode = _cursor.getInt(_cursorIndexOfPartitionStatusCode);
        final int _tmpPartitionSecondParam;
        _tmpPartitionSecondParam = _cursor.getInt(_cursorIndexOfPartitionSecondParam);
        final int _tmpPartitionThirdParam;
        _tmpPartitionThirdParam = _cursor.getInt(_cursorIndexOfPartitionThirdParam);
        final String _tmpParentDeviceNumber;
        _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
        _item = new Partition(_tmpPartitionName,_tmpPartitionStatusCode,_tmpPartitionSecondParam,_tmpPartitionThirdParam,_tmpParentDeviceNumber);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released here rather than in finalize, because nothing uses it after this
      // single run.
      _statement.release();
    }
  }

  @Override
  public LiveData<Partition> getPartitionByNumber(final String partitionName,
      final String parentDeviceNumber) {
    // Both the name and the device must match. A null for either is bound as NULL, which = never
    // matches, so the LiveData then emits null.
    final String _sql = "SELECT * FROM partition_table WHERE partitionName =? AND parentDeviceNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (partitionName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partitionName);
    }
    _argIndex = 2;
    if (parentDeviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentDeviceNumber);
    }
    // The LiveData re-queries on any change to partition_table and can emit null whenever no row
    // matches at that moment.
    return __db.getInvalidationTracker().createLiveData(new String[]{"partition_table"}, false, new Callable<Partition>() {
      @Override
      public Partition call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPartitionName = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionName");
          final int _cursorIndexOfPartitionStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionStatusCode");
          final int _cursorIndexOfPartitionSecondParam = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionSecondParam");
          final int _cursorIndexOfPartitionThirdParam = CursorUtil.getColumnIndexOrThrow(_cursor, "partitionThirdParam");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          final Partition _result;
          // Only the first matching row is mapped, and with no ORDER BY, which of several
          // duplicates wins is not fixed.
          if(_cursor.moveToFirst()) {
            final String _tmpPartitionName;
            _tmpPartitionName = _cursor.getString(_cursorIndexOfPartitionName);
            final int _tmpPartitionStatusCode;
            _tmpPartitionStatusCode = _cursor.getInt(_cursorIndexOfPartitionStatusCode);
            final int _tmpPartitionSecondParam;
            _tmpPartitionSecondParam = _cursor.getInt(_cursorIndexOfPartitionSecondParam);
            final int _tmpPartitionThirdParam;
            _tmpPartitionThirdParam = _cursor.getInt(_cursorIndexOfPartitionThirdParam);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            _result = new Partition(_tmpPartitionName,_tmpPartitionStatusCode,_tmpPartitionSecondParam,_tmpPartitionThirdParam,_tmpParentDeviceNumber);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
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
        // Returns the pooled statement only once the Callable itself is finalized, since every
        // re-run of call() reuses the bound arguments.
        _statement.release();
      }
    });
  }
}
