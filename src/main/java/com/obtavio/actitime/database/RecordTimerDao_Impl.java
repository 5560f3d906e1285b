/*
 * Keeps the timer rows of the RecordTimer table and reads them back, alone or joined with task and
 * leave records. Each write acquires a shared prepared statement, runs it inside a database
 * transaction and releases the statement in a finally block. Each read maps cursor columns to
 * entities through one Converters instance. Single-value reads run on the calling thread. Flowable
 * reads re-run their query whenever one of the tables they list changes. The autoStopped flag
 * splits rows into running and stopped timers: setAutoStopped flags every row, deleteAutoStopped
 * removes the flagged ones, and the running-timer queries see only unflagged rows.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obtavio.actitime.entities.Conflict;
import com.obtavio.actitime.entities.EntityStatus;
import com.obtavio.actitime.entities.LeaveRecord;
import com.obtavio.actitime.entities.RecordTimer;
import com.obtavio.actitime.entities.TaskRecord;
import com.obtavio.actitime.entities.tuples.StartedLeaveRecord;
import com.obtavio.actitime.entities.tuples.StartedTaskRecord;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;

@SuppressWarnings({"unchecked", "deprecation"})
public class RecordTimerDao_Impl extends RecordTimerDao {
  // Shared by the insertion binder and every read mapper, so a value written through a fromX
  // method is read back through the matching toX method; changing one side of a pair without the
  // other breaks round trips.
  private final Converters __converters = new Converters();

  private final RoomDatabase __db;

  // Writes whole RecordTimer rows with INSERT OR ABORT, so a row that breaks a table constraint
  // makes insert throw instead of replacing the existing row.
  private final EntityInsertionAdapter __insertionAdapterOfRecordTimer;

  // Each write statement below is compiled from a fixed query and reused; every acquire must be
  // paired with a release, or later calls cannot reuse the statement.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskRecordTimer;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLeaveRecordTimer;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAutoStopped;

  private final SharedSQLiteStatement __preparedStmtOfSetAutoStopped;

  // Builds the insertion adapter and one shared statement per write query, all tied to the same
  // database; read queries are instead acquired on each call.
  public RecordTimerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordTimer = new EntityInsertionAdapter<RecordTimer>(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders follow the column list, so bind must use indexes 1 to 7 in this
        // same order; adding a column means editing both the list and bind.
        return "INSERT OR ABORT INTO `RecordTimer`(`id`,`type`,`date`,`taskId`,`startedTimestamp`,`secondsWhenStarted`,`autoStopped`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordTimer value) {
        // The id on the entity is written as is, and the reads restore it with setId, because the
        // constructor they call takes no id.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The type is stored as the converter's string; the deletes and joins below compare this
        // column with the literals 'TASK' and 'LEAVE', so the converter's output must match them
        // exactly. A null string is stored as SQL NULL.
        _tmp = __converters.fromRecordTimerType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.fromLocalDate(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        // A null taskId is stored as NULL; such a row never matches deleteTaskRecordTimer or the
        // task joins, because taskId = ? is never true against NULL in SQL.
        if (value.getTaskId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getTaskId());
        }
        final Long _tmp_2;
        // The start instant becomes a Long through the converter; a null result is stored as NULL,
        // and the read side turns a NULL column back into a null Long before calling toInstant.
        _tmp_2 = __converters.fromInstant(value.getStartedTimestamp());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        // Primitive long, so it is always bound and never NULL.
        stmt.bindLong(6, value.getSecondsWhenStarted());
        final int _tmp_3;
        // The boolean is stored as 1 or 0; the queries test the bare column, as in where
        // autoStopped, so any non-zero value counts as stopped.
        _tmp_3 = value.getAutoStopped() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from RecordTimer";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTaskRecordTimer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only TASK rows matching both the date and the task, so a LEAVE timer on the same
        // date is left in place.
        final String _query = "delete from RecordTimer where date = ? and taskId = ? and type = 'TASK'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLeaveRecordTimer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every LEAVE row for the date whatever its taskId, so two LEAVE rows on one date
        // are both deleted.
        final String _query = "delete from RecordTimer where date = ? and type = 'LEAVE'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAutoStopped = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows flagged by setAutoStopped and keeps unflagged ones.
        final String _query = "delete from RecordTimer where autoStopped";
        return _query;
      }
    };
    this.__preparedStmtOfSetAutoStopped = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no where clause, so it flags every row, including rows already flagged; afterwards
        // getActive returns null and isTimerStarted emits false until a new row is inserted with
        // autoStopped false.
        final String _query = "update RecordTimer set autoStopped = 1";
        return _query;
      }
    };
  }

  // Runs the insert in its own transaction; if the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the insert back.
  @Override
  public void insert(RecordTimer recordTimerEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordTimer.insert(recordTimerEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The statement is acquired before the transaction starts and released after endTransaction in
    // the finally block, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // A null date is bound as NULL, and date = NULL is never true, so that call deletes nothing.
  @Override
  public void deleteTaskRecordTimer(LocalDate date, long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskRecordTimer.acquire();
    __db.beginTransaction();
    try {
      // The bind indexes follow the placeholder order in the query: index 1 is the date and index
      // 2 is the task id.
      int _argIndex = 1;
      final String _tmp;
      _tmp = __converters.fromLocalDate(date);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTaskRecordTimer.release(_stmt);
    }
  }

  // Works like deleteTaskRecordTimer with only the date bound; a null date again matches no rows.
  @Override
  public void deleteLeaveRecordTimer(LocalDate date) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLeaveRecordTimer.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      _tmp = __converters.fromLocalDate(date);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLeaveRecordTimer.release(_stmt);
    }
  }

  // Uses the same acquire, transaction and release order as delete, with the autoStopped filter
  // applied by the query.
  @Override
  public void deleteAutoStopped() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAutoStopped.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAutoStopped.release(_stmt);
    }
  }

  // Uses an update statement, but runs through executeUpdateDelete the same way as the deletes.
  @Override
  public void setAutoStopped() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAutoStopped.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAutoStopped.release(_stmt);
    }
  }

  // Returns the first unflagged row, or null when there is none; the query has no ORDER BY, so if
  // several unflagged rows exist the choice among them is up to SQLite.
  @Override
  public RecordTimer getActive() {
    final String _sql = "select * from RecordTimer where not autoStopped";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if the
      // table lacks one of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfStartedTimestamp = _cursor.getColumnIndexOrThrow("startedTimestamp");
      final int _cursorIndexOfSecondsWhenStarted = _cursor.getColumnIndexOrThrow("secondsWhenStarted");
      final int _cursorIndexOfAutoStopped = _cursor.getColumnIndexOrThrow("autoStopped");
      final RecordTimer _result;
      if(_cursor.moveToFirst()) {
        // Type and date pass through the converters straight from the stored strings, so a NULL
        // column reaches the converter as a null String.
        final RecordTimer.Type _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __converters.toRecordTimerType(_tmp);
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final Long _tmpTaskId;
        // taskId is nullable, so it is checked with isNull first; calling getLong alone would turn
        // NULL into 0.
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        final Instant _tmpStartedTimestamp;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStartedTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfStartedTimestamp);
        }
        _tmpStartedTimestamp = __converters.toInstant(_tmp_2);
        final long _tmpSecondsWhenStarted;
        _tmpSecondsWhenStarted = _cursor.getLong(_cursorIndexOfSecondsWhenStarted);
        final boolean _tmpAutoStopped;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoStopped);
        // Any non-zero stored value reads as true, matching how the queries test the column.
        _tmpAutoStopped = _tmp_3 != 0;
        _result = new RecordTimer(_tmpType,_tmpDate,_tmpTaskId,_tmpStartedTimestamp,_tmpSecondsWhenStarted,_tmpAutoStopped);
        // The id is set after construction because the constructor takes the other six columns
        // only.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both are freed even when
      // a column lookup or a converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Mirrors getActive with the filter reversed: right after setAutoStopped it returns the first of
  // the rows that were running, or null if the table was empty.
  @Override
  public RecordTimer getAutoStopped() {
    final String _sql = "select * from RecordTimer where autoStopped";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfStartedTimestamp = _cursor.getColumnIndexOrThrow("startedTimestamp");
      final int _cursorIndexOfSecondsWhenStarted = _cursor.getColumnIndexOrThrow("secondsWhenStarted");
      final int _cursorIndexOfAutoStopped = _cursor.getColumnIndexOrThrow("autoStopped");
      final RecordTimer _result;
      if(_cursor.moveToFirst()) {
        final RecordTimer.Type _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __converters.toRecordTimerType(_tmp);
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        final Instant _tmpStartedTimestamp;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStartedTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfStartedTimestamp);
        }
        _tmpStartedTimestamp = __converters.toInstant(_tmp_2);
        final long _tmpSecondsWhenStarted;
        _tmpSecondsWhenStarted = _cursor.getLong(_cursorIndexOfSecondsWhenStarted);
        final boolean _tmpAutoStopped;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAutoStopped);
        _tmpAutoStopped = _tmp_3 != 0;
        _result = new RecordTimer(_tmpType,_tmpDate,_tmpTaskId,_tmpStartedTimestamp,_tmpSecondsWhenStarted,_tmpAutoStopped);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The query is acquired once per Flowable, not per emission; the callable re-runs it each time
  // the RecordTimer table changes, so an insert or setAutoStopped triggers a new read.
  @Override
  public Flowable<RecordTimer> getAutoStoppedFlowable() {
    final String _sql = "select * from RecordTimer where autoStopped";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"RecordTimer"}, new Callable<RecordTimer>() {
      @Override
      public RecordTimer call() throws Exception {
        // The cursor is closed on every run, but the statement stays open here because later runs
        // of the same callable reuse it.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfStartedTimestamp = _cursor.getColumnIndexOrThrow("startedTimestamp");
          final int _cursorIndexOfSecondsWhenStarted = _cursor.getColumnIndexOrThrow("secondsWhenStarted");
          final int _cursorIndexOfAutoStopped = _cursor.getColumnIndexOrThrow("autoStopped");
          final RecordTimer _result;
          if(_cursor.moveToFirst()) {
            final RecordTimer.Type _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.toRecordTimerType(_tmp);
            final LocalDate _tmpDate;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp_1);
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Instant _tmpStartedTimestamp;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStartedTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfStartedTimestamp);
            }
            _tmpStartedTimestamp = __converters.toInstant(_tmp_2);
            final long _tmpSecondsWhenStarted;
            _tmpSecondsWhenStarted = _cursor.getLong(_cursorIndexOfSecondsWhenStarted);
            final boolean _tmpAutoStopped;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAutoStopped);
            _tmpAutoStopped = _tmp_3 != 0;
            _result = new RecordTimer(_tmpType,_tmpDate,_tmpTaskId,_tmpStartedTimestamp,_tmpSecondsWhenStarted,_tmpAutoStopped);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
          } else {
            // With no flagged row the callable returns null instead of a timer.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared query only once the callable is garbage collected, since every
      // emission before that depends on it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Joins each TaskRecord to the running TASK timer that has the same date and taskId and returns
  // the first match, or null. The unqualified type and autoStopped filter the joined rows, so a
  // flagged timer yields nothing.
  @Override
  public TaskRecord getStartedTaskRecord() {
    // The selected columns match the TaskRecord constructor arguments; the conflict column is
    // quoted and is read through toConflict.
    final String _sql = "select tr.date, tr.taskId, tr.seconds, tr.comment, tr.`conflict`\n"
            + "    from TaskRecord tr inner join RecordTimer rt on tr.date = rt.date and tr.taskId = rt.taskId\n"
            + "    where type = 'TASK' and not autoStopped";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final TaskRecord _result;
      if(_cursor.moveToFirst()) {
        final LocalDate _tmpDate;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final long _tmpSeconds;
        _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Conflict _tmpConflict;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_1);
        _result = new TaskRecord(_tmpDate,_tmpTaskId,_tmpSeconds,_tmpComment,_tmpConflict);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The join uses only the date, so every LeaveRecord on the running LEAVE timer's date matches
  // whatever its leaveTypeId; with two leave records on that date, this method returns whichever
  // one SQLite yields first.
  @Override
  public LeaveRecord getStartedLeaveRecord() {
    final String _sql = "select lr.date, lr.leaveTypeId, lr.seconds, lr.`conflict`\n"
            + "        from LeaveRecord lr inner join RecordTimer rt on lr.date = rt.date\n"
            + "        where type = 'LEAVE' and not autoStopped";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leaveTypeId");
      final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final LeaveRecord _result;
      if(_cursor.moveToFirst()) {
        final LocalDate _tmpDate;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp);
        final long _tmpLeaveTypeId;
        // leaveTypeId and seconds are read with getLong and no isNull check, so a NULL in either
        // becomes 0.
        _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
        final long _tmpSeconds;
        _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
        final Conflict _tmpConflict;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_1);
        _result = new LeaveRecord(_tmpDate,_tmpLeaveTypeId,_tmpSeconds,_tmpConflict);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // exists yields 1 when at least one unflagged row is present and 0 otherwise, so the Flowable
  // emits true or false and emits again after any change to RecordTimer.
  @Override
  public Flowable<Boolean> isTimerStarted() {
    final String _sql = "select exists (select * from RecordTimer where not autoStopped)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"RecordTimer"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // The null branches apply only if the cursor has no row or the column is NULL;
            // otherwise 1 maps to true and 0 to false.
            _result = _tmp == null ? null : _tmp != 0;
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

  // The date is bound once when the Flowable is built, so observing another date needs a new call.
  // A null date binds NULL, date = NULL never matches, and the Flowable then emits false.
  @Override
  public Flowable<Boolean> isTimerStarted(LocalDate date) {
    final String _sql = "select exists (select * from RecordTimer where not autoStopped and date = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"RecordTimer"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(0);
            }
            _result = _tmp_1 == null ? null : _tmp_1 != 0;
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

  // List form of the task join, observing both TaskRecord and RecordTimer; a change to a record's
  // seconds as well as a timer start or stop re-emits. With no running TASK timer it emits an
  // empty list.
  @Override
  protected Flowable<List<TaskRecord>> _getStartedTaskRecordListFlowable() {
    final String _sql = "select tr.date, tr.taskId, tr.seconds, tr.comment, tr.`conflict`\n"
            + "    from TaskRecord tr inner join RecordTimer rt on tr.date = rt.date and tr.taskId = rt.taskId\n"
            + "    where type = 'TASK' and not autoStopped";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord","RecordTimer"}, new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          // getCount only sizes the list up front; the loop fills it one row at a time with
          // moveToNext, starting before the first row.
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecord _item;
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            _item = new TaskRecord(_tmpDate,_tmpTaskId,_tmpSeconds,_tmpComment,_tmpConflict);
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

  // The inner join keeps leave records whose date matches a running LEAVE timer, and the left join
  // keeps them even when no LeaveType matches their leaveTypeId. In that case leaveTypeName is
  // null and leaveTypeIconId is NULL.
  @Override
  protected Flowable<List<StartedLeaveRecord>> _startedLeaveRecord() {
    final String _sql = "select lr.leaveTypeId as leaveTypeId, lt.name as leaveTypeName, lr.date as date, lr.seconds as seconds, lt.iconId as leaveTypeIconId\n"
            + "        from LeaveRecord lr\n"
            + "        inner join RecordTimer rt on lr.date = rt.date\n"
            + "        left join LeaveType lt on lt.id = lr.leaveTypeId\n"
            + "        where type = 'LEAVE' and not autoStopped";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // LeaveType is observed too, so renaming a leave type or changing its icon re-emits the list.
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecord","RecordTimer","LeaveType"}, new Callable<List<StartedLeaveRecord>>() {
      @Override
      public List<StartedLeaveRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leaveTypeId");
          final int _cursorIndexOfLeaveTypeName = _cursor.getColumnIndexOrThrow("leaveTypeName");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfLeaveTypeIconId = _cursor.getColumnIndexOrThrow("leaveTypeIconId");
          final List<StartedLeaveRecord> _result = new ArrayList<StartedLeaveRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StartedLeaveRecord _item;
            final long _tmpLeaveTypeId;
            _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
            final String _tmpLeaveTypeName;
            // leaveTypeName may be null because of the left join; the StartedLeaveRecord receives
            // it unchanged.
            _tmpLeaveTypeName = _cursor.getString(_cursorIndexOfLeaveTypeName);
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final int _tmpLeaveTypeIconId;
            // getInt has no isNull check here, so a NULL icon from an unmatched left join is read
            // as 0 by Android's SQLite cursor rather than as null.
            _tmpLeaveTypeIconId = _cursor.getInt(_cursorIndexOfLeaveTypeIconId);
            _item = new StartedLeaveRecord(_tmpLeaveTypeId,_tmpLeaveTypeName,_tmpDate,_tmpSeconds,_tmpLeaveTypeIconId);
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

  // Unlike the leave query, both joins are inner joins: a task record whose taskId has no Task row
  // is left out of the list, not returned with an empty name.
  @Override
  protected Flowable<List<StartedTaskRecord>> _startedTaskRecord() {
    final String _sql = "select tr.date as date, tr.taskId as taskId, tr.seconds as seconds, tsk.name as name, tsk.status as status, tsk.undefinedNumber as undefinedNumber\n"
            + "    from TaskRecord tr\n"
            + "    inner join RecordTimer rt on tr.date = rt.date and tr.taskId = rt.taskId\n"
            + "    inner join Task tsk on tr.taskId = tsk.id\n"
            + "    where type = 'TASK' and not autoStopped";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes Task as well, so a change to a task's name, status or undefinedNumber re-emits the
    // list.
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord","RecordTimer","Task"}, new Callable<List<StartedTaskRecord>>() {
      @Override
      public List<StartedTaskRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
          final List<StartedTaskRecord> _result = new ArrayList<StartedTaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StartedTaskRecord _item;
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final EntityStatus _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            // Status is stored as a string and rebuilt through toEntityStatus; a NULL status
            // reaches the converter as null.
            _tmpStatus = __converters.toEntityStatus(_tmp_1);
            final Integer _tmpUndefinedNumber;
            // undefinedNumber is the only nullable numeric field in this projection, so it alone
            // is checked with isNull and kept as an Integer.
            if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
              _tmpUndefinedNumber = null;
            } else {
              _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
            }
            _item = new StartedTaskRecord(_tmpDate,_tmpTaskId,_tmpSeconds,_tmpName,_tmpStatus,_tmpUndefinedNumber);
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

  // Emits every RecordTimer row, flagged or not, as a list that is rebuilt on each change to the
  // table; an empty table gives an empty list.
  @Override
  protected Flowable<List<RecordTimer>> _get() {
    final String _sql = "select * from RecordTimer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"RecordTimer"}, new Callable<List<RecordTimer>>() {
      @Override
      public List<RecordTimer> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfStartedTimestamp = _cursor.getColumnIndexOrThrow("startedTimestamp");
          final int _cursorIndexOfSecondsWhenStarted = _cursor.getColumnIndexOrThrow("secondsWhenStarted");
          final int _cursorIndexOfAutoStopped = _cursor.getColumnIndexOrThrow("autoStopped");
          final List<RecordTimer> _result = new ArrayList<RecordTimer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordTimer _item;
            final RecordTimer.Type _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.toRecordTimerType(_tmp);
            final LocalDate _tmpDate;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp_1);
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            final Instant _tmpStartedTimestamp;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStartedTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfStartedTimestamp);
            }
            _tmpStartedTimestamp = __converters.toInstant(_tmp_2);
            final long _tmpSecondsWhenStarted;
            _tmpSecondsWhenStarted = _cursor.getLong(_cursorIndexOfSecondsWhenStarted);
            final boolean _tmpAutoStopped;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAutoStopped);
            _tmpAutoStopped = _tmp_3 != 0;
            _item = new RecordTimer(_tmpType,_tmpDate,_tmpTaskId,_tmpStartedTimestamp,_tmpSecondsWhenStarted,_tmpAutoStopped);
            // As in the single-row reads, the id is applied after construction, so each list item
            // carries its stored id.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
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
