/*
 * Keeps time records per date and task in TaskRecord, together with earlier seconds and comment
 * for the same pair in TaskRecordBackup, and the pairs awaiting upload in
 * TaskRecordUploadQueueItem under their own id. Three sync lists come from how these tables line
 * up. Queued pairs that still have a record are new or updated, queued pairs with a backup but no
 * record are removals, and records with a conflict that are no longer queued are conflict
 * removals. Dequeue and delete methods clear the tables by item, pair or task. Every write runs in
 * its own transaction, and each Flowable re-runs when a table it names changes.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obtavio.actitime.entities.Conflict;
import com.obtavio.actitime.entities.EntityStatus;
import com.obtavio.actitime.entities.TaskRecord;
import com.obtavio.actitime.entities.TaskRecordBackup;
import com.obtavio.actitime.entities.TaskRecordUploadQueueItem;
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate;
import com.obtavio.actitime.entities.tuples.TaskRecordListItem;
import com.obtavio.actitime.entities.tuples.WorkflowStatusIconTuple;
import com.obtavio.actitime.entities.tuples.datasync.TaskRecordDataSyncItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

/**
 * Room data access for TaskRecord rows, their upload queue and their backups.
 */
@SuppressWarnings("unchecked")
public class TaskRecordDao_Impl extends TaskRecordDao {
  private final RoomDatabase __db;

  /**
   * Record insert that replaces a stored row clashing on a key or unique column, so saving the
   * same date and task again overwrites seconds, comment and conflict.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTaskRecord;

  /**
   * Queue insert with OR ABORT: a clash on a key or unique column makes the insert throw instead
   * of replacing the stored item.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTaskRecordUploadQueueItem;

  /**
   * Backup insert with replace semantics, so backing up the same date and task again overwrites
   * the earlier backup when they share a key.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTaskRecordBackup;

  /**
   * Deletes a queue item by its id alone; its date and taskId play no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTaskRecordUploadQueueItem;

  private final SharedSQLiteStatement __preparedStmtOfDequeueByDateAndTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDequeueByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteForTask;

  /**
   * Removes every backup of one task, whether or not its pair is still queued.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordBackupsForTask;

  /**
   * Removes a task's records except those whose date is still queued for that task.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotQueuedRecordsForTask;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBackup;

  /**
   * Removes backups across all tasks whose pair has no queue item left.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBackupsForNonQueuedTaskRecords;

  /**
   * Converts LocalDate and Conflict to and from the text stored in the date and conflict columns.
   */
  private final Converters __converters = new Converters();

  public TaskRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskRecord = new EntityInsertionAdapter<TaskRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TaskRecord`(`date`,`taskId`,`seconds`,`comment`,`conflict`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecord value) {
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // taskId and seconds are primitive longs, so they are bound directly and never as NULL.
        stmt.bindLong(2, value.getTaskId());
        stmt.bindLong(3, value.getSeconds());
        if (value.getComment() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComment());
        }
        final String _tmp_1;
        // A null conflict, or one the converter turns into null, is stored as NULL. The conflict
        // queries below test that column with "is not null".
        _tmp_1 = __converters.fromConflict(value.getConflict());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfTaskRecordUploadQueueItem = new EntityInsertionAdapter<TaskRecordUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an item built with id 0 is inserted without
        // an explicit id. Example: id 0 inserts NULL, while id 7 inserts 7, and that fails under
        // OR ABORT if 7 is already taken.
        return "INSERT OR ABORT INTO `TaskRecordUploadQueueItem`(`id`,`date`,`taskId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecordUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getTaskId());
      }
    };
    this.__insertionAdapterOfTaskRecordBackup = new EntityInsertionAdapter<TaskRecordBackup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TaskRecordBackup`(`date`,`taskId`,`seconds`,`comment`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecordBackup value) {
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getTaskId());
        stmt.bindLong(3, value.getSeconds());
        if (value.getComment() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComment());
        }
      }
    };
    this.__deletionAdapterOfTaskRecordUploadQueueItem = new EntityDeletionOrUpdateAdapter<TaskRecordUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so an item whose id is 0 or was never stored deletes nothing.
        return "DELETE FROM `TaskRecordUploadQueueItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecordUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDequeueByDateAndTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TaskRecordUploadQueueItem where date = ? and taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDequeueByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TaskRecordUploadQueueItem where taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteForTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TaskRecord where taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecordBackupsForTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TaskRecordBackup where taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNotQueuedRecordsForTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same task id is bound twice, once for the outer taskId and once for the subquery.
        // Example: task 5 has records on Monday and Tuesday, and only Tuesday is queued, so only
        // Monday's record is deleted.
        final String _query = "delete from TaskRecord where taskId = ? and not exists (select * from TaskRecordUploadQueueItem where taskId = ? and date = TaskRecord.date)";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TaskRecord where date = ? and taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBackup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TaskRecordBackup where date = ? and taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBackupsForNonQueuedTaskRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No argument narrows this delete, so it checks backups of every task against the queue.
        final String _query = "delete from TaskRecordBackup where not exists (select * from TaskRecordUploadQueueItem where date = TaskRecordBackup.date and taskId = TaskRecordBackup.taskId)";
        return _query;
      }
    };
  }

  /**
   * Saves the record inside a transaction, and endTransaction rolls the insert back if it throws.
   */
  @Override
  public void insertOrReplace(final TaskRecord entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskRecord.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Adds a queue item inside a transaction. Under OR ABORT a clashing item makes the insert throw,
   * and nothing is committed. The readers of the queue below collapse repeated pairs with distinct
   * or count them.
   */
  @Override
  public void enqueue(final TaskRecordUploadQueueItem item) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskRecordUploadQueueItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits whether at least one queue item exists for this date and task, and emits again after
   * each queue change. count(*) always yields one non-null row, so the value is true or false in
   * practice.
   */
  @Override
  public Flowable<Boolean> isQueuedFlowable(final LocalDate date, final long taskId) {
    final String _sql = "select count(*) from TaskRecordUploadQueueItem where date = ? and taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    return RxRoom.createFlowable(__db, new String[]{"TaskRecordUploadQueueItem"}, new Callable<Boolean>() {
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
            if(_tmp_1 != null) {
              _result = _tmp_1 != 0;
            } else {
              _result = null;
            }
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
   * Blocking count of queue items for one date and task. It can exceed 1 when several items share
   * the pair, and it falls back to 0 only if the cursor has no row.
   */
  @Override
  public int getQueuedCount(final LocalDate date, final long taskId) {
    final String _sql = "select count(*) from TaskRecordUploadQueueItem where date = ? and taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes exactly one queue item by id inside a transaction, and leaves other items for the same
   * pair in place.
   */
  @Override
  public void dequeue(final TaskRecordUploadQueueItem item) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskRecordUploadQueueItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every queue item for the pair, whatever their ids. The shared statement is released in
   * finally after the transaction ends.
   */
  @Override
  public void dequeueByDateAndTaskId(final LocalDate date, final long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDequeueByDateAndTaskId.acquire();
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
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDequeueByDateAndTaskId.release(_stmt);
    }
  }

  /**
   * Removes every queue item of the task across all dates.
   */
  @Override
  public void dequeueByTaskId(final long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDequeueByTaskId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDequeueByTaskId.release(_stmt);
    }
  }

  /**
   * Blocking read of every record on a date, in no fixed order. An unmatched date gives an empty
   * list.
   */
  @Override
  public List<TaskRecord> getForDate(final LocalDate date) {
    final String _sql = "select * from TaskRecord where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskRecord _item;
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final long _tmpSeconds;
        _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_2);
        _item = new TaskRecord(_tmpDate,_tmpTaskId,_tmpSeconds,_tmpComment,_tmpConflict);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of the record for one date and task. It returns the first matching row, or null
   * when there is none.
   */
  @Override
  public TaskRecord getForDateAndTask(final LocalDate date, final long taskId) {
    final String _sql = "select * from TaskRecord where date = ? and taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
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
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final long _tmpSeconds;
        _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_2);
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

  /**
   * Counts the records on a date; count(*) always returns a row, so the 0 fallback is only a
   * guard.
   */
  @Override
  public int countForDate(final LocalDate date) {
    final String _sql = "select count(*) from TaskRecord where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Stream form of the date-and-task read. It emits a list, so an absent record arrives as an
   * empty list instead of a null value.
   */
  @Override
  protected Flowable<List<TaskRecord>> _getForDateAndTaskList(final LocalDate date, final long taskId) {
    final String _sql = "select * from TaskRecord where date = ? and taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord"}, new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecord _item;
            final LocalDate _tmpDate;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp_1);
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            final Conflict _tmpConflict;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_2);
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

  /**
   * Emits the date's records whose task has the given oldId, matched through the join on Task. It
   * re-runs when Task or TaskRecord changes, so a task whose oldId changes also moves the result.
   */
  @Override
  protected Flowable<List<TaskRecord>> _getForDateByOldTaskIdFlowable(final LocalDate date, final long oldTaskId) {
    // Each selected column is aliased to its TaskRecord column name, so the cursor mapping below
    // is the same as for "select * from TaskRecord".
    final String _sql = "select TaskRecord.date as date,\n"
        + "        TaskRecord.taskId as taskId,\n"
        + "        TaskRecord.seconds as seconds,\n"
        + "        TaskRecord.comment as comment,\n"
        + "        TaskRecord.`conflict` as `conflict`\n"
        + "        from TaskRecord inner join Task on TaskRecord.taskId = Task.id where date = ? and Task.oldId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, oldTaskId);
    return RxRoom.createFlowable(__db, new String[]{"Task","TaskRecord"}, new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecord _item;
            final LocalDate _tmpDate;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp_1);
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            final Conflict _tmpConflict;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_2);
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

  /**
   * Emits records that carry a conflict and have no queue item for their pair, ordered by date and
   * then by task name ignoring case. The inner joins keep only records whose task, project and
   * customer rows all exist. The constant columns fill the shared item shape: undefinedNumber is
   * always null and has_backup is always 0, so every item here reports no backup.
   */
  @Override
  public Flowable<List<TaskRecordDataSyncItem>> conflictRemovedTaskRecords() {
    final String _sql = "select TaskRecord.taskId as task_id,\n"
        + "            TaskRecord.date as date,\n"
        + "            Task.name as task_name,\n"
        + "            Project.name as project_name,\n"
        + "            Customer.name as customer_name,\n"
        + "            TaskRecord.seconds as seconds,\n"
        + "            TaskRecord.`conflict` as `conflict`,\n"
        + "            null as undefinedNumber,\n"
        + "            0 as has_backup\n"
        + "            from TaskRecord\n"
        + "            inner join Task on Task.id = TaskRecord.taskId\n"
        + "            inner join Project on Project.id = Task.projectId\n"
        + "            inner join Customer on Project.customerId = Customer.id\n"
        + "            where TaskRecord.`conflict` is not null\n"
        + "            and not exists (select * from TaskRecordUploadQueueItem where taskId = TaskRecord.taskId and date = TaskRecord.date)\n"
        + "            order by TaskRecord.date asc, lower(Task.name)";
    // No arguments are bound, so the same statement serves every re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"Customer","Project","Task","TaskRecord","TaskRecordUploadQueueItem"}, new Callable<List<TaskRecordDataSyncItem>>() {
      @Override
      public List<TaskRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("task_name");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("project_name");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customer_name");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          // undefinedNumber is read through isNull, so the constant null column arrives as a null
          // Integer rather than 0.
          final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
          final List<TaskRecordDataSyncItem> _result = new ArrayList<TaskRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecordDataSyncItem _item;
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_2 != 0;
            final Integer _tmpUndefinedNumber;
            if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
              _tmpUndefinedNumber = null;
            } else {
              _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
            }
            _item = new TaskRecordDataSyncItem(_tmpTaskId,_tmpDate,_tmpTaskName,_tmpProjectName,_tmpCustomerName,_tmpSeconds,_tmpConflict,_tmpHasBackup,_tmpUndefinedNumber);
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
   * Emits the number of records with a conflict and no queue item for their pair. It applies the
   * same condition as the list above but without the joins to Task, Project and Customer, and it
   * watches only TaskRecord and the queue.
   */
  @Override
  public Flowable<Integer> countConflictRemovedTaskRecords() {
    final String _sql = "select count(*) from TaskRecord\n"
        + "            where TaskRecord.`conflict` is not null\n"
        + "            and not exists (select * from TaskRecordUploadQueueItem where taskId = TaskRecord.taskId and date = TaskRecord.date)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord","TaskRecordUploadQueueItem"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
   * Saves a backup inside a transaction, replacing any stored backup that clashes on a key.
   */
  @Override
  public void insertOrReplaceBackup(final TaskRecordBackup backup) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskRecordBackup.insert(backup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the smallest stored date text, converted back to a LocalDate. min gives one row even
   * on an empty table, holding NULL, so the converter then receives null.
   */
  @Override
  public LocalDate getEarliestRecordDate() {
    final String _sql = "select min(date) from TaskRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final LocalDate _result;
      if(_cursor.moveToFirst()) {
        final String _tmp;
        _tmp = _cursor.getString(0);
        _result = __converters.toLocalDate(_tmp);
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
   * Same as getEarliestRecordDate but with max; an empty table again passes null to the converter.
   */
  @Override
  public LocalDate getLatestRecordDate() {
    final String _sql = "select max(date) from TaskRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final LocalDate _result;
      if(_cursor.moveToFirst()) {
        final String _tmp;
        _tmp = _cursor.getString(0);
        _result = __converters.toLocalDate(_tmp);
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
   * Deletes all records of the task in a transaction, including dates still queued for upload.
   */
  @Override
  public void deleteForTask(final long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForTask.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForTask.release(_stmt);
    }
  }

  /**
   * Deletes all backups of the task in a transaction.
   */
  @Override
  public void deleteRecordBackupsForTask(final long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordBackupsForTask.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecordBackupsForTask.release(_stmt);
    }
  }

  /**
   * Deletes the task's records that are not queued; both placeholders receive the same id, as the
   * statement above needs.
   */
  @Override
  public void deleteNotQueuedRecordsForTask(final long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotQueuedRecordsForTask.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNotQueuedRecordsForTask.release(_stmt);
    }
  }

  /**
   * Deletes the record for one date and task. It leaves any queue item or backup for that pair in
   * place.
   */
  @Override
  public void delete(final LocalDate date, final long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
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
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Deletes the backup for one date and task in a transaction.
   */
  @Override
  public void deleteBackup(final LocalDate date, final long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBackup.acquire();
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
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBackup.release(_stmt);
    }
  }

  /**
   * Runs the table-wide backup cleanup in one statement. A backup whose pair is queued again after
   * this call is not affected by it.
   */
  @Override
  public void deleteBackupsForNonQueuedTaskRecords() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBackupsForNonQueuedTaskRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBackupsForNonQueuedTaskRecords.release(_stmt);
    }
  }

  /**
   * Blocking read of the backup for one date and task, or null when none is stored.
   */
  @Override
  public TaskRecordBackup getBackup(final LocalDate date, final long taskId) {
    final String _sql = "select * from TaskRecordBackup where date = ? and taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final TaskRecordBackup _result;
      if(_cursor.moveToFirst()) {
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final long _tmpSeconds;
        _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _result = new TaskRecordBackup(_tmpDate,_tmpTaskId,_tmpSeconds,_tmpComment);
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
   * Counts every record with a conflict, whether or not it is still queued. This is unlike
   * countConflictRemovedTaskRecords, which leaves queued pairs out.
   */
  @Override
  public int countConflictTaskRecords() {
    final String _sql = "select count(*) from TaskRecord where `conflict` is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits whether a backup exists for the date and task, and emits again after each backup change.
   * count(*) always yields one non-null row, so the value is true or false in practice.
   */
  @Override
  public Flowable<Boolean> hasBackupFlowable(final LocalDate date, final long taskId) {
    final String _sql = "select count(*) from TaskRecordBackup where date = ? and taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    return RxRoom.createFlowable(__db, new String[]{"TaskRecordBackup"}, new Callable<Boolean>() {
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
            if(_tmp_1 != null) {
              _result = _tmp_1 != 0;
            } else {
              _result = null;
            }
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
   * Emits one item per queued pair that still has a record, with the record's seconds and
   * conflict. distinct collapses several queue items for one pair into a single row. has_backup
   * comes from an exists test, so it is 1 or 0. The left joins keep records whose task has no
   * project or customer, and those names are then null. Example: a pair queued twice with a backup
   * gives one row with has_backup 1.
   */
  @Override
  public Flowable<List<TaskRecordDataSyncItem>> newAndUpdatedTaskRecordDataSyncItemList() {
    final String _sql = "select distinct TaskRecordUploadQueueItem.taskId as task_id,\n"
        + "            TaskRecordUploadQueueItem.date as date,\n"
        + "            Task.name as task_name,\n"
        + "            Project.name as project_name,\n"
        + "            Customer.name as customer_name,\n"
        + "            TaskRecord.seconds as seconds,\n"
        + "            TaskRecord.`conflict` as `conflict`,\n"
        + "            Task.undefinedNumber as undefinedNumber,\n"
        + "            exists(select * from TaskRecordBackup where TaskRecordBackup.taskId = TaskRecordUploadQueueItem.taskId and TaskRecordBackup.date = TaskRecordUploadQueueItem.date) as has_backup\n"
        + "            from TaskRecordUploadQueueItem\n"
        + "            inner join TaskRecord on TaskRecord.taskId = TaskRecordUploadQueueItem.taskId and TaskRecord.date = TaskRecordUploadQueueItem.date\n"
        + "            inner join Task on Task.id = TaskRecordUploadQueueItem.taskId\n"
        + "            left join Project on Project.id = Task.projectId\n"
        + "            left join Customer on Project.customerId = Customer.id\n"
        + "            order by TaskRecord.date asc, lower(Task.name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"Customer","Project","Task","TaskRecord","TaskRecordBackup","TaskRecordUploadQueueItem"}, new Callable<List<TaskRecordDataSyncItem>>() {
      @Override
      public List<TaskRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("task_name");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("project_name");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customer_name");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
          final List<TaskRecordDataSyncItem> _result = new ArrayList<TaskRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecordDataSyncItem _item;
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_2 != 0;
            final Integer _tmpUndefinedNumber;
            if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
              _tmpUndefinedNumber = null;
            } else {
              _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
            }
            _item = new TaskRecordDataSyncItem(_tmpTaskId,_tmpDate,_tmpTaskName,_tmpProjectName,_tmpCustomerName,_tmpSeconds,_tmpConflict,_tmpHasBackup,_tmpUndefinedNumber);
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
  public Flowable<List<TaskRecordDataSyncItem>> removedTaskRecords() {
    // Emits one item per queued pair that has a backup but no record, using the backup's seconds.
    // conflict and undefinedNumber are always null, and has_backup is always 1. The inner joins
    // drop pairs whose task, project or customer row is missing. The list is ordered by date and
    // then by task name ignoring case.
    final String _sql = "select distinct TaskRecordUploadQueueItem.taskId as task_id,\n"
        + "            TaskRecordUploadQueueItem.date as date,\n"
        + "            Task.name as task_name,\n"
        + "            Project.name as project_name,\n"
        + "            Customer.name as customer_name,\n"
        + "            TaskRecordBackup.seconds as seconds,\n"
        + "            null as `conflict`,\n"
        + "            null as undefinedNumber,\n"
        + "            1 as has_backup\n"
        + "            from TaskRecordUploadQueueItem\n"
        + "            inner join TaskRecordBackup on TaskRecordBackup.taskId = TaskRecordUploadQueueItem.taskId and TaskRecordBackup.date = TaskRecordUploadQueueItem.date\n"
        + "            inner join Task on Task.id = TaskRecordUploadQueueItem.taskId\n"
        + "            inner join Project on Project.id = Task.projectId\n"
        + "            inner join Customer on Project.customerId = Customer.id\n"
        + "            where not exists (select * from TaskRecord where TaskRecord.taskId = TaskRecordUploadQueueItem.taskId and TaskRecord.date = TaskRecordUploadQueueItem.date)\n"
        + "            order by TaskRecordBackup.date asc, lower(Task.name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"Customer","Project","Task","TaskRecord","TaskRecordBackup","TaskRecordUploadQueueItem"}, new Callable<List<TaskRecordDataSyncItem>>() {
      @Override
      public List<TaskRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("task_name");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("project_name");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customer_name");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
          final List<TaskRecordDataSyncItem> _result = new ArrayList<TaskRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecordDataSyncItem _item;
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_2 != 0;
            final Integer _tmpUndefinedNumber;
            if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
              _tmpUndefinedNumber = null;
            } else {
              _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
            }
            _item = new TaskRecordDataSyncItem(_tmpTaskId,_tmpDate,_tmpTaskName,_tmpProjectName,_tmpCustomerName,_tmpSeconds,_tmpConflict,_tmpHasBackup,_tmpUndefinedNumber);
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
   * Counts distinct queued pairs instead of queue items. Example: items for (Monday, 5), (Monday,
   * 5) and (Tuesday, 5) give 2.
   */
  @Override
  public Flowable<Integer> countQueuedTaskRecords() {
    final String _sql = "select count(*) from (select distinct taskId, date from TaskRecordUploadQueueItem)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"TaskRecordUploadQueueItem"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
   * Emits each date in the range, both ends included, that has at least one record with a
   * conflict. group by lists a date once, and the dates are ordered by their stored text.
   */
  @Override
  public Flowable<List<LocalDate>> getDatesWithConflictsFlowable(final LocalDate startDate, final LocalDate endDate) {
    final String _sql = "select date from TaskRecord where not `conflict` is null and date >= ? and date <= ? group by date order by date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = __converters.fromLocalDate(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord"}, new Callable<List<LocalDate>>() {
      @Override
      public List<LocalDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<LocalDate> _result = new ArrayList<LocalDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalDate _item;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(0);
            _item = __converters.toLocalDate(_tmp_2);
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
   * Emits whether the date has a record with a conflict. count(date) counts only non-null dates,
   * and it is never null itself, so the value is true or false in practice.
   */
  @Override
  public Flowable<Boolean> hasRecordsWithConflictsFlowable(final LocalDate date) {
    final String _sql = "select count(date) from TaskRecord where not `conflict` is null and date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord"}, new Callable<Boolean>() {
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
            if(_tmp_1 != null) {
              _result = _tmp_1 != 0;
            } else {
              _result = null;
            }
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
   * Blocking check for whether the upload queue holds any item at all.
   */
  @Override
  public boolean isQueued() {
    final String _sql = "select count(*) from TaskRecordUploadQueueItem";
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
   * Emits one list item per task recorded on the date, enriched with names, sync state, timer
   * state and workflow status. The left joins to the queue and the backup can repeat a record's
   * row, and group by taskId folds the copies back into one. Rows are ordered by undefinedNumber,
   * where SQLite puts NULL first, and then by task name ignoring case. The stream watches all
   * eight tables the query reads.
   */
  @Override
  public Flowable<List<TaskRecordListItem>> getFlowableForDate(final LocalDate date) {
    final String _sql = "select TaskRecord.taskId, TaskRecord.seconds, TaskRecord.comment, TaskRecord.`conflict` as `conflict`,\n"
        + "            Task.name as taskName, Project.name as projectName, Customer.name as customerName,\n"
        + "            Task.status as taskStatus,\n"
        + "            count(TaskRecordUploadQueueItem.id) as unsynchronized, count(TaskRecordBackup.date) as hasBackup,\n"
        + "            exists(select * from RecordTimer where RecordTimer.taskId = TaskRecord.taskId and RecordTimer.date = TaskRecord.date and RecordTimer.type = 'TASK' and not RecordTimer.autoStopped) as timerStarted,\n"
        + "            Task.undefinedNumber as undefinedNumber,\n"
        + "            WorkflowStatus.id as workflowStatusId,\n"
        + "            WorkflowStatus.colorId as workflowStatusColorId,\n"
        + "            WorkflowStatus.isCompleted as workflowStatusIsCompleted\n"
        + "            from TaskRecord inner join Task on Task.id = TaskRecord.taskId\n"
        + "            left join TaskRecordUploadQueueItem on TaskRecord.taskId = TaskRecordUploadQueueItem.taskId and TaskRecord.date = TaskRecordUploadQueueItem.date\n"
        + "            left join Project on Project.id = Task.projectId\n"
        + "            left join Customer on Customer.id = Project.customerId\n"
        + "            left join TaskRecordBackup on TaskRecord.date = TaskRecordBackup.date and TaskRecord.taskId = TaskRecordBackup.taskId\n"
        + "            left join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
        + "            where TaskRecord.date = ? group by TaskRecord.taskId order by Task.undefinedNumber, lower(Task.name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"Customer","Project","Task","TaskRecord","TaskRecordBackup","TaskRecordUploadQueueItem","RecordTimer","WorkflowStatus"}, new Callable<List<TaskRecordListItem>>() {
      @Override
      public List<TaskRecordListItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfUnsynchronized = _cursor.getColumnIndexOrThrow("unsynchronized");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("hasBackup");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfTaskStatus = _cursor.getColumnIndexOrThrow("taskStatus");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customerName");
          final int _cursorIndexOfTimerStarted = _cursor.getColumnIndexOrThrow("timerStarted");
          final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
          final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
          final int _cursorIndexOfWorkflowStatusColorId = _cursor.getColumnIndexOrThrow("workflowStatusColorId");
          final int _cursorIndexOfWorkflowStatusIsCompleted = _cursor.getColumnIndexOrThrow("workflowStatusIsCompleted");
          final List<TaskRecordListItem> _result = new ArrayList<TaskRecordListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecordListItem _item;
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
            final boolean _tmpUnsynchronized;
            final int _tmp_2;
            // unsynchronized is the number of matching queue items and hasBackup is the number of
            // joined backup rows, so any count above 0 maps to true. Example: two queue items and
            // one backup yield two joined rows, both counts become 2, and both flags become true.
            _tmp_2 = _cursor.getInt(_cursorIndexOfUnsynchronized);
            _tmpUnsynchronized = _tmp_2 != 0;
            final boolean _tmpHasBackup;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_3 != 0;
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            final EntityStatus _tmpTaskStatus;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfTaskStatus);
            _tmpTaskStatus = __converters.toEntityStatus(_tmp_4);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final boolean _tmpTimerStarted;
            final int _tmp_5;
            // timerStarted comes from an exists test on RecordTimer for this task and date with
            // type 'TASK' and autoStopped false, so it is 1 or 0.
            _tmp_5 = _cursor.getInt(_cursorIndexOfTimerStarted);
            _tmpTimerStarted = _tmp_5 != 0;
            final Integer _tmpUndefinedNumber;
            if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
              _tmpUndefinedNumber = null;
            } else {
              _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
            }
            final WorkflowStatusIconTuple _tmpWorkflowStatusIconTuple;
            // The tuple is null only when all three workflow columns are NULL, which is what the
            // left join gives for a task without a matching WorkflowStatus row. Otherwise all
            // three are read as numbers.
            if(((_cursor.isNull(_cursorIndexOfWorkflowStatusId) && _cursor.isNull(_cursorIndexOfWorkflowStatusColorId)) && _cursor.isNull(_cursorIndexOfWorkflowStatusIsCompleted))) {
              _tmpWorkflowStatusIconTuple = null;
            } else {
              final long _tmpWorkflowStatusId;
              _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
              final int _tmpWorkflowStatusColorId;
              _tmpWorkflowStatusColorId = _cursor.getInt(_cursorIndexOfWorkflowStatusColorId);
              final boolean _tmpWorkflowStatusIsCompleted;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfWorkflowStatusIsCompleted);
              _tmpWorkflowStatusIsCompleted = _tmp_6 != 0;
              _tmpWorkflowStatusIconTuple = new WorkflowStatusIconTuple(_tmpWorkflowStatusId,_tmpWorkflowStatusColorId,_tmpWorkflowStatusIsCompleted);
            }
            _item = new TaskRecordListItem(_tmpTaskId,_tmpSeconds,_tmpComment,_tmpConflict,_tmpUnsynchronized,_tmpHasBackup,_tmpTaskName,_tmpTaskStatus,_tmpProjectName,_tmpCustomerName,_tmpTimerStarted,_tmpUndefinedNumber,_tmpWorkflowStatusIconTuple);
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
   * Stream form of getForDate; it emits every record on the date after each change to TaskRecord.
   */
  @Override
  public Flowable<List<TaskRecord>> getForDateFlowable(final LocalDate date) {
    final String _sql = "select * from TaskRecord where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord"}, new Callable<List<TaskRecord>>() {
      @Override
      public List<TaskRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskRecord _item;
            final LocalDate _tmpDate;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp_1);
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            final Conflict _tmpConflict;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_2);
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

  @Override
  public Flowable<List<RecordMinutesForDate>> getTaskMinutesSumFlowableForDates(final LocalDate startDate, final LocalDate endDate) {
    // Each record's seconds are divided by 60 before summing, and integer division drops each
    // record's leftover seconds. Example: two records of 90 seconds give 1 + 1 = 2 minutes, not 3.
    // Dates with no records do not appear in the list.
    final String _sql = "select sum(seconds / 60) as timeInMinutes, date from TaskRecord where date >= ? and date <= ? group by date order by date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = __converters.fromLocalDate(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord"}, new Callable<List<RecordMinutesForDate>>() {
      @Override
      public List<RecordMinutesForDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTimeInMinutes = _cursor.getColumnIndexOrThrow("timeInMinutes");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final List<RecordMinutesForDate> _result = new ArrayList<RecordMinutesForDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecordMinutesForDate _item;
            final int _tmpTimeInMinutes;
            _tmpTimeInMinutes = _cursor.getInt(_cursorIndexOfTimeInMinutes);
            final LocalDate _tmpDate;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp_2);
            _item = new RecordMinutesForDate(_tmpTimeInMinutes,_tmpDate);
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
   * Emits the latest date before limitDate that has a record of a NORMAL task whose workflow
   * status is not completed. The inner join on WorkflowStatus leaves out tasks without a status.
   * max always yields one row, so the list always holds exactly one element; when nothing matches,
   * that element is the converter's result for null.
   */
  @Override
  protected Flowable<List<LocalDate>> _getMaxDateWithNormalAndNotCompletedTaskRecordsFlowable(final LocalDate limitDate) {
    final String _sql = "select max(TaskRecord.date) from TaskRecord\n"
        + "            inner join Task on Task.id = TaskRecord.taskId\n"
        + "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
        + "            where TaskRecord.date < ? and WorkflowStatus.isCompleted = 0 and Task.status = 'NORMAL'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(limitDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"Task","TaskRecord","WorkflowStatus"}, new Callable<List<LocalDate>>() {
      @Override
      public List<LocalDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<LocalDate> _result = new ArrayList<LocalDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalDate _item;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(0);
            _item = __converters.toLocalDate(_tmp_1);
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
   * Same as the method above, but only records with more than 0 seconds count, so records that
   * carry no time are ignored.
   */
  @Override
  protected Flowable<List<LocalDate>> _getMaxDateWithNormalAndNotCompletedTaskRecordsWithTimeFlowable(final LocalDate limitDate) {
    final String _sql = "select max(TaskRecord.date) from TaskRecord\n"
        + "            inner join Task on Task.id = TaskRecord.taskId\n"
        + "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
        + "            where TaskRecord.date < ? and WorkflowStatus.isCompleted = 0 and Task.status = 'NORMAL'\n"
        + "            and TaskRecord.seconds > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(limitDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"Task","TaskRecord","WorkflowStatus"}, new Callable<List<LocalDate>>() {
      @Override
      public List<LocalDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<LocalDate> _result = new ArrayList<LocalDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalDate _item;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(0);
            _item = __converters.toLocalDate(_tmp_1);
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
   * Emits the ids of tasks on the date whose records carry time, whose status is NORMAL and whose
   * workflow status is not completed, ordered by task name ignoring case.
   */
  @Override
  public Flowable<List<Long>> getTaskIdsOfNormalAndNotCompletedTaskRecordsWithTimeForDateFlowable(final LocalDate date) {
    final String _sql = "select TaskRecord.taskId from TaskRecord\n"
        + "            inner join Task on Task.id = TaskRecord.taskId\n"
        + "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
        + "            where TaskRecord.date = ? and WorkflowStatus.isCompleted = 0 and Task.status = 'NORMAL'\n"
        + "            and TaskRecord.seconds > 0 order by lower(Task.name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"Task","TaskRecord","WorkflowStatus"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // Each id is read as a nullable Long through isNull, so a NULL taskId would appear as
            // null in the list rather than as 0.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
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
   * Same as the method above without the seconds filter, so tasks whose record holds 0 seconds are
   * included.
   */
  @Override
  public Flowable<List<Long>> getTaskIdsOfNormalAndNotCompletedTaskRecordsForDateFlowable(final LocalDate date) {
    final String _sql = "select TaskRecord.taskId from TaskRecord\n"
        + "            inner join Task on Task.id = TaskRecord.taskId\n"
        + "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
        + "            where TaskRecord.date = ? and WorkflowStatus.isCompleted = 0 and Task.status = 'NORMAL' order by lower(Task.name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"Task","TaskRecord","WorkflowStatus"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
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
   * Blocking snapshot of every queue item, in no fixed order; several items for the same pair are
   * all returned.
   */
  @Override
  public List<TaskRecordUploadQueueItem> getUploadQueue() {
    final String _sql = "select * from TaskRecordUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final List<TaskRecordUploadQueueItem> _result = new ArrayList<TaskRecordUploadQueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskRecordUploadQueueItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final LocalDate _tmpDate;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item = new TaskRecordUploadQueueItem(_tmpId,_tmpDate,_tmpTaskId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
