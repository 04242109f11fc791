/*
 * Reads and writes Label rows in label_table through one RoomDatabase. The constructor builds
 * three adapters once, for insert, delete by id and update by id, and each binds a Label's fields
 * to its statement. insert, delete and update each run one adapter inside their own transaction.
 * getAllLabels returns LiveData that re-runs a full-table query whenever label_table changes,
 * while getLabel runs one filtered query at once on the calling thread. Both reads build each
 * Label from its five text columns and then set its id.
 */
package com.zenvabex.darabon.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvabex.darabon.data.db.entity.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class LabelDao_Impl implements LabelDao {
  /**
   * Every adapter, query and transaction in this class goes through this database, including
   * change tracking for the LiveData query.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Label> __insertionAdapterOfLabel;

  private final EntityDeletionOrUpdateAdapter<Label> __deletionAdapterOfLabel;

  private final EntityDeletionOrUpdateAdapter<Label> __updateAdapterOfLabel;

  public LabelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameters are numbered from 1 in the column order of the INSERT. Each nullable string is
    // bound as SQL NULL when absent instead of being passed to bindString.
    this.__insertionAdapterOfLabel = new EntityInsertionAdapter<Label>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL and any other id as given. For example, a fresh
        // Label with id 0 is stored with a NULL id, while id 5 stays 5. OR ABORT makes a
        // constraint clash fail the statement and throw.
        return "INSERT OR ABORT INTO `label_table` (`id`,`labelText`,`locale`,`rowNumber`,`type`,`parentDeviceNumber`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Label value) {
        stmt.bindLong(1, value.getId());
        if (value.getLabelText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabelText());
        }
        if (value.getLocale() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocale());
        }
        if (value.getRowNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRowNumber());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentDeviceNumber());
        }
      }
    };
    this.__deletionAdapterOfLabel = new EntityDeletionOrUpdateAdapter<Label>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed Label play no part, and
        // an id with no row deletes nothing.
        return "DELETE FROM `label_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Label value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLabel = new EntityDeletionOrUpdateAdapter<Label>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: slot 1 rewrites the id column with the same value and slot 7
        // selects the row. So an update never moves a row to another id, and a Label whose id has
        // no row changes nothing.
        return "UPDATE OR ABORT `label_table` SET `id` = ?,`labelText` = ?,`locale` = ?,`rowNumber` = ?,`type` = ?,`parentDeviceNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Label value) {
        stmt.bindLong(1, value.getId());
        if (value.getLabelText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabelText());
        }
        if (value.getLocale() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocale());
        }
        if (value.getRowNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRowNumber());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getParentDeviceNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentDeviceNumber());
        }
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public void insert(final Label label) {
    // Fails at once if called inside a suspending transaction. The write then commits only if
    // setTransactionSuccessful is reached; if the adapter throws, endTransaction in finally rolls
    // it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLabel.insert(label);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Label label) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which this method drops, so a missing row is
      // silent.
      __deletionAdapterOfLabel.handle(label);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Label label) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insert; the affected-row count from handle is dropped here
      // too.
      __updateAdapterOfLabel.handle(label);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Label>> getAllLabels() {
    final String _sql = "SELECT * FROM label_table ";
    // This pooled statement has no arguments and must outlive many runs of call(). So it is
    // returned to the pool only in finalize below, not after the first query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs call() again each time label_table is reported changed; false means each
    // run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"label_table"}, false, new Callable<List<Label>>() {
      @Override
      public List<Label> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on every run, and a missing column throws before
          // any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLabelText = CursorUtil.getColumnIndexOrThrow(_cursor, "labelText");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfRowNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "rowNumber");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
          // getCount only sizes the list up front; an empty table gives an empty list, not null.
          final List<Label> _result = new ArrayList<Label>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Label _item;
            final String _tmpLabelText;
            _tmpLabelText = _cursor.getString(_cursorIndexOfLabelText);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            final String _tmpRowNumber;
            _tmpRowNumber = _cursor.getString(_cursorIndexOfRowNumber);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpParentDeviceNumber;
            _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
            // The constructor takes only the text fields, so the id is set afterwards, read from
            // the cursor as an int.
            _item = new Label(_tmpLabelText,_tmpLocale,_tmpRowNumber,_tmpType,_tmpParentDeviceNumber);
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
  public Label getLabel(final String parentDeviceNumber, final String type,
      final String rowNumber, final String locale) {
    // Each column is compared with =, so an argument bound as NULL never matches a row, and the
    // method then returns null.
    final String _sql = "SELECT * FROM label_table WHERE (parentDeviceNumber = ? AND type = ? AND rowNumber = ? AND locale = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (parentDeviceNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentDeviceNumber);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 3;
    if (rowNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rowNumber);
    }
    _argIndex = 4;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    // Unlike getAllLabels, the query runs right away on the calling thread and blocks it.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLabelText = CursorUtil.getColumnIndexOrThrow(_cursor, "labelText");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfRowNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "rowNumber");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfParentDeviceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDeviceNumber");
      final Label _result;
      // Only the first row is read. If several rows share all four values, the others are ignored,
      // and the query has no ORDER BY to fix which row comes first.
      if(_cursor.moveToFirst()) {
        final String _tmpLabelText;
        _tmpLabelText = _cursor.getString(_cursorIndexOfLabelText);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        final String _tmpRowNumber;
        _tmpRowNumber = _cursor.getString(_cursorIndexOfRowNumber);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpParentDeviceNumber;
        _tmpParentDeviceNumber = _cursor.getString(_cursorIndexOfParentDeviceNumber);
        _result = new Label(_tmpLabelText,_tmpLocale,_tmpRowNumber,_tmpType,_tmpParentDeviceNumber);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        // No match yields null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Nothing keeps the cursor or the pooled statement after the method returns, so both are
      // closed or released here, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
