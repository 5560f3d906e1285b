/*
 * Maps WorkflowStatus rows to objects and back, through a RoomDatabase handed in by the caller.
 * Most lookups come in both a one-shot and a Flowable form: by id, by task, the default open
 * status and the default completed status. The Flowable forms re-query on each change to the
 * tables they list. Deletion happens in two steps: markAsDeleted flags rows as 'DELETED', and
 * deleteOutdated later removes only flagged rows that no Task or TaskBackup still refers to. The
 * insert adapter, the shared delete statement and the status converter are created once per
 * instance and used by every method.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.obtavio.actitime.entities.EntityStatus;
import com.obtavio.actitime.entities.WorkflowStatus;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for WorkflowStatus rows.
 */
@SuppressWarnings("unchecked")
public class WorkflowStatusDao_Impl extends WorkflowStatusDao {
  private final RoomDatabase __db;

  /**
   * Shared by both insertOrReplace overloads; it binds one WorkflowStatus per execution.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWorkflowStatus;

  /**
   * Compiled once and lent out on each deleteOutdated call, then returned afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutdated;

  /**
   * Turns EntityStatus into the stored status text and back; the status filters in the queries
   * below compare that text with literals such as 'NORMAL', 'DELETED' and 'UNKNOWN'.
   */
  private final Converters __converters = new Converters();

  public WorkflowStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkflowStatus = new EntityInsertionAdapter<WorkflowStatus>(__db) {
      @Override
      public String createQuery() {
        // A row colliding on a unique or primary key is replaced with the new values, which is how
        // a status list that was fetched again overwrites stale copies.
        return "INSERT OR REPLACE INTO `WorkflowStatus`(`id`,`name`,`colorId`,`isCompleted`,`position`,`status`) VALUES (?,?,?,?,?,?)";
      }

      // Positions 1 to 6 follow the INSERT column order: id, name, colorId, isCompleted, position,
      // status.
      @Override
      public void bind(SupportSQLiteStatement stmt, WorkflowStatus value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getColorId());
        final int _tmp;
        // isCompleted is stored as 1 or 0. The default-status queries filter on exactly these
        // values, so a non-zero value other than 1 would be missed by isCompleted = 1.
        _tmp = value.isCompleted() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getPosition());
        final String _tmp_1;
        // A null result from the converter is bound as NULL, because bindString does not take
        // null.
        _tmp_1 = __converters.fromEntityStatus(value.getStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteOutdated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows already flagged 'DELETED' are candidates. They are removed only when neither a
        // Task nor a TaskBackup row still names them in workflowStatusId. Example: a DELETED
        // status still referenced by one backup stays until that backup is gone.
        final String _query = "DELETE FROM WorkflowStatus WHERE status = 'DELETED'\n"
            + "            AND NOT EXISTS (SELECT * FROM Task WHERE Task.workflowStatusId = WorkflowStatus.id)\n"
            + "            AND NOT EXISTS (SELECT * FROM TaskBackup WHERE TaskBackup.workflowStatusId = WorkflowStatus.id)";
        return _query;
      }
    };
  }

  /**
   * Emits the statuses marked 'NORMAL' in ascending position, re-querying after every
   * WorkflowStatus change; rows flagged DELETED or UNKNOWN are left out.
   */
  @Override
  public Flowable<List<WorkflowStatus>> getVisibleWorkflowStatusesFlowable() {
    final String _sql = "select * from WorkflowStatus where status = 'NORMAL' order by position";
    // Zero arguments are bound, since the status filter is a literal in the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns on each change to the WorkflowStatus table, reusing the same statement
    // each time.
    return RxRoom.createFlowable(__db, new String[]{"WorkflowStatus"}, new Callable<List<WorkflowStatus>>() {
      @Override
      public List<WorkflowStatus> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
          final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          // Sized from the row count, so adding the rows never has to grow the list.
          final List<WorkflowStatus> _result = new ArrayList<WorkflowStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WorkflowStatus _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpColorId;
            _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
            final boolean _tmpIsCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
            // Any stored non-zero isCompleted reads back as true.
            _tmpIsCompleted = _tmp != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final EntityStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp_1);
            _item = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays open for later re-runs and is
          // freed in finalize.
          _cursor.close();
        }
      }

      // Releasing on garbage collection keeps the statement usable for as long as the Flowable
      // might run the query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Writes the whole list in one transaction: either every row is stored, or an exception rolls
   * back the rows written so far in this call.
   */
  @Override
  public void insertOrReplace(final List<WorkflowStatus> entities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkflowStatus.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-row form of the same write; it is still wrapped in a transaction, so a failed bind or
   * insert leaves nothing behind.
   */
  @Override
  public void insertOrReplace(final WorkflowStatus entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkflowStatus.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the status with this id each time the WorkflowStatus table changes. When no row matches,
   * the callable returns null.
   */
  @Override
  public Flowable<WorkflowStatus> getByIdFlowable(final long id) {
    final String _sql = "SELECT * FROM WorkflowStatus WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Only WorkflowStatus is observed, so changes to other tables do not cause a re-query.
    return RxRoom.createFlowable(__db, new String[]{"WorkflowStatus"}, new Callable<WorkflowStatus>() {
      @Override
      public WorkflowStatus call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
          final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final WorkflowStatus _result;
          // Only the first matching row becomes the result.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpColorId;
            _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
            final boolean _tmpIsCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final EntityStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp_1);
            _result = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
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
   * Follows the task's workflowStatusId to its status. The subquery yields NULL for an unknown
   * task id, and id = NULL matches nothing, so the callable then returns null.
   */
  @Override
  public Flowable<WorkflowStatus> getByTaskIdFlowable(final long taskId) {
    final String _sql = "SELECT *\n"
        + "            FROM WorkflowStatus\n"
        + "            WHERE WorkflowStatus.id = (SELECT workflowStatusId FROM Task WHERE Task.id = ?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // Both Task and WorkflowStatus are observed, so moving a task to another status re-emits, and
    // so does editing the status row itself.
    return RxRoom.createFlowable(__db, new String[]{"Task","WorkflowStatus"}, new Callable<WorkflowStatus>() {
      @Override
      public WorkflowStatus call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
          final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final WorkflowStatus _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpColorId;
            _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
            final boolean _tmpIsCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final EntityStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp_1);
            _result = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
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
   * Picks the completed status with the lowest position. In SQLite, a bare * next to MIN() takes
   * its column values from the row that holds the minimum. Example: completed rows at positions 5
   * and 2 give the row at 2.
   */
  @Override
  public Flowable<WorkflowStatus> getDefaultCompletedFlowable() {
    final String _sql = "SELECT *, MIN(position) \n"
        + "            FROM WorkflowStatus \n"
        + "            WHERE `isCompleted` = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"WorkflowStatus"}, new Callable<WorkflowStatus>() {
      @Override
      public WorkflowStatus call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // The extra MIN(position) result column has no name matching these lookups, so only the
          // real table columns are read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
          final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final WorkflowStatus _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpColorId;
            _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
            final boolean _tmpIsCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final EntityStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp_1);
            _result = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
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
   * Same bare-column MIN selection as the completed variant, but over rows with isCompleted = 0:
   * the first open status by position, re-emitted on WorkflowStatus changes.
   */
  @Override
  public Flowable<WorkflowStatus> getDefaultFlowable() {
    final String _sql = "SELECT *, MIN(position)\n"
        + "            FROM WorkflowStatus\n"
        + "            WHERE `isCompleted` = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"WorkflowStatus"}, new Callable<WorkflowStatus>() {
      @Override
      public WorkflowStatus call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
          final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final WorkflowStatus _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpColorId;
            _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
            final boolean _tmpIsCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
            _tmpIsCompleted = _tmp != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final EntityStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp_1);
            _result = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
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
   * One-shot form of getDefaultFlowable; it runs on the calling thread and frees its cursor and
   * statement before returning.
   */
  @Override
  public WorkflowStatus getDefault() {
    final String _sql = "SELECT *, MIN(position)\n"
        + "            FROM WorkflowStatus\n"
        + "            WHERE `isCompleted` = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Even with the MIN aggregate, the row is decoded column by column exactly as in the plain
      // queries.
      final WorkflowStatus _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpColorId;
        _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
        final boolean _tmpIsCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        _result = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The statement is released here, unlike in the Flowable forms, because the query will not
      // run again.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One-shot form of getDefaultCompletedFlowable: the completed status with the lowest position,
   * read once.
   */
  @Override
  public WorkflowStatus getDefaultCompleted() {
    final String _sql = "SELECT *, MIN(position) \n"
        + "            FROM WorkflowStatus \n"
        + "            WHERE `isCompleted` = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final WorkflowStatus _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpColorId;
        _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
        final boolean _tmpIsCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        _result = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One-shot form of getByTaskIdFlowable; a task id with no Task row gives null.
   */
  @Override
  public WorkflowStatus getByTaskId(final long taskId) {
    final String _sql = "SELECT *\n"
        + "            FROM WorkflowStatus\n"
        + "            WHERE WorkflowStatus.id = (SELECT workflowStatusId FROM Task WHERE Task.id = ?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final WorkflowStatus _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpColorId;
        _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
        final boolean _tmpIsCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        _result = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the status with this id, or null when there is none.
   */
  @Override
  public WorkflowStatus getById(final long id) {
    final String _sql = "SELECT * FROM WorkflowStatus WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final WorkflowStatus _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpColorId;
        _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
        final boolean _tmpIsCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        _result = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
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
  public boolean isExists(final long id) {
    // COUNT(*) always returns a single row, so the result is true exactly when at least one row
    // has this id.
    final String _sql = "SELECT COUNT(*) FROM WorkflowStatus WHERE id = ?";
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
   * Reports whether any stored row has status 'UNKNOWN'; for example, a count of 2 gives true.
   */
  @Override
  public boolean isUnknownExists() {
    final String _sql = "SELECT COUNT(*) FROM WorkflowStatus WHERE status = 'UNKNOWN'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
   * Returns every row whatever its status, including ones flagged 'DELETED' or 'UNKNOWN', unlike
   * the visible-status query.
   */
  @Override
  public List<WorkflowStatus> getAll() {
    final String _sql = "SELECT * FROM WorkflowStatus";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("isCompleted");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final List<WorkflowStatus> _result = new ArrayList<WorkflowStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WorkflowStatus _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpColorId;
        _tmpColorId = _cursor.getInt(_cursorIndexOfColorId);
        final boolean _tmpIsCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        _item = new WorkflowStatus(_tmpId,_tmpName,_tmpColorId,_tmpIsCompleted,_tmpPosition,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteOutdated() {
    // The statement is borrowed before the transaction begins and given back in finally, after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutdated.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOutdated.release(_stmt);
    }
  }

  /**
   * Flags the given ids as 'DELETED' without removing them; deleteOutdated later removes the
   * flagged ones that nothing refers to.
   */
  @Override
  public void markAsDeleted(final List<Long> ids) {
    // The SQL is built per call because the number of placeholders depends on the list size. That
    // is also why this does not use a shared compiled statement.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE WorkflowStatus SET status = 'DELETED' WHERE id IN (");
    final int _inputSize = ids.size();
    // One ? per id. Example: ids [4, 9, 12] give "... WHERE id IN (?,?,?)", and the loop below
    // binds 4, 9 and 12 to positions 1, 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element is bound as NULL, which matches no row under IN, so it flags nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // The index advances for null elements too, keeping each later id on its own placeholder.
      _argIndex ++;
    }
    // The update runs in a transaction, so either all listed rows are flagged or, if the update
    // throws, none are.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
