/*
 * Maps Trouble objects to rows of trouble_table: insert, update and delete by id, bulk delete by
 * parentDeviceNumber, and reads of all troubles or one device's troubles. Each write binds the
 * object's fields into a prepared statement and runs it inside its own transaction, which commits
 * only if the statement completes. The two readers return LiveData whose query reruns whenever
 * trouble_table changes, building each Trouble from its name resource and device number before
 * setting the id.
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

import com.zenvabex.darabon.data.db.entity.Trouble;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TroubleDao_Impl implements TroubleDao {
  private final RoomDatabase __db;

  /**
   * Uses nullif(?, 0) on the id, so a Trouble with id 0 is stored with a NULL id instead of 0. OR
   * ABORT makes a constraint conflict throw.
   */
  private final EntityInsertionAdapter<Trouble> __insertionAdapterOfTrouble;

  private final EntityDeletionOrUpdateAdapter<Trouble> __deletionAdapterOfTrouble;

  private final EntityDeletionOrUpdateAdapter<Trouble> __updateAdapterOfTrouble;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceTroubles;

  public TroubleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrouble = new EntityInsertionAdapter<Trouble>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `trouble_table` (`id`,`troubleNameStringResource`,`parentDeviceNumber`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trouble value) {
        stmt.bindLong(1, value.getId());
        // troubleNameStringResource is a non-null int, so it is bound directly with no null check.
        stmt.bindLong(2, value.getTroubleNameStringResource());
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentDeviceNumber());
        }
      }
    };
    this.__deletionAdapterOfTrouble = new EntityDeletionOrUpdateAdapter<Trouble>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes. A Trouble whose id matches no row causes no change
        // and no error.
        return "DELETE FROM `trouble_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trouble value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTrouble = new EntityDeletionOrUpdateAdapter<Trouble>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by the object's own id, which is also written back unchanged. Only
        // the name resource and device number can actually change.
        return "UPDATE OR ABORT `trouble_table` SET `id` = ?,`troubleNameStringResource` = ?,`parentDeviceNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trouble value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTroubleNameStringResource());
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentDeviceNumber());
        }
        // The fourth placeholder is the WHERE key; it repeats the id bound at position 1.
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDeviceTroubles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null device number binds SQL NULL, and "= NULL" never matches, so nothing is deleted.
        final String _query = "DELETE FROM trouble_table WHERE parentDeviceNumber = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Trouble trouble) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrouble.insert(trouble);
      // Skipped if insert threw, so endTransaction rolls back and the exception reaches the
      // caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Trouble trouble) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrouble.handle(trouble);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Trouble updatedTrouble) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrouble.handle(updatedTrouble);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceTroubles(final String parentDeviceNumber) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally block after endTransaction, so
    // the shared statement is returned even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceTroubles.acquire();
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
      __preparedStmtOfDeleteDeviceTroubles.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Trouble>> getAllTroubles() {
    final String _sql = "SELECT * FROM trouble_table ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reruns on Room's background executor after any change to trouble_table while the LiveData is
    // observed. false means no wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"trouble_table"}, false, new Callable<List<Trouble>>() {
      @Override
      public List<Trouble> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTroubleNameStringResource = CursorUtil.getColumnIndexOrThrow(_cursor, "troubleNameStringResource");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          // Empty table: the loop never runs and an empty list is returned.
          final List<Trouble> _result = new ArrayList<Trouble>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Trouble _item;
            final int _tmpTroubleNameStringResource;
            _tmpTroubleNameStringResource = _cursor.getInt(_cursorIndexOfTroubleNameStringResource);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            // The Trouble constructor has no id parameter, so the id is copied in with setId
            // afterwards.
            _item = new Trouble(_tmpTroubleNameStringResource,_tmpParentDeviceNumber);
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
        // The bound query outlives each run because every rerun reuses it. It is released only
        // when this callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Trouble>> getDeviceTroubles(final String parentDeviceNumber) {
    final String _sql = "SELECT * FROM trouble_table WHERE parentDeviceNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentDeviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound once, so the returned LiveData always tracks this one device's rows. A null argument
      // yields an empty list, since "= NULL" matches nothing.
      _statement.bindString(_argIndex, parentDeviceNumber);
    }
    // Any write to trouble_table, even one for another device, triggers a requery of this device's
    // rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"trouble_table"}, false, new Callable<List<Trouble>>() {
      @Override
      public List<Trouble> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTroubleNameStringResource = CursorUtil.getColumnIndexOrThrow(_cursor, "troubleNameStringResource");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          final List<Trouble> _result = new ArrayList<Trouble>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Trouble _item;
            final int _tmpTroubleNameStringResource;
            _tmpTroubleNameStringResource = _cursor.getInt(_cursorIndexOfTroubleNameStringResource);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            _item = new Trouble(_tmpTroubleNameStringResource,_tmpParentDeviceNumber);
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
}
