/*
 * Stores, changes and reads Device rows in device_table through the RoomDatabase passed to the
 * constructor. Writes go through three adapters built once in the constructor, and each write runs
 * in its own transaction. Reads come in two forms. getAllDevices and getLiveDevice return LiveData
 * whose query runs again whenever device_table changes, while getAllDevicesRuntime and getDevice
 * query once and return directly. Every reader maps a cursor row the same way: it turns the stored
 * 0/1 hasTrouble back into a boolean and sets id after building the Device.
 */
package com.zenvabex.darabon.data.db.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvabex.darabon.data.db.entity.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  private final RoomDatabase __db;

  // Insert statement for a Device; it binds the same ten columns, in the same order, as the update
  // adapter below.
  private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  private final EntityDeletionOrUpdateAdapter<Device> __deletionAdapterOfDevice;

  private final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a Device with id 0 writes NULL to id while one
        // with id 12 writes 12. OR ABORT makes a constraint conflict throw, and the transaction
        // opened by insert is then not committed.
        return "INSERT OR ABORT INTO `device_table` (`id`,`deviceName`,`deviceSerial`,`phoneNumber1`,`phoneNumber2`,`operator`,`password`,`hasTrouble`,`deviceCharge`,`signalStrength`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        // Bind positions follow the column list, from id at 1 to signalStrength at 10; the update
        // adapter uses the same positions and adds 11 for its WHERE id.
        stmt.bindLong(1, value.getId());
        if (value.getDeviceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceName());
        }
        if (value.getDeviceSerial() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceSerial());
        }
        if (value.getPhoneNumber1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoneNumber1());
        }
        if (value.getPhoneNumber2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber2());
        }
        // operator is bound as an integer with no null branch, between the nullable phone numbers
        // and password.
        stmt.bindLong(6, value.getOperator());
        if (value.getPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPassword());
        }
        final int _tmp;
        // The boolean is stored as 1 for true and 0 for false; the readers below map any nonzero
        // value back to true.
        _tmp = value.getHasTrouble() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getDeviceCharge());
        stmt.bindLong(10, value.getSignalStrength());
      }
    };
    this.__deletionAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // Delete matches on id alone, so the other fields of the Device passed in do not affect
        // which row is removed.
        return "DELETE FROM `device_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // The id is both written in SET and used in WHERE, so the row keeps its key; a Device
        // whose id matches no row leaves the table unchanged without an error.
        return "UPDATE OR ABORT `device_table` SET `id` = ?,`deviceName` = ?,`deviceSerial` = ?,`phoneNumber1` = ?,`phoneNumber2` = ?,`operator` = ?,`password` = ?,`hasTrouble` = ?,`deviceCharge` = ?,`signalStrength` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        stmt.bindLong(1, value.getId());
        if (value.getDeviceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceName());
        }
        if (value.getDeviceSerial() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceSerial());
        }
        if (value.getPhoneNumber1() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoneNumber1());
        }
        if (value.getPhoneNumber2() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber2());
        }
        stmt.bindLong(6, value.getOperator());
        if (value.getPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPassword());
        }
        final int _tmp;
        _tmp = value.getHasTrouble() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getDeviceCharge());
        stmt.bindLong(10, value.getSignalStrength());
        // Position 11 feeds the WHERE clause and repeats the id from position 1, so it must be the
        // id of the row to change.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public void insert(final Device device) {
    // The order is fixed: begin, run, mark successful, end. If insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDevice.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Device device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is dropped, so callers cannot tell whether
      // any row matched.
      __deletionAdapterOfDevice.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Device device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insert, so a constraint error thrown by OR ABORT rolls the
      // update back.
      __updateAdapterOfDevice.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public LiveData<List<Device>> getAllDevices() {
    // There is no WHERE and no ORDER BY, so every row is returned in whatever order SQLite yields.
    final String _sql = "SELECT * FROM device_table ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again on every change to device_table while the LiveData is active; false
    // means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"device_table"}, false, new Callable<List<Device>>() {
      @Override
      public List<Device> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run, before the row loop, and a missing column
          // throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final int _cursorIndexOfPhoneNumber1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber1");
          final int _cursorIndexOfPhoneNumber2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber2");
          final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfHasTrouble = CursorUtil.getColumnIndexOrThrow(_cursor, "hasTrouble");
          final int _cursorIndexOfDeviceCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCharge");
          final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
          // Sized from the row count, so an empty table yields an empty list rather than null.
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpDeviceName;
            _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            final String _tmpDeviceSerial;
            _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            final String _tmpPhoneNumber1;
            _tmpPhoneNumber1 = _cursor.getString(_cursorIndexOfPhoneNumber1);
            final String _tmpPhoneNumber2;
            _tmpPhoneNumber2 = _cursor.getString(_cursorIndexOfPhoneNumber2);
            final int _tmpOperator;
            _tmpOperator = _cursor.getInt(_cursorIndexOfOperator);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            // hasTrouble is read as an int and turned into a boolean: 1 gives true, 0 gives false,
            // and any other nonzero value also gives true.
            final boolean _tmpHasTrouble;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasTrouble);
            _tmpHasTrouble = _tmp != 0;
            final int _tmpDeviceCharge;
            _tmpDeviceCharge = _cursor.getInt(_cursorIndexOfDeviceCharge);
            final int _tmpSignalStrength;
            _tmpSignalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
            final Device _item = new Device(_tmpDeviceName,_tmpDeviceSerial,_tmpPhoneNumber1,_tmpPhoneNumber2,_tmpOperator,_tmpPassword,_tmpHasTrouble,_tmpDeviceCharge,_tmpSignalStrength);
            // id is not a constructor argument, so it is applied with setId after the Device is
            // built.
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
        // Released only at finalization, because each rerun of call reuses this same statement.
        _statement.release();
      }
    });
  }

  // Blocking counterpart of getAllDevices: it runs the same query once on the calling thread and
  // returns the list directly.
  @SuppressLint("RestrictedApi")
  @Override
  public List<Device> getAllDevicesRuntime() {
    final String _sql = "SELECT * FROM device_table ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Called before the query runs, so the check on the calling context happens before any cursor
    // is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
      final int _cursorIndexOfPhoneNumber1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber1");
      final int _cursorIndexOfPhoneNumber2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber2");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfHasTrouble = CursorUtil.getColumnIndexOrThrow(_cursor, "hasTrouble");
      final int _cursorIndexOfDeviceCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCharge");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpDeviceSerial;
        _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
        final String _tmpPhoneNumber1;
        _tmpPhoneNumber1 = _cursor.getString(_cursorIndexOfPhoneNumber1);
        final String _tmpPhoneNumber2;
        _tmpPhoneNumber2 = _cursor.getString(_cursorIndexOfPhoneNumber2);
        final int _tmpOperator;
        _tmpOperator = _cursor.getInt(_cursorIndexOfOperator);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final boolean _tmpHasTrouble;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasTrouble);
        _tmpHasTrouble = _tmp != 0;
        final int _tmpDeviceCharge;
        _tmpDeviceCharge = _cursor.getInt(_cursorIndexOfDeviceCharge);
        final int _tmpSignalStrength;
        _tmpSignalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        final Device _item = new Device(_tmpDeviceName,_tmpDeviceSerial,_tmpPhoneNumber1,_tmpPhoneNumber2,_tmpOperator,_tmpPassword,_tmpHasTrouble,_tmpDeviceCharge,_tmpSignalStrength);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the statement are released here because, unlike the LiveData readers,
      // this method never reruns the query.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData holding the first device whose phoneNumber1 equals phone1, queried again on
  // each change to device_table.
  @Override
  public LiveData<Device> getLiveDevice(String phone1) {
    final String _sql = "SELECT * FROM device_table WHERE phoneNumber1 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phone1 binds NULL, and phoneNumber1 = NULL matches nothing in SQL, so the LiveData
    // then holds null.
    if (phone1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone1);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"device_table"}, false, new Callable<Device>() {
      @Override
      public Device call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final int _cursorIndexOfPhoneNumber1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber1");
          final int _cursorIndexOfPhoneNumber2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber2");
          final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfHasTrouble = CursorUtil.getColumnIndexOrThrow(_cursor, "hasTrouble");
          final int _cursorIndexOfDeviceCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCharge");
          final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
          final Device _result;
          // Only the first row is mapped. With no ORDER BY, SQLite decides which of several rows
          // sharing a phoneNumber1 comes first, and no matching row gives null.
          if(_cursor.moveToFirst()) {
            final String _tmpDeviceName;
            _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            final String _tmpDeviceSerial;
            _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            final String _tmpPhoneNumber1;
            _tmpPhoneNumber1 = _cursor.getString(_cursorIndexOfPhoneNumber1);
            final String _tmpPhoneNumber2;
            _tmpPhoneNumber2 = _cursor.getString(_cursorIndexOfPhoneNumber2);
            final int _tmpOperator;
            _tmpOperator = _cursor.getInt(_cursorIndexOfOperator);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            final boolean _tmpHasTrouble;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasTrouble);
            _tmpHasTrouble = _tmp != 0;
            final int _tmpDeviceCharge;
            _tmpDeviceCharge = _cursor.getInt(_cursorIndexOfDeviceCharge);
            final int _tmpSignalStrength;
            _tmpSignalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
            _result = new Device(_tmpDeviceName,_tmpDeviceSerial,_tmpPhoneNumber1,_tmpPhoneNumber2,_tmpOperator,_tmpPassword,_tmpHasTrouble,_tmpDeviceCharge,_tmpSignalStrength);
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
        // Kept until finalization so every rerun can reuse the bound phone number.
        _statement.release();
      }
    });
  }

  // Blocking version of getLiveDevice: one query that returns the first matching row or null.
  @Override
  public Device getDevice(String phone1) {
    final String _sql = "SELECT * FROM device_table WHERE phoneNumber1 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (phone1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
      final int _cursorIndexOfPhoneNumber1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber1");
      final int _cursorIndexOfPhoneNumber2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber2");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfHasTrouble = CursorUtil.getColumnIndexOrThrow(_cursor, "hasTrouble");
      final int _cursorIndexOfDeviceCharge = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCharge");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final Device _result;
      // moveToFirst returns false on an empty result, so an unknown phone1 returns null rather
      // than throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpDeviceName;
        _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        final String _tmpDeviceSerial;
        _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
        final String _tmpPhoneNumber1;
        _tmpPhoneNumber1 = _cursor.getString(_cursorIndexOfPhoneNumber1);
        final String _tmpPhoneNumber2;
        _tmpPhoneNumber2 = _cursor.getString(_cursorIndexOfPhoneNumber2);
        final int _tmpOperator;
        _tmpOperator = _cursor.getInt(_cursorIndexOfOperator);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final boolean _tmpHasTrouble;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasTrouble);
        _tmpHasTrouble = _tmp != 0;
        final int _tmpDeviceCharge;
        _tmpDeviceCharge = _cursor.getInt(_cursorIndexOfDeviceCharge);
        final int _tmpSignalStrength;
        _tmpSignalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        _result = new Device(_tmpDeviceName,_tmpDeviceSerial,_tmpPhoneNumber1,_tmpPhoneNumber2,_tmpOperator,_tmpPassword,_tmpHasTrouble,_tmpDeviceCharge,_tmpSignalStrength);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released at once, since this statement is not kept for reruns.
      _statement.release();
    }
  }
}
