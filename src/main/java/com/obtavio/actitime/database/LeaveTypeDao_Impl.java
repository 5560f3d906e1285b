/*
 * Stores, reads and prunes LeaveType rows through Room. The constructor sets up an INSERT OR
 * REPLACE adapter and a shared delete statement, and insertOrReplace and the pruning delete each
 * run in their own transaction. getById, getByStatus and the flowable map rows with the same
 * column-by-column conversion: status passes through Converters as text, and booleans are stored
 * as 1 or 0. exists answers a presence check from a row count without building an entity.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obtavio.actitime.entities.EntityStatus;
import com.obtavio.actitime.entities.LeaveType;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class LeaveTypeDao_Impl implements LeaveTypeDao {
  private final RoomDatabase __db;

  // Holds the insert SQL and bind step for LeaveType and is built once in the constructor.
  private final EntityInsertionAdapter __insertionAdapterOfLeaveType;

  // SharedSQLiteStatement keeps one compiled delete, which the pruning method acquires and
  // releases on each call.
  private final SharedSQLiteStatement __deleteStatement;

  private final Converters __converters = new Converters();

  public LeaveTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLeaveType = new EntityInsertionAdapter<LeaveType>(__db) {
      @Override
      public String createQuery() {
        // Seven columns and seven placeholders; bind fills them by 1-based index in this order,
        // with id first.
        return "INSERT OR REPLACE INTO `LeaveType`(`id`,`status`,`name`,`iconId`,`position`,`archived`,`planned`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveType value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // Status is written as the text fromEntityStatus returns, and a null result becomes SQL
        // NULL.
        _tmp = __converters.fromEntityStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getIconId());
        stmt.bindLong(5, value.getPosition());
        final int _tmp_1;
        // archived and planned are stored as 1 for true and 0 for false, and the readers below
        // turn any nonzero value back into true.
        _tmp_1 = value.getArchived() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getPlanned() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is removed when its status is anything but 'NORMAL' or it is archived, and only if
        // no LeaveRecord row points at it through leaveTypeId. For example, status 'NORMAL' with
        // archived 0 is kept, archived 1 with no records is deleted, and archived 1 with one
        // LeaveRecord is kept. A NULL status with archived 0 is also kept, because NULL <>
        // 'NORMAL' is not true in SQL.
        final String _query = "delete from LeaveType where (status <> 'NORMAL' or archived = 1) and not exists (select * from LeaveRecord where leaveTypeId = LeaveType.id)";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(final LeaveType leaveType) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLeaveType.insert(leaveType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNonNormalOrArchivedLeaveTypesWithoutRecords() {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it is returned even if the delete throws; a throw also rolls the delete
    // back.
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  public LeaveType getById(final long leaveTypeId) {
    final String _sql = "select * from LeaveType where id = ?";
    // The query takes one argument, bound at index 1 to the requested id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, leaveTypeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfPlanned = _cursor.getColumnIndexOrThrow("planned");
      final LeaveType _result;
      // If no row has that id, moveToFirst fails and the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpIconId;
        _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_1 != 0;
        final boolean _tmpPlanned;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPlanned);
        _tmpPlanned = _tmp_2 != 0;
        // Unlike GeneralSettings, LeaveType receives its id through the constructor.
        _result = new LeaveType(_tmpId,_tmpStatus,_tmpName,_tmpIconId,_tmpPosition,_tmpArchived,_tmpPlanned);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LeaveType> getByStatus(final EntityStatus status) {
    final String _sql = "select * from LeaveType where status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    // The status is converted the same way as on insert, so the query text matches the stored
    // text; if the converter yields null, NULL is bound, and status = NULL matches no row in SQL,
    // which gives an empty list.
    _tmp = __converters.fromEntityStatus(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfPlanned = _cursor.getColumnIndexOrThrow("planned");
      // The list is sized from getCount, and moveToNext starts before the first row so every row
      // is visited; the SQL has no ORDER BY, so the list follows whatever order SQLite returns.
      final List<LeaveType> _result = new ArrayList<LeaveType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LeaveType _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpIconId;
        _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpArchived;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_2 != 0;
        final boolean _tmpPlanned;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPlanned);
        _tmpPlanned = _tmp_3 != 0;
        _item = new LeaveType(_tmpId,_tmpStatus,_tmpName,_tmpIconId,_tmpPosition,_tmpArchived,_tmpPlanned);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<LeaveType>> getActiveLeaveTypesFlowable() {
    // Only rows that are not archived and have status 'NORMAL' are returned, sorted by position in
    // ascending order.
    final String _sql = "select * from LeaveType where archived = 0 and status = 'NORMAL' order by LeaveType.position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again after any change to the LeaveType table, such as an insertOrReplace
    // or the pruning delete.
    return RxRoom.createFlowable(__db, new String[]{"LeaveType"}, new Callable<List<LeaveType>>() {
      @Override
      public List<LeaveType> call() throws Exception {
        // The query is reused across runs, so only the cursor is closed here.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
          final int _cursorIndexOfPlanned = _cursor.getColumnIndexOrThrow("planned");
          final List<LeaveType> _result = new ArrayList<LeaveType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LeaveType _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final EntityStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpIconId;
            _tmpIconId = _cursor.getInt(_cursorIndexOfIconId);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_1 != 0;
            final boolean _tmpPlanned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPlanned);
            _tmpPlanned = _tmp_2 != 0;
            _item = new LeaveType(_tmpId,_tmpStatus,_tmpName,_tmpIconId,_tmpPosition,_tmpArchived,_tmpPlanned);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query is released only when the callable itself is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public boolean exists(final long leaveTypeId) {
    // count(*) always returns exactly one row, so moveToFirst succeeds whether or not the id
    // exists, and the false branch is only a fallback.
    final String _sql = "select count(*) from LeaveType where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, leaveTypeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // A count of 0 gives false, and any positive count gives true.
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
