/*
 * Stores, changes and reads zones in zone_table, where parentDeviceNumber ties each zone to a
 * device. The constructor builds four statement holders once. insert, delete, update and
 * deleteDeviceZones run them inside a transaction on the shared RoomDatabase. The two reads bind
 * their arguments and return LiveData whose query reruns when zone_table is invalidated, so a
 * write through this class refreshes the observers. None of the methods may be called while a
 * suspending transaction is open, which each write method checks first.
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

import com.zenvabex.darabon.data.db.entity.Zone;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for zone_table. Each write runs in its own transaction. Each read maps every row into a
 * Zone and sets the id after the constructor runs.
 */
public final class ZoneDao_Impl implements ZoneDao {
  /**
   * The one database that every statement holder and transaction in this class uses.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT means an id that already exists raises a constraint error instead of replacing
   * the row.
   */
  private final EntityInsertionAdapter<Zone> __insertionAdapterOfZone;

  private final EntityDeletionOrUpdateAdapter<Zone> __deletionAdapterOfZone;

  private final EntityDeletionOrUpdateAdapter<Zone> __updateAdapterOfZone;

  /**
   * One compiled statement is reused across calls, so each acquire must be paired with a release,
   * as deleteDeviceZones does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceZones;

  public ZoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfZone = new EntityInsertionAdapter<Zone>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so a Zone not yet saved gets a new key.
        return "INSERT OR ABORT INTO `zone_table` (`id`,`zoneName`,`zoneNumber`,`zoneStatus`,`parentDeviceNumber`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Zone value) {
        // An id of 0 becomes NULL through nullif and gets a fresh key. An id of 7 is stored as 7,
        // or aborts if row 7 exists.
        stmt.bindLong(1, value.getId());
        // A null name is bound as SQL NULL, because bindString does not take null.
        if (value.getZoneName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getZoneName());
        }
        stmt.bindLong(3, value.getZoneNumber());
        stmt.bindLong(4, value.getZoneStatus());
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParentDeviceNumber());
        }
      }
    };
    this.__deletionAdapterOfZone = new EntityDeletionOrUpdateAdapter<Zone>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `zone_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Zone value) {
        // Only the id is used, so the other fields of the passed Zone do not matter. An id with no
        // row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfZone = new EntityDeletionOrUpdateAdapter<Zone>(__db) {
      @Override
      public String createQuery() {
        // The row is picked by id (position 6); every other column is rewritten.
        return "UPDATE OR ABORT `zone_table` SET `id` = ?,`zoneName` = ?,`zoneNumber` = ?,`zoneStatus` = ?,`parentDeviceNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Zone value) {
        stmt.bindLong(1, value.getId());
        if (value.getZoneName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getZoneName());
        }
        stmt.bindLong(3, value.getZoneNumber());
        stmt.bindLong(4, value.getZoneStatus());
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParentDeviceNumber());
        }
        // Because position 1 sets id to this same value, update never changes a zone's key. A Zone
        // whose id has no row changes nothing.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteDeviceZones = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM zone_table WHERE parentDeviceNumber = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Zone zone) {
    // Throws instead of blocking when a suspending transaction is open on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On an abort this throws before setTransactionSuccessful, so endTransaction rolls the
      // transaction back and nothing is kept.
      __insertionAdapterOfZone.insert(zone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Zone zone) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is discarded, so a missing row looks the
      // same as a deleted one.
      __deletionAdapterOfZone.handle(zone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Zone zone) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfZone.handle(zone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceZones(final String deviceNumber) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction begins. The finally block releases the
    // statement for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceZones.acquire();
    int _argIndex = 1;
    // A null deviceNumber binds NULL, and "parentDeviceNumber = NULL" is never true in SQL, so
    // nothing is deleted. Zones without a parent cannot be removed this way.
    if (deviceNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceNumber);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceZones.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Zone>> getAllZones(final String deviceNumber) {
    final String _sql = "SELECT * FROM zone_table WHERE parentDeviceNumber = ?";
    // Takes a pooled query with one argument slot. The callback below keeps it for as long as the
    // LiveData lives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteDeviceZones, a null deviceNumber matches no row, so observers get an empty list.
    if (deviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceNumber);
    }
    // The query reruns whenever zone_table is invalidated, so the statement is released only in
    // finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"zone_table"}, false, new Callable<List<Zone>>() {
      @Override
      public List<Zone> call() throws Exception {
        // The cursor reads from the database directly, not from a copy, and is closed in the
        // finally block whatever happens.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column's index is looked up once by name, so the column order of SELECT * does
          // not matter. A missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfZoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneName");
          final int _cursorIndexOfZoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneNumber");
          final int _cursorIndexOfZoneStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneStatus");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          // The list is sized to the row count, so it never grows while rows are added.
          final List<Zone> _result = new ArrayList<Zone>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Zone _item;
            final String _tmpZoneName;
            // getString gives null for a NULL cell. getInt gives 0 for a NULL zoneNumber or
            // zoneStatus.
            _tmpZoneName = _cursor.getString(_cursorIndexOfZoneName);
            final int _tmpZoneNumber;
            _tmpZoneNumber = _cursor.getInt(_cursorIndexOfZoneNumber);
            final int _tmpZoneStatus;
            _tmpZoneStatus = _cursor.getInt(_cursorIndexOfZoneStatus);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            _item = new Zone(_tmpZoneName,_tmpZoneNumber,_tmpZoneStatus,_tmpParentDeviceNumber);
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
  public LiveData<Zone> getZoneByNumber(final String zoneName, final String deviceNumber) {
    // Zones are matched on zoneName and parentDeviceNumber. A null in either one matches nothing,
    // so the LiveData value is null.
    final String _sql = "SELECT * FROM zone_table WHERE zoneName = ? AND parentDeviceNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (zoneName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, zoneName);
    }
    _argIndex = 2;
    if (deviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceNumber);
    }
    // The false flag means the query runs outside a transaction. zone_table is the only table
    // watched, so changes elsewhere do not rerun it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"zone_table"}, false, new Callable<Zone>() {
      @Override
      public Zone call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The same lookups by column name as in getAllZones, so both reads build a Zone in the
          // same way.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfZoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneName");
          final int _cursorIndexOfZoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneNumber");
          final int _cursorIndexOfZoneStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneStatus");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          final Zone _result;
          // Only the first matching row is used. With no match, the LiveData value is null.
          if(_cursor.moveToFirst()) {
            final String _tmpZoneName;
            _tmpZoneName = _cursor.getString(_cursorIndexOfZoneName);
            final int _tmpZoneNumber;
            _tmpZoneNumber = _cursor.getInt(_cursorIndexOfZoneNumber);
            final int _tmpZoneStatus;
            _tmpZoneStatus = _cursor.getInt(_cursorIndexOfZoneStatus);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            _result = new Zone(_tmpZoneName,_tmpZoneNumber,_tmpZoneStatus,_tmpParentDeviceNumber);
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
}
