/*
 * Defines an SQLite schema of seven tables, checks an existing database against it on open, and
 * hands out one data-access object per table. createOpenHelper wires a RoomOpenHelper delegate
 * into the configured open-helper factory. The delegate creates, drops, validates and opens the
 * tables. createInvalidationTracker registers the same seven table names so that writes can be
 * observed. clearAllTables empties every table in one transaction, and the lazily created DAO
 * fields share this instance as their database.
 */
package com.zenvabex.darabon.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zenvabex.darabon.data.db.dao.DaraLogDao;
import com.zenvabex.darabon.data.db.dao.DaraLogDao_Impl;
import com.zenvabex.darabon.data.db.dao.DeviceDao;
import com.zenvabex.darabon.data.db.dao.DeviceDao_Impl;
import com.zenvabex.darabon.data.db.dao.LabelDao;
import com.zenvabex.darabon.data.db.dao.LabelDao_Impl;
import com.zenvabex.darabon.data.db.dao.PartitionDao;
import com.zenvabex.darabon.data.db.dao.PartitionDao_Impl;
import com.zenvabex.darabon.data.db.dao.PgmDao;
import com.zenvabex.darabon.data.db.dao.PgmDao_Impl;
import com.zenvabex.darabon.data.db.dao.TroubleDao;
import com.zenvabex.darabon.data.db.dao.TroubleDao_Impl;
import com.zenvabex.darabon.data.db.dao.ZoneDao;
import com.zenvabex.darabon.data.db.dao.ZoneDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class. Each DAO accessor builds its implementation on first use and returns
 * that same instance afterwards.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaraDatabase_Impl extends DaraDatabase {
  // Null until deviceDao() first runs. It is volatile so the unlocked fast-path read in the
  // accessor sees a fully constructed object. The six DAO fields below follow the same rule with
  // their own accessors.
  private volatile DeviceDao _deviceDao;

  private volatile PgmDao _pgmDao;

  private volatile ZoneDao _zoneDao;

  private volatile DaraLogDao _daraLogDao;

  private volatile PartitionDao _partitionDao;

  private volatile TroubleDao _troubleDao;

  private volatile LabelDao _labelDao;

  // Called by the superclass to obtain the helper that opens the file. The schema logic lives in
  // the anonymous delegate, and the configuration supplies the context, file name and factory.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate reports schema version 1. The two strings after it are handed to RoomOpenHelper
    // as well; the first matches the value that createAllTables writes into room_master_table,
    // which lets an existing file be recognised as holding this same schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table uses an AUTOINCREMENT integer id, and every other column is NOT NULL. No
        // foreign key or index links the parentDeviceNumber columns to device_table, so any such
        // relation is kept only by the code that writes the rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceName` TEXT NOT NULL, `deviceSerial` TEXT NOT NULL, `phoneNumber1` TEXT NOT NULL, `phoneNumber2` TEXT NOT NULL, `operator` INTEGER NOT NULL, `password` TEXT NOT NULL, `hasTrouble` INTEGER NOT NULL, `deviceCharge` INTEGER NOT NULL, `signalStrength` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `zone_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `zoneName` TEXT NOT NULL, `zoneNumber` INTEGER NOT NULL, `zoneStatus` INTEGER NOT NULL, `parentDeviceNumber` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pgm_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pgmName` TEXT NOT NULL, `pgmNumber` INTEGER NOT NULL, `pgmStatus` INTEGER NOT NULL, `parentDeviceNumber` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `logs_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `action` TEXT NOT NULL, `locationType` TEXT NOT NULL, `locationNumber` TEXT NOT NULL, `deviceNumber` TEXT NOT NULL, `description` INTEGER NOT NULL, `eventNumber` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `partition_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `partitionName` TEXT NOT NULL, `partitionStatusCode` INTEGER NOT NULL, `partitionSecondParam` INTEGER NOT NULL, `partitionThirdParam` INTEGER NOT NULL, `parentDeviceNumber` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trouble_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `troubleNameStringResource` INTEGER NOT NULL, `parentDeviceNumber` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `label_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `labelText` TEXT NOT NULL, `locale` TEXT NOT NULL, `rowNumber` TEXT NOT NULL, `type` TEXT NOT NULL, `parentDeviceNumber` TEXT NOT NULL)");
        // Bookkeeping table with one row. INSERT OR REPLACE with the fixed id 42 overwrites that
        // row instead of adding another, so repeated creation still leaves a single hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6d91f2fea6285c0062e5a56cc81804d')");
      }

      // Drops the seven entity tables but keeps room_master_table. Registered callbacks are then
      // told that a destructive migration happened.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `device_table`");
        _db.execSQL("DROP TABLE IF EXISTS `zone_table`");
        _db.execSQL("DROP TABLE IF EXISTS `pgm_table`");
        _db.execSQL("DROP TABLE IF EXISTS `logs_table`");
        _db.execSQL("DROP TABLE IF EXISTS `partition_table`");
        _db.execSQL("DROP TABLE IF EXISTS `trouble_table`");
        _db.execSQL("DROP TABLE IF EXISTS `label_table`");
        // mCallbacks is null when no callbacks were registered. The size is read once before the
        // loop, so the count is fixed for this pass.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open handle is stored before anything else, because the invalidation tracker and the
        // callbacks that follow may use it.
        mDatabase = _db;
        // The tracker is set up before user callbacks run, so it is ready by the time they touch
        // the tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before migration steps change the schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after migration; the invalidation tracker declares an empty
      // shadow-table map.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the live schema with the expected one table by table, in the order device, zone,
      // pgm, logs, partition, trouble, label. The first mismatch returns a failed result with both
      // descriptions. A success result comes back only after all seven match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // The initial capacity equals the column count, 10 here.
        final HashMap<String, TableInfo.Column> _columnsDeviceTable = new HashMap<String, TableInfo.Column>(10);
        // Arguments are name, type affinity, notNull, primary-key position and default value. Only
        // id has position 1; every other column uses 0, meaning it is not part of the key.
        _columnsDeviceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("deviceName", new TableInfo.Column("deviceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("phoneNumber1", new TableInfo.Column("phoneNumber1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("phoneNumber2", new TableInfo.Column("phoneNumber2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("operator", new TableInfo.Column("operator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("hasTrouble", new TableInfo.Column("hasTrouble", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("deviceCharge", new TableInfo.Column("deviceCharge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTable.put("signalStrength", new TableInfo.Column("signalStrength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty expected sets: a foreign key or index found in the live table makes the comparison
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceTable = new TableInfo("device_table", _columnsDeviceTable, _foreignKeysDeviceTable, _indicesDeviceTable);
        // Reads the real column, foreign-key and index details of the table from the open
        // database.
        final TableInfo _existingDeviceTable = TableInfo.read(_db, "device_table");
        // Any column that differs in name, type, nullability or key position makes the two
        // TableInfo values unequal.
        if (! _infoDeviceTable.equals(_existingDeviceTable)) {
          // The message gives the table with its entity class, then the expected and found dumps,
          // so a maintainer can compare them directly.
          return new RoomOpenHelper.ValidationResult(false, "device_table(com.zenvabex.darabon.data.db.entity.Device).\n"
                  + " Expected:\n" + _infoDeviceTable + "\n"
                  + " Found:\n" + _existingDeviceTable);
        }
        // zone_table: five columns, with numeric zoneNumber and zoneStatus and a text
        // parentDeviceNumber.
        final HashMap<String, TableInfo.Column> _columnsZoneTable = new HashMap<String, TableInfo.Column>(5);
        _columnsZoneTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZoneTable.put("zoneName", new TableInfo.Column("zoneName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZoneTable.put("zoneNumber", new TableInfo.Column("zoneNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZoneTable.put("zoneStatus", new TableInfo.Column("zoneStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZoneTable.put("parentDeviceNumber", new TableInfo.Column("parentDeviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZoneTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZoneTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZoneTable = new TableInfo("zone_table", _columnsZoneTable, _foreignKeysZoneTable, _indicesZoneTable);
        final TableInfo _existingZoneTable = TableInfo.read(_db, "zone_table");
        if (! _infoZoneTable.equals(_existingZoneTable)) {
          return new RoomOpenHelper.ValidationResult(false, "zone_table(com.zenvabex.darabon.data.db.entity.Zone).\n"
                  + " Expected:\n" + _infoZoneTable + "\n"
                  + " Found:\n" + _existingZoneTable);
        }
        // pgm_table has the same shape as zone_table under different column names.
        final HashMap<String, TableInfo.Column> _columnsPgmTable = new HashMap<String, TableInfo.Column>(5);
        _columnsPgmTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPgmTable.put("pgmName", new TableInfo.Column("pgmName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPgmTable.put("pgmNumber", new TableInfo.Column("pgmNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPgmTable.put("pgmStatus", new TableInfo.Column("pgmStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPgmTable.put("parentDeviceNumber", new TableInfo.Column("parentDeviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPgmTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPgmTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPgmTable = new TableInfo("pgm_table", _columnsPgmTable, _foreignKeysPgmTable, _indicesPgmTable);
        final TableInfo _existingPgmTable = TableInfo.read(_db, "pgm_table");
        if (! _infoPgmTable.equals(_existingPgmTable)) {
          return new RoomOpenHelper.ValidationResult(false, "pgm_table(com.zenvabex.darabon.data.db.entity.Pgm).\n"
                  + " Expected:\n" + _infoPgmTable + "\n"
                  + " Found:\n" + _existingPgmTable);
        }
        // logs_table: eight columns. Here description is expected as INTEGER, not TEXT, so a text
        // column of that name fails validation.
        final HashMap<String, TableInfo.Column> _columnsLogsTable = new HashMap<String, TableInfo.Column>(8);
        _columnsLogsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogsTable.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogsTable.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogsTable.put("locationType", new TableInfo.Column("locationType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogsTable.put("locationNumber", new TableInfo.Column("locationNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogsTable.put("deviceNumber", new TableInfo.Column("deviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogsTable.put("description", new TableInfo.Column("description", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogsTable.put("eventNumber", new TableInfo.Column("eventNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogsTable = new TableInfo("logs_table", _columnsLogsTable, _foreignKeysLogsTable, _indicesLogsTable);
        final TableInfo _existingLogsTable = TableInfo.read(_db, "logs_table");
        if (! _infoLogsTable.equals(_existingLogsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "logs_table(com.zenvabex.darabon.data.db.entity.DaraLog).\n"
                  + " Expected:\n" + _infoLogsTable + "\n"
                  + " Found:\n" + _existingLogsTable);
        }
        // partition_table: three integer status or parameter columns besides the name and parent
        // reference.
        final HashMap<String, TableInfo.Column> _columnsPartitionTable = new HashMap<String, TableInfo.Column>(6);
        _columnsPartitionTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionTable.put("partitionName", new TableInfo.Column("partitionName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionTable.put("partitionStatusCode", new TableInfo.Column("partitionStatusCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionTable.put("partitionSecondParam", new TableInfo.Column("partitionSecondParam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionTable.put("partitionThirdParam", new TableInfo.Column("partitionThirdParam", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartitionTable.put("parentDeviceNumber", new TableInfo.Column("parentDeviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartitionTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPartitionTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPartitionTable = new TableInfo("partition_table", _columnsPartitionTable, _foreignKeysPartitionTable, _indicesPartitionTable);
        final TableInfo _existingPartitionTable = TableInfo.read(_db, "partition_table");
        if (! _infoPartitionTable.equals(_existingPartitionTable)) {
          return new RoomOpenHelper.ValidationResult(false, "partition_table(com.zenvabex.darabon.data.db.entity.Partition).\n"
                  + " Expected:\n" + _infoPartitionTable + "\n"
                  + " Found:\n" + _existingPartitionTable);
        }
        // trouble_table is the smallest check, with three columns and an integer
        // troubleNameStringResource.
        final HashMap<String, TableInfo.Column> _columnsTroubleTable = new HashMap<String, TableInfo.Column>(3);
        _columnsTroubleTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTroubleTable.put("troubleNameStringResource", new TableInfo.Column("troubleNameStringResource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTroubleTable.put("parentDeviceNumber", new TableInfo.Column("parentDeviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTroubleTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTroubleTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTroubleTable = new TableInfo("trouble_table", _columnsTroubleTable, _foreignKeysTroubleTable, _indicesTroubleTable);
        final TableInfo _existingTroubleTable = TableInfo.read(_db, "trouble_table");
        if (! _infoTroubleTable.equals(_existingTroubleTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trouble_table(com.zenvabex.darabon.data.db.entity.Trouble).\n"
                  + " Expected:\n" + _infoTroubleTable + "\n"
                  + " Found:\n" + _existingTroubleTable);
        }
        // label_table: every column except id is TEXT, including rowNumber.
        final HashMap<String, TableInfo.Column> _columnsLabelTable = new HashMap<String, TableInfo.Column>(6);
        _columnsLabelTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("labelText", new TableInfo.Column("labelText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("rowNumber", new TableInfo.Column("rowNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelTable.put("parentDeviceNumber", new TableInfo.Column("parentDeviceNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLabelTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLabelTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLabelTable = new TableInfo("label_table", _columnsLabelTable, _foreignKeysLabelTable, _indicesLabelTable);
        final TableInfo _existingLabelTable = TableInfo.read(_db, "label_table");
        if (! _infoLabelTable.equals(_existingLabelTable)) {
          return new RoomOpenHelper.ValidationResult(false, "label_table(com.zenvabex.darabon.data.db.entity.Label).\n"
                  + " Expected:\n" + _infoLabelTable + "\n"
                  + " Found:\n" + _existingLabelTable);
        }
        // Reached only when all seven tables compared equal.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b6d91f2fea6285c0062e5a56cc81804d", "1dd1ae18260c5fafb9853798eaabefbe");
    // Combines the application context, the database name from the configuration and the callback
    // built above into the helper's configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory in the configuration decides which SupportSQLiteOpenHelper implementation is
    // created, and it is returned unopened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The seven names passed here are the tables whose changes the tracker reports. Both maps are
  // empty, since no FTS shadow tables or views are declared.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_table","zone_table","pgm_table","logs_table","partition_table","trouble_table","label_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, so the deletes and VACUUM below never block the UI.
    super.assertNotMainThread();
    // Opens or reuses a writable connection before the transaction starts.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Started through the superclass so the database's own transaction handling applies. All
      // seven deletes then commit together or not at all.
      super.beginTransaction();
      // A DELETE without WHERE removes every row. SQLite keeps the AUTOINCREMENT counters, so
      // after clearing, new ids continue above the old maximum; for example, if 57 was the largest
      // id, the next insert gets 58.
      _db.execSQL("DELETE FROM `device_table`");
      _db.execSQL("DELETE FROM `zone_table`");
      _db.execSQL("DELETE FROM `pgm_table`");
      _db.execSQL("DELETE FROM `logs_table`");
      _db.execSQL("DELETE FROM `partition_table`");
      _db.execSQL("DELETE FROM `trouble_table`");
      _db.execSQL("DELETE FROM `label_table`");
      // Without this mark, endTransaction rolls back, and the tables keep their rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, even when a DELETE throws.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. This check skips it when an outer transaction is
      // still open on the connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The first test avoids locking once the DAO exists, and the
  // second test under the lock stops two racing threads from each building one. For example, if
  // threads A and B both see null, A creates the instance inside the lock, then B enters, finds it
  // set and returns A's instance.
  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  // Same lazy pattern, producing one PgmDao_Impl bound to this database.
  @Override
  public PgmDao pgmDao() {
    if (_pgmDao != null) {
      return _pgmDao;
    } else {
      synchronized(this) {
        if(_pgmDao == null) {
          _pgmDao = new PgmDao_Impl(this);
        }
        return _pgmDao;
      }
    }
  }

  // Returns the single ZoneDao_Impl, creating it under the instance lock only on first demand.
  @Override
  public ZoneDao zoneDao() {
    if (_zoneDao != null) {
      return _zoneDao;
    } else {
      synchronized(this) {
        if(_zoneDao == null) {
          _zoneDao = new ZoneDao_Impl(this);
        }
        return _zoneDao;
      }
    }
  }

  // The DAO for logs_table, created once and then returned without locking.
  @Override
  public DaraLogDao daraLogDao() {
    if (_daraLogDao != null) {
      return _daraLogDao;
    } else {
      synchronized(this) {
        if(_daraLogDao == null) {
          _daraLogDao = new DaraLogDao_Impl(this);
        }
        return _daraLogDao;
      }
    }
  }

  // The lock is shared with the other accessors, so a first call here can briefly wait on another
  // DAO being created.
  @Override
  public PartitionDao partitionDao() {
    if (_partitionDao != null) {
      return _partitionDao;
    } else {
      synchronized(this) {
        if(_partitionDao == null) {
          _partitionDao = new PartitionDao_Impl(this);
        }
        return _partitionDao;
      }
    }
  }

  // Lazily builds the TroubleDao_Impl; later calls read the volatile field only.
  @Override
  public TroubleDao troubleDao() {
    if (_troubleDao != null) {
      return _troubleDao;
    } else {
      synchronized(this) {
        if(_troubleDao == null) {
          _troubleDao = new TroubleDao_Impl(this);
        }
        return _troubleDao;
      }
    }
  }

  // The last accessor, with the same once-only creation for the label table's DAO.
  @Override
  public LabelDao labelDao() {
    if (_labelDao != null) {
      return _labelDao;
    } else {
      synchronized(this) {
        if(_labelDao == null) {
          _labelDao = new LabelDao_Impl(this);
        }
        return _labelDao;
      }
    }
  }
}
