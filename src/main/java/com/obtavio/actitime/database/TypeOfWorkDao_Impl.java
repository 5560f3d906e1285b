/*
 * Maps rows of the TypeOfWork table to TypeOfWork objects and back, through a RoomDatabase handed
 * in by the caller. Writes go through one insert-or-replace adapter and one reusable delete
 * statement, both built in the constructor and both run inside a transaction. Reads come in two
 * forms. Synchronous methods query once, then close the cursor and release the statement. Flowable
 * methods re-run the same bound query each time the TypeOfWork table changes. Every read decodes
 * columns the same way: status text through the shared converter, 0/1 integers to booleans, and a
 * NULL rate to a null Double.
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
import com.obtavio.actitime.entities.TypeOfWork;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for TypeOfWork rows.
 */
@SuppressWarnings("unchecked")
public class TypeOfWorkDao_Impl extends TypeOfWorkDao {
  /**
   * Database that every query, statement and transaction in this class runs against; the adapter
   * and shared statement are tied to it at construction.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once per instance and reused by insertOrReplace; it binds one TypeOfWork per
   * execution.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTypeOfWork;

  /**
   * Holds one compiled copy of the cleanup DELETE, so repeated calls lend out the same statement
   * instead of recompiling it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNonNormalOrArchivedTypesOfWorkWithoutTasks;

  /**
   * Converts EntityStatus to and from the text stored in the status column, in both the write path
   * (bind) and every read path.
   */
  private final Converters __converters = new Converters();

  public TypeOfWorkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Columns are bound by 1-based position in the order of the INSERT column list: id, status,
    // name, archived, rate, position, isDefault. Reordering either side without the other would
    // store values in the wrong columns.
    this.__insertionAdapterOfTypeOfWork = new EntityInsertionAdapter<TypeOfWork>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a unique or primary key is removed and the new
        // values are written in its place, rather than the insert failing.
        return "INSERT OR REPLACE INTO `TypeOfWork`(`id`,`status`,`name`,`archived`,`rate`,`position`,`isDefault`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TypeOfWork value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The converter may yield null; that case is bound as SQL NULL, since bindString does not
        // take a null value.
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
        final int _tmp_1;
        // SQLite has no boolean type, so archived is stored as 1 or 0; readers turn any non-zero
        // back into true.
        _tmp_1 = value.getArchived() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // Rate is a boxed Double, so null is kept as SQL NULL rather than being unboxed, which
        // would throw.
        if (value.getRate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getRate());
        }
        // Position is written as-is; the normal/active query sorts on it.
        stmt.bindLong(6, value.getPosition());
        final int _tmp_2;
        // isDefault follows the same 1/0 encoding as archived; the default-list query filters on
        // isDefault = 1.
        _tmp_2 = value.isDefault() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteNonNormalOrArchivedTypesOfWorkWithoutTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is removed only when it is not plainly usable and no Task points to it. Example:
        // status 'DELETED' with no tasks is deleted; status 'NORMAL', archived 1, referenced by
        // one task is kept. A NULL status makes the status test unknown, so then only archived = 1
        // can select the row.
        final String _query = "delete from TypeOfWork where (status <> 'NORMAL' or archived = 1) and not exists (select * from Task where typeOfWorkId = TypeOfWork.id)";
        return _query;
      }
    };
  }

  /**
   * Emits a list holding the row with this id, or an empty list when none exists, instead of a
   * nullable single value.
   */
  @Override
  protected Flowable<List<TypeOfWork>> _typeOfWorkByIdListFlowable(final long id) {
    final String _sql = "select * from TypeOfWork where id = ?";
    // The statement is acquired and bound once, outside the callable, so each re-run of the query
    // reuses the same bound id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // RxRoom runs the callable at subscription and again after each change to the listed
    // TypeOfWork table, emitting a fresh list each time.
    return RxRoom.createFlowable(__db, new String[]{"TypeOfWork"}, new Callable<List<TypeOfWork>>() {
      @Override
      public List<TypeOfWork> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if a column is missing, so a schema that drops any of
          // these seven columns fails at read time instead of returning partial objects.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
          final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
          // The list is sized from the cursor's row count up front, so filling it never has to
          // grow the backing array.
          final List<TypeOfWork> _result = new ArrayList<TypeOfWork>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypeOfWork _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final EntityStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            // Any stored non-zero value reads as true, not only 1.
            _tmpArchived = _tmp_1 != 0;
            final Double _tmpRate;
            // A NULL rate is checked before reading it, so a missing rate comes back as null
            // rather than being read as a number.
            if (_cursor.isNull(_cursorIndexOfRate)) {
              _tmpRate = null;
            } else {
              _tmpRate = _cursor.getDouble(_cursorIndexOfRate);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsDefault;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_2 != 0;
            _item = new TypeOfWork(_tmpId,_tmpStatus,_tmpName,_tmpArchived,_tmpRate,_tmpPosition,_tmpIsDefault);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement must stay alive because later table
          // changes run the same query again.
          _cursor.close();
        }
      }

      // The shared query statement is given back only when this callable is garbage-collected,
      // since any future emission may still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the rows whose status is 'NORMAL' and whose archived flag is 0, sorted by ascending
   * position, and re-emits after every TypeOfWork change.
   */
  @Override
  public Flowable<List<TypeOfWork>> normalActiveTypesOfWorkFlowable() {
    final String _sql = "select * from TypeOfWork where status = 'NORMAL' and archived = 0 order by position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"TypeOfWork"}, new Callable<List<TypeOfWork>>() {
      @Override
      public List<TypeOfWork> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
          final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
          final List<TypeOfWork> _result = new ArrayList<TypeOfWork>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypeOfWork _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final EntityStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_1 != 0;
            final Double _tmpRate;
            if (_cursor.isNull(_cursorIndexOfRate)) {
              _tmpRate = null;
            } else {
              _tmpRate = _cursor.getDouble(_cursorIndexOfRate);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsDefault;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_2 != 0;
            _item = new TypeOfWork(_tmpId,_tmpStatus,_tmpName,_tmpArchived,_tmpRate,_tmpPosition,_tmpIsDefault);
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

  /**
   * Emits every row flagged isDefault = 1. The result is a list, so it may be empty or hold
   * several rows; nothing here limits it to one.
   */
  @Override
  protected Flowable<List<TypeOfWork>> _defaultTypeOfWorkListFlowable() {
    final String _sql = "select * from TypeOfWork where isDefault = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"TypeOfWork"}, new Callable<List<TypeOfWork>>() {
      @Override
      public List<TypeOfWork> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
          final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
          final List<TypeOfWork> _result = new ArrayList<TypeOfWork>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TypeOfWork _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final EntityStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_1 != 0;
            final Double _tmpRate;
            if (_cursor.isNull(_cursorIndexOfRate)) {
              _tmpRate = null;
            } else {
              _tmpRate = _cursor.getDouble(_cursorIndexOfRate);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsDefault;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_2 != 0;
            _item = new TypeOfWork(_tmpId,_tmpStatus,_tmpName,_tmpArchived,_tmpRate,_tmpPosition,_tmpIsDefault);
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
  public void insertOrReplace(final TypeOfWork entity) {
    // The insert runs inside a transaction. If it throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTypeOfWork.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row whose stored status text equals the converter's text for the given status;
   * the query runs once on the calling thread.
   */
  @Override
  public List<TypeOfWork> getByStatus(final EntityStatus status) {
    final String _sql = "select * from TypeOfWork where status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromEntityStatus(status);
    // When the converter gives null, NULL is bound. In SQL, status = NULL matches no row, so the
    // list is then empty, even if some rows have a NULL status.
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
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final List<TypeOfWork> _result = new ArrayList<TypeOfWork>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TypeOfWork _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpArchived;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_2 != 0;
        final Double _tmpRate;
        if (_cursor.isNull(_cursorIndexOfRate)) {
          _tmpRate = null;
        } else {
          _tmpRate = _cursor.getDouble(_cursorIndexOfRate);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpIsDefault;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_3 != 0;
        _item = new TypeOfWork(_tmpId,_tmpStatus,_tmpName,_tmpArchived,_tmpRate,_tmpPosition,_tmpIsDefault);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the statement are freed here, because this query never runs again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteNonNormalOrArchivedTypesOfWorkWithoutTasks() {
    // The statement is borrowed before the transaction starts, and is handed back in finally,
    // after endTransaction, so the next caller can reuse it even if the delete threw.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNonNormalOrArchivedTypesOfWorkWithoutTasks.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNonNormalOrArchivedTypesOfWorkWithoutTasks.release(_stmt);
    }
  }

  @Override
  public boolean exists(final long id) {
    // count(*) always yields exactly one row, so the result is true when the count is at least 1,
    // for example 1 for an existing id and 0 otherwise.
    final String _sql = "select count(*) from TypeOfWork where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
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

  /**
   * Returns the row with this id, or null when no row has it; id is bound as the query's only
   * argument.
   */
  @Override
  public TypeOfWork getById(final long id) {
    final String _sql = "select * from TypeOfWork where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
      final TypeOfWork _result;
      // Only the first row is read; any later rows with the same id would be ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_1 != 0;
        final Double _tmpRate;
        if (_cursor.isNull(_cursorIndexOfRate)) {
          _tmpRate = null;
        } else {
          _tmpRate = _cursor.getDouble(_cursorIndexOfRate);
        }
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpIsDefault;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_2 != 0;
        _result = new TypeOfWork(_tmpId,_tmpStatus,_tmpName,_tmpArchived,_tmpRate,_tmpPosition,_tmpIsDefault);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
