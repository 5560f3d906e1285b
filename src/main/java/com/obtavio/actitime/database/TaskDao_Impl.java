/*
 * Stores and queries tasks, their pending upload-queue entries and their editable-field backups in
 * the app's Room/SQLite database, as the implementation of the abstract TaskDao. Writes go either
 * through entity adapters or through shared prepared statements. Each such statement is acquired,
 * bound and run inside a transaction and then released, so a failing statement rolls back and the
 * compiled statement still goes back for reuse. Synchronous reads bind a pooled RoomSQLiteQuery,
 * map each cursor row by column name into Task, TaskBackup, queue items or list tuples, then close
 * the cursor and release the query. Flowable reads bind their arguments once and give RxRoom a
 * Callable that reruns the same query whenever a listed table changes; the query is released only
 * from finalize. A task keeps its current id plus an oldId that changeTaskId fills, and
 * getActualTaskId, getOldId and the oldId stream resolve either one.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.obtavio.actitime.entities.Conflict;
import com.obtavio.actitime.entities.EditableTaskFields;
import com.obtavio.actitime.entities.EntityStatus;
import com.obtavio.actitime.entities.Task;
import com.obtavio.actitime.entities.TaskBackup;
import com.obtavio.actitime.entities.TaskChangeType;
import com.obtavio.actitime.entities.TaskUploadQueueItem;
import com.obtavio.actitime.entities.tuples.RecentTaskItem;
import com.obtavio.actitime.entities.tuples.TaskListItem;
import com.obtavio.actitime.entities.tuples.TaskSearchItem;
import com.obtavio.actitime.entities.tuples.WorkflowStatusIconTuple;
import com.obtavio.actitime.entities.tuples.datasync.TaskDataSyncItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;

/**
 * TaskDao subclass built around one RoomDatabase: the constructor creates every adapter and shared
 * statement once, and each method reuses them. The suppressed unchecked warnings come from the raw
 * EntityInsertionAdapter and EntityDeletionOrUpdateAdapter field types, which are filled with
 * parameterised anonymous subclasses.
 */
@SuppressWarnings("unchecked")
public class TaskDao_Impl extends TaskDao {
  /**
   * Single converter instance for EntityStatus, Instant, Conflict, LocalDate and TaskChangeType
   * columns, and every bind and read here uses it. Several SQL strings compare against literal
   * texts such as 'NORMAL', 'UNAVAILABLE', 'STATUS' and 'ALL_EXCEPT_STATUS'. The strings this
   * converter writes for those values must stay equal to the literals, or those filters stop
   * matching.
   */
  private final Converters __converters = new Converters();

  /**
   * Every statement is compiled against this database and every transaction runs on it. The
   * Flowable methods also register their table names with it, so that writes to those tables
   * trigger a re-query.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full Task row with INSERT OR REPLACE. When a row with the same key exists, SQLite
   * deletes it and inserts the new one, so insertOrReplace overwrites rather than fails.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTask;

  /**
   * Adds upload-queue rows with INSERT OR ABORT. A constraint clash throws, and the surrounding
   * transaction in enqueue rolls back instead of overwriting the existing item.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTaskUploadQueueItem;

  /**
   * Writes TaskBackup rows with INSERT OR REPLACE. A backup is keyed by the task id, so saving a
   * second backup for the same task replaces the first.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTaskBackup;

  /**
   * Deletes upload-queue rows by their own queue id; dequeue is its only user here.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTaskUploadQueueItem;

  /**
   * Each SharedSQLiteStatement below holds one SQL text whose compiled statement is handed out by
   * acquire and returned by release. A method must release exactly what it acquired, which the
   * finally blocks below do. Arguments are rebound on every call, so nothing from a previous call
   * carries over.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Project-wide status change used by markTasksUnavailable; it overwrites every task status in
   * the project, whatever it was.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkTasksUnavailable;

  /**
   * Touches only NORMAL tasks, so tasks already marked UNKNOWN or UNAVAILABLE keep their status.
   * The set of projects is whatever Project rows carry status UNAVAILABLE at the moment the
   * statement runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkTasksOfUnavailableProjectsAsUnavailable;

  /**
   * Sets the comments-loaded flag for all tasks of one project, used by
   * setCommentsOfProjectLoaded.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetCommentsOfProjectLoaded;

  /**
   * Sets the same flag for the tasks of every project whose status is UNAVAILABLE.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetTasksCommentsOfUnavailableProjectsLoaded;

  /**
   * Removes all queue items of one task, used by dequeueByTaskId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDequeueByTaskId;

  /**
   * Renumbers a task and records the previous id in oldId; see changeTaskId for the argument
   * order.
   */
  private final SharedSQLiteStatement __preparedStmtOfChangeTaskId;

  /**
   * Writes or clears the conflict value of one task.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetTaskConflict;

  /**
   * Writes the workflowStatusFromCreationNotSaved flag of one task.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetTaskStatusFromCreationNotSaved;

  /**
   * Removes stale tasks that nothing else refers to; see deleteOutdated for the conditions.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutdated;

  /**
   * Removes backups that no queue item refers to any more.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBackupsForNonQueuedTasks;

  /**
   * Only creates the adapter and statement objects. Their SQL is supplied through createQuery and
   * compiled the first time each one is acquired, so building the DAO runs no SQL.
   */
  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds a Task into the 16 placeholders of createQuery. Each nullable value is tested first
    // and bound as NULL, because the bind methods take primitives or non-null strings.
    this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // The 16 column names and placeholders must stay in the same order as the bind indexes
        // below. Plain task columns take 1 to 9, and the seven embedded editable fields take 10 to
        // 16.
        return "INSERT OR REPLACE INTO `Task`(`id`,`status`,`creationTimestamp`,`conflict`,`oldId`,`undefinedNumber`,`isCommentsLoaded`,`completionDate`,`workflowStatusFromCreationNotSaved`,`projectId`,`typeOfWorkId`,`name`,`estimatedTime`,`deadlineDate`,`description`,`workflowStatusId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // The id is bound as is, unlike in the upload-queue insert. An id of 0 is therefore stored
        // as 0 and is not replaced by a database-assigned key, and negative ids are stored the
        // same way.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // Status goes through the converter, and when the converter yields null the column is
        // bound NULL. Such a row then matches none of the status = 'NORMAL' filters used in the
        // list queries.
        _tmp = __converters.fromEntityStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final Long _tmp_1;
        // The creation instant is stored as the Long the converter produces, or as NULL. getById
        // checks isNull before reading, so a NULL column is not turned into a number.
        _tmp_1 = __converters.fromInstant(value.getCreationTimestamp());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.fromConflict(value.getConflict());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // oldId and undefinedNumber are nullable boxed values. They must be bound with bindNull,
        // because unboxing a null into bindLong would throw NullPointerException.
        if (value.getOldId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getOldId());
        }
        if (value.getUndefinedNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUndefinedNumber());
        }
        final int _tmp_3;
        // Booleans are stored as 1 or 0, and every read in this class turns any nonzero integer
        // back into true.
        _tmp_3 = value.isCommentsLoaded() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final String _tmp_4;
        _tmp_4 = __converters.fromLocalDate(value.getCompletionDate());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final int _tmp_5;
        _tmp_5 = value.getWorkflowStatusFromCreationNotSaved() ? 1 : 0;
        stmt.bindLong(9, _tmp_5);
        // The editable fields object is flattened into columns 10 to 16 of the same row rather
        // than stored in a separate table.
        final EditableTaskFields _tmpFields = value.getEditableFields();
        if (_tmpFields != null) {
          if (_tmpFields.getProjectId() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmpFields.getProjectId());
          }
          if (_tmpFields.getTypeOfWorkId() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpFields.getTypeOfWorkId());
          }
          if (_tmpFields.getName() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpFields.getName());
          }
          if (_tmpFields.getEstimatedTime() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindLong(13, _tmpFields.getEstimatedTime());
          }
          final String _tmp_6;
          _tmp_6 = __converters.fromLocalDate(_tmpFields.getDeadlineDate());
          if (_tmp_6 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp_6);
          }
          if (_tmpFields.getDescription() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpFields.getDescription());
          }
          if (_tmpFields.getWorkflowStatusId() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmpFields.getWorkflowStatusId());
          }
        } else {
          // A null fields object writes seven NULLs. On read, seven NULL columns produce a null
          // EditableTaskFields again, so a fields object whose members are all null also comes
          // back as null.
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    // Adapter for queue items, with three columns and the queue id first.
    this.__insertionAdapterOfTaskUploadQueueItem = new EntityInsertionAdapter<TaskUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, while any nonzero id is stored exactly as
        // given. With an integer primary key, SQLite then picks the next id itself. Example: an
        // item built with id 0 for task 42 is stored under the id SQLite assigns, not 0.
        return "INSERT OR ABORT INTO `TaskUploadQueueItem`(`id`,`taskId`,`taskChangeType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTaskId());
        final String _tmp;
        // The change type text is what isTaskStatusQueued and the two queue-item queries compare
        // with 'STATUS' and 'ALL_EXCEPT_STATUS'.
        _tmp = __converters.fromTaskChangeType(value.getTaskChangeType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__insertionAdapterOfTaskBackup = new EntityInsertionAdapter<TaskBackup>(__db) {
      @Override
      public String createQuery() {
        // Backup columns 2 to 8 mirror Task columns 10 to 16 under the same names. That is what
        // lets the two comparison Flowables join Task and TaskBackup column by column.
        return "INSERT OR REPLACE INTO `TaskBackup`(`id`,`projectId`,`typeOfWorkId`,`name`,`estimatedTime`,`deadlineDate`,`description`,`workflowStatusId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskBackup value) {
        stmt.bindLong(1, value.getId());
        // Uses the same flattening as the Task adapter: a null fields object becomes seven NULL
        // columns, and getBackup reads seven NULLs back as null fields.
        final EditableTaskFields _tmpFields = value.getFields();
        if (_tmpFields != null) {
          if (_tmpFields.getProjectId() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindLong(2, _tmpFields.getProjectId());
          }
          if (_tmpFields.getTypeOfWorkId() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindLong(3, _tmpFields.getTypeOfWorkId());
          }
          if (_tmpFields.getName() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpFields.getName());
          }
          if (_tmpFields.getEstimatedTime() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmpFields.getEstimatedTime());
          }
          final String _tmp;
          _tmp = __converters.fromLocalDate(_tmpFields.getDeadlineDate());
          if (_tmp == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmp);
          }
          if (_tmpFields.getDescription() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpFields.getDescription());
          }
          if (_tmpFields.getWorkflowStatusId() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindLong(8, _tmpFields.getWorkflowStatusId());
          }
        }  else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
        }
      }
    };
    this.__deletionAdapterOfTaskUploadQueueItem = new EntityDeletionOrUpdateAdapter<TaskUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // Only the id is used; the taskId and change type of the passed item are ignored. An id
        // with no matching row deletes nothing and raises no error.
        return "DELETE FROM `TaskUploadQueueItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only the Task row. Queue items, backups and other rows that store this task id
        // are left as they are.
        final String _query = "delete from Task where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkTasksUnavailable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets every task of the project to UNAVAILABLE whatever its current status, unlike the
        // next statement, which only changes NORMAL tasks.
        final String _query = "update Task set status = 'UNAVAILABLE' where projectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkTasksOfUnavailableProjectsAsUnavailable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: in a project whose status is UNAVAILABLE, a NORMAL task becomes UNAVAILABLE
        // while an UNKNOWN task stays UNKNOWN.
        final String _query = "update Task set status = 'UNAVAILABLE' WHERE status = 'NORMAL' and projectId in (select id from Project where status = 'UNAVAILABLE')";
        return _query;
      }
    };
    this.__preparedStmtOfSetCommentsOfProjectLoaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the flag as 1 or 0, and the second is the project id.
        final String _query = "update Task set isCommentsLoaded = ? where projectId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetTasksCommentsOfUnavailableProjectsLoaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Applies the flag to every task whose project currently has status UNAVAILABLE, whatever
        // the task's own status.
        final String _query = "update Task set isCommentsLoaded = ? WHERE projectId in (select id from Project where status = 'UNAVAILABLE')";
        return _query;
      }
    };
    this.__preparedStmtOfDequeueByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every queue item of the task, of both change types, in one statement; dequeue
        // instead removes a single item by its own queue id.
        final String _query = "delete from TaskUploadQueueItem where taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are new id, old id, old id: the row found by its current id gets the new id
        // and remembers the old one in oldId.
        final String _query = "update Task set id = ?, oldId = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetTaskConflict = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // conflict is quoted because CONFLICT is an SQLite keyword; the other statements and
        // queries quote it the same way.
        final String _query = "update Task set `conflict` = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetTaskStatusFromCreationNotSaved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the flag as 1 or 0, and the second is the task id.
        final String _query = "update Task set workflowStatusFromCreationNotSaved = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutdated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A task is deleted when it is not NORMAL, or when its completion date is set and earlier
        // than the bound date. It is deleted only if no upload-queue item, TaskRecord or
        // TaskComment still refers to it. The date comparison is between the stored text and the
        // bound text, so it follows string ordering of the converter's date format.
        final String _query = "delete from Task\n"
                + "            where (status <> 'NORMAL' or (not Task.completionDate is null and Task.completionDate < ?))\n"
                + "            and not exists (select * from TaskUploadQueueItem where taskId = Task.id)\n"
                + "            and not exists (select * from TaskRecord where taskId = Task.id)\n"
                + "            and not exists (select * from TaskComment where taskId = Task.id)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBackupsForNonQueuedTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps a backup only while its task still has at least one queue item. TaskBackup.id
        // holds the task id, which is what the correlated subquery matches against taskId.
        final String _query = "delete from TaskBackup where not exists (select * from TaskUploadQueueItem where taskId = TaskBackup.id)";
        return _query;
      }
    };
  }

  /**
   * Saves a whole task, including its seven editable field columns, replacing any row with the
   * same id.
   */
  @Override
  public void insertOrReplace(final Task task) {
    // Every adapter write follows the same pattern: begin, write, mark successful, end. If the
    // write throws, setTransactionSuccessful is skipped and endTransaction rolls the change back.
    // When a caller already holds a transaction, this one nests into it, and a failure inside
    // marks the outer one as failed too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void enqueue(final TaskUploadQueueItem item) {
    __db.beginTransaction();
    try {
      // The id SQLite assigns is not returned to the caller, and the item object is not updated. A
      // caller that needs the id has to read the queue back, for example with getUploadQueue.
      __insertionAdapterOfTaskUploadQueueItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplaceBackup(TaskBackup backup) {
    __db.beginTransaction();
    try {
      // Replaces any earlier backup stored under the same task id.
      __insertionAdapterOfTaskBackup.insert(backup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dequeue(final TaskUploadQueueItem item) {
    __db.beginTransaction();
    try {
      // handle binds the item's queue id and deletes that one row. The delete runs in this
      // transaction, so a failure leaves the queue as it was.
      __deletionAdapterOfTaskUploadQueueItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long taskId) {
    // The shared statement is acquired before the transaction and released in the finally block
    // after endTransaction. It therefore returns for reuse even when execution throws, and not
    // before this call has finished with it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, taskId);
      // executeUpdateDelete returns the number of rows changed, which is discarded here, so
      // deleting an id that does not exist is silent.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void markTasksUnavailable(final long projectId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkTasksUnavailable.acquire();
    __db.beginTransaction();
    try {
      // The single placeholder is the project id.
      _stmt.bindLong(1, projectId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in the finally block, as in delete.
      __preparedStmtOfMarkTasksUnavailable.release(_stmt);
    }
  }

  @Override
  public void markTasksOfUnavailableProjectsAsUnavailable() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkTasksOfUnavailableProjectsAsUnavailable.acquire();
    __db.beginTransaction();
    try {
      // There are no arguments to bind; the subquery reads the set of projects when the statement
      // runs.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkTasksOfUnavailableProjectsAsUnavailable.release(_stmt);
    }
  }

  @Override
  public void setCommentsOfProjectLoaded(final boolean isLoaded, final long projectId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetCommentsOfProjectLoaded.acquire();
    __db.beginTransaction();
    try {
      // _argIndex walks the placeholders in SQL text order: for this statement the flag is 1 and
      // the project id is 2.
      int _argIndex = 1;
      final int _tmp;
      _tmp = isLoaded ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, projectId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetCommentsOfProjectLoaded.release(_stmt);
    }
  }

  @Override
  public void setTasksCommentsOfUnavailableProjectsLoaded(final boolean isLoaded) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTasksCommentsOfUnavailableProjectsLoaded.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = isLoaded ? 1 : 0;
      // There is only one placeholder, the flag; the affected tasks come from the Project
      // subquery.
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetTasksCommentsOfUnavailableProjectsLoaded.release(_stmt);
    }
  }

  @Override
  public void dequeueByTaskId(final long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDequeueByTaskId.acquire();
    __db.beginTransaction();
    try {
      // Binds the task id whose queue items are all removed.
      _stmt.bindLong(1, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDequeueByTaskId.release(_stmt);
    }
  }

  @Override
  public void changeTaskId(final long oldTaskId, final long newTaskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeTaskId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Example: changeTaskId(-3, 1207) runs update Task set id = 1207, oldId = -3 where id = -3,
      // and if no task has id -3, nothing changes. Rows in other tables that store the old task
      // id, such as queue items and backups, are not touched by this statement.
      _stmt.bindLong(_argIndex, newTaskId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, oldTaskId);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, oldTaskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeTaskId.release(_stmt);
    }
  }

  @Override
  public void setTaskConflict(final long id, final Conflict conflict) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTaskConflict.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      // When the converter yields null, the column is set to NULL. countConflictTasks and the
      // has_conflict columns of the list queries treat NULL as no conflict.
      _tmp = __converters.fromConflict(conflict);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetTaskConflict.release(_stmt);
    }
  }

  @Override
  public void setTaskStatusFromCreationNotSaved(final long id,
      final boolean workflowStatusFromCreationNotSaved) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTaskStatusFromCreationNotSaved.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = workflowStatusFromCreationNotSaved ? 1 : 0;
      // The flag is stored as 1 or 0, followed by the task id at index 2.
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetTaskStatusFromCreationNotSaved.release(_stmt);
    }
  }

  @Override
  public void deleteOutdated(final LocalDate today) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutdated.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      // If the converter yields null for the date, NULL is bound, and completionDate < NULL is
      // never true. Only tasks that are not NORMAL can then be deleted.
      _tmp = __converters.fromLocalDate(today);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOutdated.release(_stmt);
    }
  }

  @Override
  public void deleteBackupsForNonQueuedTasks() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBackupsForNonQueuedTasks.acquire();
    __db.beginTransaction();
    try {
      // There are no arguments; the correlated subquery decides, row by row, which backups go.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBackupsForNonQueuedTasks.release(_stmt);
    }
  }

  @Override
  public Task getById(final long id) {
    // Reads one full Task row. Every whole-Task read in this class repeats the same column
    // mapping, so a new Task column has to be added to each of them and to the insert adapter.
    final String _sql = "select * from Task where id = ?";
    // Takes a query from Room's pool sized for one argument; it is released in the finally block
    // once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Runs synchronously on the calling thread and returns an open cursor, which the finally block
    // closes.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent, so a renamed column fails here rather than
      // reading the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
      final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
      final int _cursorIndexOfIsCommentsLoaded = _cursor.getColumnIndexOrThrow("isCommentsLoaded");
      final int _cursorIndexOfCompletionDate = _cursor.getColumnIndexOrThrow("completionDate");
      final int _cursorIndexOfWorkflowStatusFromCreationNotSaved = _cursor.getColumnIndexOrThrow("workflowStatusFromCreationNotSaved");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("projectId");
      final int _cursorIndexOfTypeOfWorkId = _cursor.getColumnIndexOrThrow("typeOfWorkId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEstimatedTime = _cursor.getColumnIndexOrThrow("estimatedTime");
      final int _cursorIndexOfDeadlineDate = _cursor.getColumnIndexOrThrow("deadlineDate");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
      final Task _result;
      // Only the first row is mapped, and when no task has the id, the result is null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        // Status text is decoded by the converter; what a NULL status column decodes to is up to
        // the converter.
        _tmpStatus = __converters.toEntityStatus(_tmp);
        final Instant _tmpCreationTimestamp;
        final Long _tmp_1;
        // creationTimestamp is checked for NULL first, so the converter receives null rather than
        // whatever getLong returns for a NULL column.
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        // toInstant receives null for a NULL column; its result in that case depends on the
        // converter.
        _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        // Conflict is read as text, and a NULL column passes null to the converter, which is how a
        // task without conflict is stored.
        _tmpConflict = __converters.toConflict(_tmp_2);
        final Long _tmpOldId;
        if (_cursor.isNull(_cursorIndexOfOldId)) {
          _tmpOldId = null;
        } else {
          _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
        }
        final Integer _tmpUndefinedNumber;
        if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
          _tmpUndefinedNumber = null;
        } else {
          _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
        }
        final boolean _tmpIsCommentsLoaded;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCommentsLoaded);
        // Stored as 1 or 0; any nonzero value reads as true.
        _tmpIsCommentsLoaded = _tmp_3 != 0;
        final LocalDate _tmpCompletionDate;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCompletionDate);
        _tmpCompletionDate = __converters.toLocalDate(_tmp_4);
        final boolean _tmpWorkflowStatusFromCreationNotSaved;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWorkflowStatusFromCreationNotSaved);
        _tmpWorkflowStatusFromCreationNotSaved = _tmp_5 != 0;
        final EditableTaskFields _tmpFields;
        // EditableTaskFields is built only when at least one of its seven columns is not NULL. If
        // all seven are NULL, the task gets null fields, which matches what the insert adapter
        // writes for a null fields object.
        if(((((((_cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfTypeOfWorkId)) && _cursor.isNull(_cursorIndexOfName)) && _cursor.isNull(_cursorIndexOfEstimatedTime)) && _cursor.isNull(_cursorIndexOfDeadlineDate)) && _cursor.isNull(_cursorIndexOfDescription)) && _cursor.isNull(_cursorIndexOfWorkflowStatusId))) {
          _tmpFields = null;
        } else {
          final Long _tmpProjectId;
          if (_cursor.isNull(_cursorIndexOfProjectId)) {
            _tmpProjectId = null;
          } else {
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
          }
          final Long _tmpTypeOfWorkId;
          if (_cursor.isNull(_cursorIndexOfTypeOfWorkId)) {
            _tmpTypeOfWorkId = null;
          } else {
            _tmpTypeOfWorkId = _cursor.getLong(_cursorIndexOfTypeOfWorkId);
          }
          final String _tmpName;
          // name and description are read with getString, which returns null for a NULL column on
          // Android's SQLite cursor, so they skip the isNull test the numeric columns need.
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final Integer _tmpEstimatedTime;
          if (_cursor.isNull(_cursorIndexOfEstimatedTime)) {
            _tmpEstimatedTime = null;
          } else {
            _tmpEstimatedTime = _cursor.getInt(_cursorIndexOfEstimatedTime);
          }
          final LocalDate _tmpDeadlineDate;
          final String _tmp_6;
          _tmp_6 = _cursor.getString(_cursorIndexOfDeadlineDate);
          // The deadline is stored as text and decoded by the same converter used for the
          // completion date.
          _tmpDeadlineDate = __converters.toLocalDate(_tmp_6);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final Long _tmpWorkflowStatusId;
          if (_cursor.isNull(_cursorIndexOfWorkflowStatusId)) {
            _tmpWorkflowStatusId = null;
          } else {
            _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
          }
          // The constructor takes the fields in column order: project, type of work, name,
          // estimated time, deadline, description and workflow status.
          _tmpFields = new EditableTaskFields(_tmpProjectId,_tmpTypeOfWorkId,_tmpName,_tmpEstimatedTime,_tmpDeadlineDate,_tmpDescription,_tmpWorkflowStatusId);
        }
        // Task's constructor takes the fields object fifth, after conflict, which is not the
        // column order. Any new argument has to follow the constructor, not the table.
        _result = new Task(_tmpId,_tmpStatus,_tmpCreationTimestamp,_tmpConflict,_tmpFields,_tmpOldId,_tmpUndefinedNumber,_tmpIsCommentsLoaded,_tmpCompletionDate,_tmpWorkflowStatusFromCreationNotSaved);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Applies the getById mapping to every row whose status text equals the converted argument.
   */
  @Override
  public List<Task> getByStatus(final EntityStatus status) {
    final String _sql = "select * from Task where status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromEntityStatus(status);
    // If the converter yields null, status = NULL matches no row and the list comes back empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
      final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
      final int _cursorIndexOfIsCommentsLoaded = _cursor.getColumnIndexOrThrow("isCommentsLoaded");
      final int _cursorIndexOfCompletionDate = _cursor.getColumnIndexOrThrow("completionDate");
      final int _cursorIndexOfWorkflowStatusFromCreationNotSaved = _cursor.getColumnIndexOrThrow("workflowStatusFromCreationNotSaved");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("projectId");
      final int _cursorIndexOfTypeOfWorkId = _cursor.getColumnIndexOrThrow("typeOfWorkId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEstimatedTime = _cursor.getColumnIndexOrThrow("estimatedTime");
      final int _cursorIndexOfDeadlineDate = _cursor.getColumnIndexOrThrow("deadlineDate");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
      // The list is presized to the number of rows the cursor reports.
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      // Rows are mapped exactly as in getById. Their order is whatever SQLite returns, since the
      // query has no ORDER BY.
      while(_cursor.moveToNext()) {
        final Task _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        final Instant _tmpCreationTimestamp;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp_2);
        final Conflict _tmpConflict;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_3);
        final Long _tmpOldId;
        if (_cursor.isNull(_cursorIndexOfOldId)) {
          _tmpOldId = null;
        } else {
          _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
        }
        final Integer _tmpUndefinedNumber;
        if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
          _tmpUndefinedNumber = null;
        } else {
          _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
        }
        final boolean _tmpIsCommentsLoaded;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCommentsLoaded);
        _tmpIsCommentsLoaded = _tmp_4 != 0;
        final LocalDate _tmpCompletionDate;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCompletionDate);
        _tmpCompletionDate = __converters.toLocalDate(_tmp_5);
        final boolean _tmpWorkflowStatusFromCreationNotSaved;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfWorkflowStatusFromCreationNotSaved);
        _tmpWorkflowStatusFromCreationNotSaved = _tmp_6 != 0;
        final EditableTaskFields _tmpFields;
        if(((((((_cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfTypeOfWorkId)) && _cursor.isNull(_cursorIndexOfName)) && _cursor.isNull(_cursorIndexOfEstimatedTime)) && _cursor.isNull(_cursorIndexOfDeadlineDate)) && _cursor.isNull(_cursorIndexOfDescription)) && _cursor.isNull(_cursorIndexOfWorkflowStatusId))) {
          _tmpFields = null;
        } else {
          final Long _tmpProjectId;
          if (_cursor.isNull(_cursorIndexOfProjectId)) {
            _tmpProjectId = null;
          } else {
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
          }
          final Long _tmpTypeOfWorkId;
          if (_cursor.isNull(_cursorIndexOfTypeOfWorkId)) {
            _tmpTypeOfWorkId = null;
          } else {
            _tmpTypeOfWorkId = _cursor.getLong(_cursorIndexOfTypeOfWorkId);
          }
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final Integer _tmpEstimatedTime;
          if (_cursor.isNull(_cursorIndexOfEstimatedTime)) {
            _tmpEstimatedTime = null;
          } else {
            _tmpEstimatedTime = _cursor.getInt(_cursorIndexOfEstimatedTime);
          }
          final LocalDate _tmpDeadlineDate;
          final String _tmp_7;
          _tmp_7 = _cursor.getString(_cursorIndexOfDeadlineDate);
          _tmpDeadlineDate = __converters.toLocalDate(_tmp_7);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final Long _tmpWorkflowStatusId;
          if (_cursor.isNull(_cursorIndexOfWorkflowStatusId)) {
            _tmpWorkflowStatusId = null;
          } else {
            _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
          }
          _tmpFields = new EditableTaskFields(_tmpProjectId,_tmpTypeOfWorkId,_tmpName,_tmpEstimatedTime,_tmpDeadlineDate,_tmpDescription,_tmpWorkflowStatusId);
        }
        _item = new Task(_tmpId,_tmpStatus,_tmpCreationTimestamp,_tmpConflict,_tmpFields,_tmpOldId,_tmpUndefinedNumber,_tmpIsCommentsLoaded,_tmpCompletionDate,_tmpWorkflowStatusFromCreationNotSaved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean exists(final long id) {
    // count(*) always yields one row, so moveToFirst succeeds. The result is true when at least
    // one row has the id.
    final String _sql = "select count(*) from Task where id = ?";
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

  @Override
  public Flowable<List<RecentTaskItem>> getRecentTaskListFlowable(final int limit,
      final LocalDate today, final LocalDate completionLimitDate) {
    // Lists recently recorded tasks. The derived table gives each task id (tid) with its latest
    // TaskRecord date (td), so tasks with no TaskRecord never appear. The inner joins keep only
    // tasks whose project, customer and workflow status rows exist. The left join to the queue can
    // produce several rows per task; group by Task.id folds them back to one, while
    // count(TaskUploadQueueItem.id) counts the queue items.
    final String _sql = "select tid as id,\n"
            + "            Task.name as name,\n"
            + "            Project.name as project_name,\n"
            + "            Customer.name as customer_name,\n"
            + "            count(TaskUploadQueueItem.id) as is_syncing,\n"
            + "            exists(select * from TaskRecord where ? = TaskRecord.date and tid = TaskRecord.taskId) as already_exists,\n"
            + "            Task.`conflict` is not null as has_conflict,\n"
            + "            WorkflowStatus.id as workflowStatusId,\n"
            + "            WorkflowStatus.colorId as workflowStatusColorId,\n"
            + "            WorkflowStatus.isCompleted as workflowStatusIsCompleted,\n"
            + "            (select count(*) from TaskComment where TaskComment.taskId = Task.id and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)) as comments_count\n"
            + "            from (select TaskRecord.taskId as tid, max(TaskRecord.date) as td from TaskRecord group by TaskRecord.taskId)\n"
            + "            inner join Task on Task.id = tid\n"
            + "            inner join Project on Project.id = Task.projectId\n"
            + "            inner join Customer on Project.customerId = Customer.id\n"
            + "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
            + "            left outer join TaskUploadQueueItem on Task.id = TaskUploadQueueItem.taskId\n"
            + "            where Task.status = 'NORMAL' and (Task.completionDate is null or Task.completionDate >= ?)\n"
            + "            group by Task.id order by td desc, lower(Task.name) limit ?";
    // There are three placeholders in text order: first the date for already_exists, second the
    // completion cut-off, third the row limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp;
    // already_exists is true when the task has a TaskRecord on exactly this date. A null date
    // makes the comparison never true, so every row then reports false.
    _tmp = __converters.fromLocalDate(today);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    // A task passes when completionDate is NULL or not earlier than this date in string order. A
    // null cut-off lets through only tasks without a completion date.
    _tmp_1 = __converters.fromLocalDate(completionLimitDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // Example: limit 5 with eight qualifying tasks returns the five with the latest record dates,
    // with ties on date ordered by lower-case name.
    _statement.bindLong(_argIndex, limit);
    // RxRoom runs the Callable when the Flowable is subscribed and again after any write to one of
    // these seven tables. The arguments above were bound once, so the dates stay fixed for the
    // life of this Flowable, and a new date needs a new call.
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord","TaskComment","Task","Project","Customer","WorkflowStatus","TaskUploadQueueItem"}, new Callable<List<RecentTaskItem>>() {
      @Override
      public List<RecentTaskItem> call() throws Exception {
        // Each run opens a new cursor on the same bound query and closes it in finally. The query
        // itself is not released here because later runs reuse it.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("project_name");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customer_name");
          final int _cursorIndexOfIsSyncing = _cursor.getColumnIndexOrThrow("is_syncing");
          final int _cursorIndexOfAlreadyExists = _cursor.getColumnIndexOrThrow("already_exists");
          final int _cursorIndexOfHasConflict = _cursor.getColumnIndexOrThrow("has_conflict");
          final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
          final int _cursorIndexOfWorkflowStatusColorId = _cursor.getColumnIndexOrThrow("workflowStatusColorId");
          final int _cursorIndexOfWorkflowStatusIsCompleted = _cursor.getColumnIndexOrThrow("workflowStatusIsCompleted");
          final int _cursorIndexOfCommentsCount = _cursor.getColumnIndexOrThrow("comments_count");
          final List<RecentTaskItem> _result = new ArrayList<RecentTaskItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentTaskItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            // is_syncing holds the number of queue items for the task; any nonzero count becomes
            // true.
            final boolean _tmpIsSyncing;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSyncing);
            _tmpIsSyncing = _tmp_2 != 0;
            final boolean _tmpAlreadyExists;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAlreadyExists);
            _tmpAlreadyExists = _tmp_3 != 0;
            final boolean _tmpHasConflict;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasConflict);
            _tmpHasConflict = _tmp_4 != 0;
            final WorkflowStatusIconTuple _tmpWorkflowStatusIconTuple;
            // The tuple is null only when all three workflow status columns are NULL; otherwise it
            // is built from their values.
            if(((_cursor.isNull(_cursorIndexOfWorkflowStatusId) && _cursor.isNull(_cursorIndexOfWorkflowStatusColorId)) && _cursor.isNull(_cursorIndexOfWorkflowStatusIsCompleted))) {
              _tmpWorkflowStatusIconTuple = null;
            } else {
              final long _tmpWorkflowStatusId;
              _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
              final int _tmpWorkflowStatusColorId;
              _tmpWorkflowStatusColorId = _cursor.getInt(_cursorIndexOfWorkflowStatusColorId);
              final boolean _tmpWorkflowStatusIsCompleted;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfWorkflowStatusIsCompleted);
              _tmpWorkflowStatusIsCompleted = _tmp_5 != 0;
              _tmpWorkflowStatusIconTuple = new WorkflowStatusIconTuple(_tmpWorkflowStatusId,_tmpWorkflowStatusColorId,_tmpWorkflowStatusIsCompleted);
            }
            final int _tmpCommentsCount;
            // comments_count comes from a correlated subquery, so the queue-item join does not
            // multiply it. It counts comments that are not deleted or that still carry a conflict.
            _tmpCommentsCount = _cursor.getInt(_cursorIndexOfCommentsCount);
            // RecentTaskItem takes hasConflict before alreadyExists, while TaskListItem's
            // constructor takes them the other way round, so each call must match its own
            // constructor.
            _item = new RecentTaskItem(_tmpId,_tmpName,_tmpProjectName,_tmpCustomerName,_tmpIsSyncing,_tmpHasConflict,_tmpAlreadyExists,_tmpWorkflowStatusIconTuple,_tmpCommentsCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query must outlive every run of call. It is therefore returned to Room's pool
      // only when this Callable is garbage collected and finalize runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> getTaskIdsByProjectIds(final List<Long> projectIds) {
    // Builds select id from Task where projectId in (?, ?, ...) with one placeholder per list
    // element. For example, three project ids give in (?,?,?) and bind indexes 1 to 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select id from Task where projectId in (");
    final int _inputSize = projectIds.size();
    // An empty list gives in (), which SQLite accepts as an empty set, so the result is an empty
    // list. The list length has to stay within SQLite's limit on host parameters.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : projectIds) {
      // A null element binds NULL, and projectId in (..., NULL) never matches on that element, so
      // it contributes no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item_1;
        // Each selected id is boxed, and a NULL column would become a null entry. The ids come in
        // the order SQLite returns them.
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getLong(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getAllTaskIds(final long offset, final int limit) {
    // Keyset paging: offset is the last id already seen, not a row count. Example: ids 3, 5, 9 and
    // 12 with offset 5 and limit 2 give [9, 12]; the next call passes 12 and gets []. Starting
    // from 0 skips tasks with zero or negative ids.
    final String _sql = "select id from Task where id > ? order by id limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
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
      _statement.release();
    }
  }

  @Override
  public List<Long> getNormalTaskIdsWithUnloadedComments(final long offset, final int limit) {
    // Uses the same keyset paging as getAllTaskIds, limited to NORMAL tasks whose isCommentsLoaded
    // flag is 0.
    final String _sql = "select id from Task where id > ? and isCommentsLoaded = 0 and status = 'NORMAL' order by id limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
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
      _statement.release();
    }
  }

  @Override
  public boolean isTaskQueued(final long taskId) {
    // count(*) > 0 evaluates to 1 or 0 in one row. The result is true when the task has any queue
    // item of either change type.
    final String _sql = "select count(*) > 0 from TaskUploadQueueItem where taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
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

  @Override
  public Flowable<Boolean> isTaskQueuedFlowable(final long taskId) {
    final String _sql = "select count(*) > 0 from TaskUploadQueueItem where taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // Emits true or false on subscription and again after each write to TaskUploadQueueItem;
    // writes to other tables do not re-run it.
    return RxRoom.createFlowable(__db, new String[]{"TaskUploadQueueItem"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // The value is boxed and null-checked, so a NULL would become a null Boolean; count(*)
            // > 0 itself yields 1 or 0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if(_tmp != null) {
              _result = _tmp != 0;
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

  @Override
  public boolean isTaskStatusQueued(final long taskId) {
    // Works like isTaskQueued, but counts only items whose change type text is 'STATUS'.
    final String _sql = "select count(*) > 0 from TaskUploadQueueItem where taskId = ? and taskChangeType = 'STATUS'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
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

  @Override
  public List<TaskUploadQueueItem> getUploadQueue() {
    // Returns every queue item in the order SQLite returns them, since there is no ORDER BY. Each
    // row is one item, so a task queued for both change types appears twice.
    final String _sql = "select * from TaskUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfTaskChangeType = _cursor.getColumnIndexOrThrow("taskChangeType");
      // id and taskId are read with getLong directly, without an isNull test, because
      // TaskUploadQueueItem takes them as primitives.
      final List<TaskUploadQueueItem> _result = new ArrayList<TaskUploadQueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskUploadQueueItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final TaskChangeType _tmpTaskChangeType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTaskChangeType);
        // The change type text is decoded back by the converter.
        _tmpTaskChangeType = __converters.toTaskChangeType(_tmp);
        _item = new TaskUploadQueueItem(_tmpId,_tmpTaskId,_tmpTaskChangeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskUploadQueueItem> getTasksWithModifiedStatusesQueueItems(
      final boolean workflowStatusIsCompleted) {
    // Selects STATUS queue items whose task exists, whose task id is greater than 0, and whose
    // current workflow status row exists with isCompleted equal to the flag. Queue items for tasks
    // with zero or negative ids, or whose workflow status row is absent, are left out.
    final String _sql = "select TaskUploadQueueItem.id, TaskUploadQueueItem.taskId, TaskUploadQueueItem.taskChangeType from TaskUploadQueueItem \n"
            + "                    inner join Task on Task.id = TaskUploadQueueItem.taskId\n"
            + "                    inner join WorkflowStatus on WorkflowStatus.id = Task.workflowStatusId\n"
            + "                    where TaskUploadQueueItem.taskChangeType = 'STATUS' and WorkflowStatus.isCompleted = ? and Task.id > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = workflowStatusIsCompleted ? 1 : 0;
    // The flag is bound as 1 or 0 to match isCompleted; for example, true selects items whose task
    // now sits in a completed workflow status.
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfTaskChangeType = _cursor.getColumnIndexOrThrow("taskChangeType");
      final List<TaskUploadQueueItem> _result = new ArrayList<TaskUploadQueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskUploadQueueItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final TaskChangeType _tmpTaskChangeType;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTaskChangeType);
        _tmpTaskChangeType = __converters.toTaskChangeType(_tmp_1);
        _item = new TaskUploadQueueItem(_tmpId,_tmpTaskId,_tmpTaskChangeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskUploadQueueItem> getTasksModifiedExceptStatusesQueueItems() {
    // Returns queue items of change type 'ALL_EXCEPT_STATUS' with no join, so items whose task row
    // is gone are still returned.
    final String _sql = "select TaskUploadQueueItem.id, TaskUploadQueueItem.taskId, TaskUploadQueueItem.taskChangeType from TaskUploadQueueItem\n"
            + "                    where TaskUploadQueueItem.taskChangeType = 'ALL_EXCEPT_STATUS'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfTaskChangeType = _cursor.getColumnIndexOrThrow("taskChangeType");
      final List<TaskUploadQueueItem> _result = new ArrayList<TaskUploadQueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskUploadQueueItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final TaskChangeType _tmpTaskChangeType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTaskChangeType);
        _tmpTaskChangeType = __converters.toTaskChangeType(_tmp);
        _item = new TaskUploadQueueItem(_tmpId,_tmpTaskId,_tmpTaskChangeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getOldId(final long taskId) {
    // Returns null in two cases the caller cannot tell apart: no task has this id, or the task's
    // oldId is NULL.
    final String _sql = "select oldId from Task where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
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
  public long getLowestIdOrOldIdOrZero() {
    // The inner min and coalesce are aggregates over the whole table, and the outer two-argument
    // min picks the smaller. Example: ids 5 and -2 with oldIds NULL and -7 give min(-2, -7) = -7.
    // An empty table gives min(0, 0) = 0, and ids 5 and 8 with no oldIds give min(5, 0) = 0.
    final String _sql = "select min(coalesce(min(id), 0), coalesce(min(oldId), 0)) from Task";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // The aggregate always returns one row, so the else branch only guards against an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<TaskListItem>> normalOpenTaskListItemsByProjectIdFlowable(final long projectId,
      final LocalDate today, final LocalDate completionLimitDate) {
    // Returns the same per-task columns as the recent list, without project and customer names,
    // for the NORMAL tasks of one project. The left join to the queue runs before the inner join
    // to WorkflowStatus, so tasks with no matching workflow status row drop out. group by Task.id
    // folds the queue rows, and the list is ordered by lower-case name.
    final String _sql = "select Task.id as id,\n"
            + "            Task.name as name,\n"
            + "            count(TaskUploadQueueItem.id) as is_syncing,\n"
            + "            exists(select * from TaskRecord where ? = TaskRecord.date and Task.id = TaskRecord.taskId) as already_exists,\n"
            + "            Task.`conflict` is not null as has_conflict,\n"
            + "            WorkflowStatus.id as workflowStatusId,\n"
            + "            WorkflowStatus.colorId as workflowStatusColorId,\n"
            + "            WorkflowStatus.isCompleted as workflowStatusIsCompleted,\n"
            + "            (select count(*) from TaskComment where TaskComment.taskId = Task.id and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)) as comments_count\n"
            + "            from Task left outer join TaskUploadQueueItem on Task.id = TaskUploadQueueItem.taskId\n"
            + "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
            + "            where projectId = ? and Task.status = 'NORMAL'\n"
            + "            and (Task.completionDate is null or Task.completionDate >= ?)\n"
            + "            group by Task.id order by lower(Task.name)";
    // Placeholders in text order: the date for already_exists, the project id, then the completion
    // cut-off.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(today);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 3;
    final String _tmp_1;
    _tmp_1 = __converters.fromLocalDate(completionLimitDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // Watches these five tables. Project and Customer are not in this query and are not watched.
    return RxRoom.createFlowable(__db, new String[]{"TaskRecord","TaskComment","Task","TaskUploadQueueItem","WorkflowStatus"}, new Callable<List<TaskListItem>>() {
      @Override
      public List<TaskListItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsSyncing = _cursor.getColumnIndexOrThrow("is_syncing");
          final int _cursorIndexOfAlreadyExists = _cursor.getColumnIndexOrThrow("already_exists");
          final int _cursorIndexOfHasConflict = _cursor.getColumnIndexOrThrow("has_conflict");
          final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
          final int _cursorIndexOfWorkflowStatusColorId = _cursor.getColumnIndexOrThrow("workflowStatusColorId");
          final int _cursorIndexOfWorkflowStatusIsCompleted = _cursor.getColumnIndexOrThrow("workflowStatusIsCompleted");
          final int _cursorIndexOfCommentsCount = _cursor.getColumnIndexOrThrow("comments_count");
          final List<TaskListItem> _result = new ArrayList<TaskListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskListItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpIsSyncing;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSyncing);
            _tmpIsSyncing = _tmp_2 != 0;
            final boolean _tmpAlreadyExists;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAlreadyExists);
            _tmpAlreadyExists = _tmp_3 != 0;
            final boolean _tmpHasConflict;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasConflict);
            _tmpHasConflict = _tmp_4 != 0;
            final WorkflowStatusIconTuple _tmpWorkflowStatusIconTuple;
            if(((_cursor.isNull(_cursorIndexOfWorkflowStatusId) && _cursor.isNull(_cursorIndexOfWorkflowStatusColorId)) && _cursor.isNull(_cursorIndexOfWorkflowStatusIsCompleted))) {
              _tmpWorkflowStatusIconTuple = null;
            } else {
              final long _tmpWorkflowStatusId;
              _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
              final int _tmpWorkflowStatusColorId;
              _tmpWorkflowStatusColorId = _cursor.getInt(_cursorIndexOfWorkflowStatusColorId);
              final boolean _tmpWorkflowStatusIsCompleted;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfWorkflowStatusIsCompleted);
              _tmpWorkflowStatusIsCompleted = _tmp_5 != 0;
              _tmpWorkflowStatusIconTuple = new WorkflowStatusIconTuple(_tmpWorkflowStatusId,_tmpWorkflowStatusColorId,_tmpWorkflowStatusIsCompleted);
            }
            final int _tmpCommentsCount;
            _tmpCommentsCount = _cursor.getInt(_cursorIndexOfCommentsCount);
            // TaskListItem takes alreadyExists before hasConflict, the reverse of RecentTaskItem.
            _item = new TaskListItem(_tmpId,_tmpName,_tmpIsSyncing,_tmpAlreadyExists,_tmpHasConflict,_tmpWorkflowStatusIconTuple,_tmpCommentsCount);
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
  public TaskBackup getBackup(final long taskId) {
    // TaskBackup rows are keyed by task id, so this reads the backup of that task, or null if
    // there is none.
    final String _sql = "select * from TaskBackup where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("projectId");
      final int _cursorIndexOfTypeOfWorkId = _cursor.getColumnIndexOrThrow("typeOfWorkId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEstimatedTime = _cursor.getColumnIndexOrThrow("estimatedTime");
      final int _cursorIndexOfDeadlineDate = _cursor.getColumnIndexOrThrow("deadlineDate");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
      final TaskBackup _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EditableTaskFields _tmpFields;
        // Follows the same all-NULL rule as for Task: seven NULL field columns yield a backup with
        // null fields rather than an empty fields object.
        if(((((((_cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfTypeOfWorkId)) && _cursor.isNull(_cursorIndexOfName)) && _cursor.isNull(_cursorIndexOfEstimatedTime)) && _cursor.isNull(_cursorIndexOfDeadlineDate)) && _cursor.isNull(_cursorIndexOfDescription)) && _cursor.isNull(_cursorIndexOfWorkflowStatusId))) {
          _tmpFields = null;
        } else {
          final Long _tmpProjectId;
          if (_cursor.isNull(_cursorIndexOfProjectId)) {
            _tmpProjectId = null;
          } else {
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
          }
          final Long _tmpTypeOfWorkId;
          if (_cursor.isNull(_cursorIndexOfTypeOfWorkId)) {
            _tmpTypeOfWorkId = null;
          } else {
            _tmpTypeOfWorkId = _cursor.getLong(_cursorIndexOfTypeOfWorkId);
          }
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final Integer _tmpEstimatedTime;
          if (_cursor.isNull(_cursorIndexOfEstimatedTime)) {
            _tmpEstimatedTime = null;
          } else {
            _tmpEstimatedTime = _cursor.getInt(_cursorIndexOfEstimatedTime);
          }
          final LocalDate _tmpDeadlineDate;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfDeadlineDate);
          _tmpDeadlineDate = __converters.toLocalDate(_tmp);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final Long _tmpWorkflowStatusId;
          if (_cursor.isNull(_cursorIndexOfWorkflowStatusId)) {
            _tmpWorkflowStatusId = null;
          } else {
            _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
          }
          _tmpFields = new EditableTaskFields(_tmpProjectId,_tmpTypeOfWorkId,_tmpName,_tmpEstimatedTime,_tmpDeadlineDate,_tmpDescription,_tmpWorkflowStatusId);
        }
        // The backup keeps only the task id and the editable fields, with no status, dates or
        // flags.
        _result = new TaskBackup(_tmpId,_tmpFields);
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
  public List<Task> normalOpenTaskListsByProjectIdAndTaskName(final long projectId,
      final String taskName) {
    // Exact match on name with SQLite's = operator, so the result follows the column's collation.
    // A null taskName binds NULL, which matches no row and gives an empty list.
    final String _sql = "select * from Task where projectId = ? and name = ? and status = 'NORMAL'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 2;
    if (taskName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
      final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
      final int _cursorIndexOfIsCommentsLoaded = _cursor.getColumnIndexOrThrow("isCommentsLoaded");
      final int _cursorIndexOfCompletionDate = _cursor.getColumnIndexOrThrow("completionDate");
      final int _cursorIndexOfWorkflowStatusFromCreationNotSaved = _cursor.getColumnIndexOrThrow("workflowStatusFromCreationNotSaved");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("projectId");
      final int _cursorIndexOfTypeOfWorkId = _cursor.getColumnIndexOrThrow("typeOfWorkId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEstimatedTime = _cursor.getColumnIndexOrThrow("estimatedTime");
      final int _cursorIndexOfDeadlineDate = _cursor.getColumnIndexOrThrow("deadlineDate");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      // Rows are mapped as in getById, and several tasks in one project may share a name, so the
      // list can hold more than one.
      while(_cursor.moveToNext()) {
        final Task _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp);
        final Instant _tmpCreationTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_2);
        final Long _tmpOldId;
        if (_cursor.isNull(_cursorIndexOfOldId)) {
          _tmpOldId = null;
        } else {
          _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
        }
        final Integer _tmpUndefinedNumber;
        if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
          _tmpUndefinedNumber = null;
        } else {
          _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
        }
        final boolean _tmpIsCommentsLoaded;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCommentsLoaded);
        _tmpIsCommentsLoaded = _tmp_3 != 0;
        final LocalDate _tmpCompletionDate;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCompletionDate);
        _tmpCompletionDate = __converters.toLocalDate(_tmp_4);
        final boolean _tmpWorkflowStatusFromCreationNotSaved;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWorkflowStatusFromCreationNotSaved);
        _tmpWorkflowStatusFromCreationNotSaved = _tmp_5 != 0;
        final EditableTaskFields _tmpFields;
        if(((((((_cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfTypeOfWorkId)) && _cursor.isNull(_cursorIndexOfName)) && _cursor.isNull(_cursorIndexOfEstimatedTime)) && _cursor.isNull(_cursorIndexOfDeadlineDate)) && _cursor.isNull(_cursorIndexOfDescription)) && _cursor.isNull(_cursorIndexOfWorkflowStatusId))) {
          _tmpFields = null;
        } else {
          final Long _tmpProjectId;
          if (_cursor.isNull(_cursorIndexOfProjectId)) {
            _tmpProjectId = null;
          } else {
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
          }
          final Long _tmpTypeOfWorkId;
          if (_cursor.isNull(_cursorIndexOfTypeOfWorkId)) {
            _tmpTypeOfWorkId = null;
          } else {
            _tmpTypeOfWorkId = _cursor.getLong(_cursorIndexOfTypeOfWorkId);
          }
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final Integer _tmpEstimatedTime;
          if (_cursor.isNull(_cursorIndexOfEstimatedTime)) {
            _tmpEstimatedTime = null;
          } else {
            _tmpEstimatedTime = _cursor.getInt(_cursorIndexOfEstimatedTime);
          }
          final LocalDate _tmpDeadlineDate;
          final String _tmp_6;
          _tmp_6 = _cursor.getString(_cursorIndexOfDeadlineDate);
          _tmpDeadlineDate = __converters.toLocalDate(_tmp_6);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final Long _tmpWorkflowStatusId;
          if (_cursor.isNull(_cursorIndexOfWorkflowStatusId)) {
            _tmpWorkflowStatusId = null;
          } else {
            _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
          }
          _tmpFields = new EditableTaskFields(_tmpProjectId,_tmpTypeOfWorkId,_tmpName,_tmpEstimatedTime,_tmpDeadlineDate,_tmpDescription,_tmpWorkflowStatusId);
        }
        _item = new Task(_tmpId,_tmpStatus,_tmpCreationTimestamp,_tmpConflict,_tmpFields,_tmpOldId,_tmpUndefinedNumber,_tmpIsCommentsLoaded,_tmpCompletionDate,_tmpWorkflowStatusFromCreationNotSaved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getLargestUndefinedTaskNumberOrZero() {
    // max over no rows, or over only NULL values, yields one row holding NULL, which getInt reads
    // as 0 on Android's SQLite cursor. Example: undefinedNumber values 1, 4 and NULL give 4.
    final String _sql = "select max(undefinedNumber) from Task";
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

  @Override
  public Flowable<List<TaskDataSyncItem>> taskDataSyncItemList() {
    // Lists tasks with at least one queue item, together with their project and customer names.
    // exists() keeps one row per task however many queue items it has. The inner joins leave out
    // tasks whose project or customer row is absent.
    final String _sql = "select Task.id as id,\n"
            + "            Task.name as name,\n"
            + "            Project.name as project_name,\n"
            + "            Customer.name as customer_name,\n"
            + "            Task.`conflict` is not null as has_conflict\n"
            + "            from Task\n"
            + "            inner join Project on Project.id = Task.projectId\n"
            + "            inner join Customer on Project.customerId = Customer.id\n"
            + "            where exists(select * from TaskUploadQueueItem where TaskUploadQueueItem.taskId = Task.id)\n"
            + "            order by lower(Task.name)";
    // There are no arguments, and the same statement is reused by every re-run of the Callable
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"Task","Project","Customer","TaskUploadQueueItem"}, new Callable<List<TaskDataSyncItem>>() {
      @Override
      public List<TaskDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("project_name");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customer_name");
          final int _cursorIndexOfHasConflict = _cursor.getColumnIndexOrThrow("has_conflict");
          final List<TaskDataSyncItem> _result = new ArrayList<TaskDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskDataSyncItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final boolean _tmpHasConflict;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasConflict);
            _tmpHasConflict = _tmp != 0;
            _item = new TaskDataSyncItem(_tmpId,_tmpName,_tmpProjectName,_tmpCustomerName,_tmpHasConflict);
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
  public Flowable<Boolean> isTaskHasBackupFlowable(final long id) {
    // Emits whether a backup row exists for the id, re-checked after each TaskBackup write.
    final String _sql = "select count(*) > 0 from TaskBackup where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Only TaskBackup is watched, which is the one table this query reads.
    return RxRoom.createFlowable(__db, new String[]{"TaskBackup"}, new Callable<Boolean>() {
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
            if(_tmp != null) {
              _result = _tmp != 0;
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

  @Override
  public Flowable<Boolean> isProjectIdSameInTaskAndBackupFlowable(final long taskId) {
    // True only when both the backup and the task exist and their projectId columns are equal. No
    // backup, no task, or a NULL projectId on either side all give false, because NULL = NULL is
    // not true in SQL.
    final String _sql = "select count(*) > 0 from TaskBackup inner join Task on Task.id = TaskBackup.id where Task.id = ? and Task.projectId = TaskBackup.projectId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // Watches both tables, so editing either the task or its backup emits a new result.
    return RxRoom.createFlowable(__db, new String[]{"TaskBackup","Task"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              // This is the same boxed read as in isTaskQueuedFlowable; the comparison yields 1 or
              // 0.
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if(_tmp != null) {
              _result = _tmp != 0;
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

  @Override
  public Flowable<Boolean> isWorkflowStatusSameInTaskAndBackupFlowable(final long taskId) {
    // Performs the same check as isProjectIdSameInTaskAndBackupFlowable, comparing
    // workflowStatusId instead.
    final String _sql = "select count(*) > 0 from TaskBackup inner join Task on Task.id = TaskBackup.id where Task.id = ? and Task.workflowStatusId = TaskBackup.workflowStatusId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    return RxRoom.createFlowable(__db, new String[]{"TaskBackup","Task"}, new Callable<Boolean>() {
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
            if(_tmp != null) {
              _result = _tmp != 0;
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

  @Override
  public boolean isQueued() {
    // True when the queue holds any item for any task.
    final String _sql = "select count(*) from TaskUploadQueueItem";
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

  @Override
  public Flowable<Integer> countQueued() {
    // Counts tasks, not queue items. Example: items (task 7, STATUS), (task 7, ALL_EXCEPT_STATUS)
    // and (task 9, STATUS) give 2.
    final String _sql = "select count(distinct taskId) from TaskUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"TaskUploadQueueItem"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // count(distinct ...) returns one row holding a number, 0 for an empty queue, so the
          // emitted Integer is 0 rather than null when nothing is queued.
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

  @Override
  public int countConflictTasks() {
    // Counts tasks whose conflict column is not NULL, the same test the list queries use for
    // has_conflict.
    final String _sql = "select count(*) from Task where `conflict` is not null";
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

  @Override
  public Long getActualTaskId(final long taskId) {
    // Matches a task by its current id or by the id it had before changeTaskId. There is no ORDER
    // BY, so if several rows match, the first row SQLite returns is used; no match gives null.
    final String _sql = "select Task.id from Task where Task.id = ? or Task.oldId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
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
  protected Flowable<List<Task>> _taskListByIdFlowable(final long id) {
    // Streams the task with this id as a list, so the absence of the task comes out as an empty
    // list.
    final String _sql = "select * from Task where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, new String[]{"Task"}, new Callable<List<Task>>() {
      @Override
      public List<Task> call() throws Exception {
        // Runs again after every Task write, and each run maps all matching rows as getById does.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
          final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
          final int _cursorIndexOfIsCommentsLoaded = _cursor.getColumnIndexOrThrow("isCommentsLoaded");
          final int _cursorIndexOfCompletionDate = _cursor.getColumnIndexOrThrow("completionDate");
          final int _cursorIndexOfWorkflowStatusFromCreationNotSaved = _cursor.getColumnIndexOrThrow("workflowStatusFromCreationNotSaved");
          final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("projectId");
          final int _cursorIndexOfTypeOfWorkId = _cursor.getColumnIndexOrThrow("typeOfWorkId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfEstimatedTime = _cursor.getColumnIndexOrThrow("estimatedTime");
          final int _cursorIndexOfDeadlineDate = _cursor.getColumnIndexOrThrow("deadlineDate");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
          final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Task _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final EntityStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp);
            final Instant _tmpCreationTimestamp;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            }
            _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
            final Conflict _tmpConflict;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_2);
            final Long _tmpOldId;
            if (_cursor.isNull(_cursorIndexOfOldId)) {
              _tmpOldId = null;
            } else {
              _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
            }
            final Integer _tmpUndefinedNumber;
            if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
              _tmpUndefinedNumber = null;
            } else {
              _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
            }
            final boolean _tmpIsCommentsLoaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsCommentsLoaded);
            _tmpIsCommentsLoaded = _tmp_3 != 0;
            final LocalDate _tmpCompletionDate;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfCompletionDate);
            _tmpCompletionDate = __converters.toLocalDate(_tmp_4);
            final boolean _tmpWorkflowStatusFromCreationNotSaved;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfWorkflowStatusFromCreationNotSaved);
            _tmpWorkflowStatusFromCreationNotSaved = _tmp_5 != 0;
            final EditableTaskFields _tmpFields;
            if(((((((_cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfTypeOfWorkId)) && _cursor.isNull(_cursorIndexOfName)) && _cursor.isNull(_cursorIndexOfEstimatedTime)) && _cursor.isNull(_cursorIndexOfDeadlineDate)) && _cursor.isNull(_cursorIndexOfDescription)) && _cursor.isNull(_cursorIndexOfWorkflowStatusId))) {
              _tmpFields = null;
            } else {
              final Long _tmpProjectId;
              if (_cursor.isNull(_cursorIndexOfProjectId)) {
                _tmpProjectId = null;
              } else {
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
              }
              final Long _tmpTypeOfWorkId;
              if (_cursor.isNull(_cursorIndexOfTypeOfWorkId)) {
                _tmpTypeOfWorkId = null;
              } else {
                _tmpTypeOfWorkId = _cursor.getLong(_cursorIndexOfTypeOfWorkId);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final Integer _tmpEstimatedTime;
              if (_cursor.isNull(_cursorIndexOfEstimatedTime)) {
                _tmpEstimatedTime = null;
              } else {
                _tmpEstimatedTime = _cursor.getInt(_cursorIndexOfEstimatedTime);
              }
              final LocalDate _tmpDeadlineDate;
              final String _tmp_6;
              _tmp_6 = _cursor.getString(_cursorIndexOfDeadlineDate);
              _tmpDeadlineDate = __converters.toLocalDate(_tmp_6);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final Long _tmpWorkflowStatusId;
              if (_cursor.isNull(_cursorIndexOfWorkflowStatusId)) {
                _tmpWorkflowStatusId = null;
              } else {
                _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
              }
              _tmpFields = new EditableTaskFields(_tmpProjectId,_tmpTypeOfWorkId,_tmpName,_tmpEstimatedTime,_tmpDeadlineDate,_tmpDescription,_tmpWorkflowStatusId);
            }
            _item = new Task(_tmpId,_tmpStatus,_tmpCreationTimestamp,_tmpConflict,_tmpFields,_tmpOldId,_tmpUndefinedNumber,_tmpIsCommentsLoaded,_tmpCompletionDate,_tmpWorkflowStatusFromCreationNotSaved);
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
  protected Flowable<List<Task>> _taskListByOldId(final long oldTaskId) {
    // Streams tasks whose oldId records this id, which changeTaskId sets when it renumbers a task.
    // The list is empty until such a row exists and is re-read after each Task write.
    final String _sql = "select * from Task where oldId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oldTaskId);
    return RxRoom.createFlowable(__db, new String[]{"Task"}, new Callable<List<Task>>() {
      @Override
      public List<Task> call() throws Exception {
        // Each emission is a freshly built list, so earlier lists are not changed by later runs.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
          final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
          final int _cursorIndexOfIsCommentsLoaded = _cursor.getColumnIndexOrThrow("isCommentsLoaded");
          final int _cursorIndexOfCompletionDate = _cursor.getColumnIndexOrThrow("completionDate");
          final int _cursorIndexOfWorkflowStatusFromCreationNotSaved = _cursor.getColumnIndexOrThrow("workflowStatusFromCreationNotSaved");
          final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("projectId");
          final int _cursorIndexOfTypeOfWorkId = _cursor.getColumnIndexOrThrow("typeOfWorkId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfEstimatedTime = _cursor.getColumnIndexOrThrow("estimatedTime");
          final int _cursorIndexOfDeadlineDate = _cursor.getColumnIndexOrThrow("deadlineDate");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
          final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Task _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final EntityStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp);
            final Instant _tmpCreationTimestamp;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            }
            _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
            final Conflict _tmpConflict;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_2);
            final Long _tmpOldId;
            if (_cursor.isNull(_cursorIndexOfOldId)) {
              _tmpOldId = null;
            } else {
              _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
            }
            final Integer _tmpUndefinedNumber;
            if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
              _tmpUndefinedNumber = null;
            } else {
              _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
            }
            final boolean _tmpIsCommentsLoaded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsCommentsLoaded);
            _tmpIsCommentsLoaded = _tmp_3 != 0;
            final LocalDate _tmpCompletionDate;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfCompletionDate);
            _tmpCompletionDate = __converters.toLocalDate(_tmp_4);
            final boolean _tmpWorkflowStatusFromCreationNotSaved;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfWorkflowStatusFromCreationNotSaved);
            _tmpWorkflowStatusFromCreationNotSaved = _tmp_5 != 0;
            final EditableTaskFields _tmpFields;
            if(((((((_cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfTypeOfWorkId)) && _cursor.isNull(_cursorIndexOfName)) && _cursor.isNull(_cursorIndexOfEstimatedTime)) && _cursor.isNull(_cursorIndexOfDeadlineDate)) && _cursor.isNull(_cursorIndexOfDescription)) && _cursor.isNull(_cursorIndexOfWorkflowStatusId))) {
              _tmpFields = null;
            } else {
              final Long _tmpProjectId;
              if (_cursor.isNull(_cursorIndexOfProjectId)) {
                _tmpProjectId = null;
              } else {
                _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
              }
              final Long _tmpTypeOfWorkId;
              if (_cursor.isNull(_cursorIndexOfTypeOfWorkId)) {
                _tmpTypeOfWorkId = null;
              } else {
                _tmpTypeOfWorkId = _cursor.getLong(_cursorIndexOfTypeOfWorkId);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final Integer _tmpEstimatedTime;
              if (_cursor.isNull(_cursorIndexOfEstimatedTime)) {
                _tmpEstimatedTime = null;
              } else {
                _tmpEstimatedTime = _cursor.getInt(_cursorIndexOfEstimatedTime);
              }
              final LocalDate _tmpDeadlineDate;
              final String _tmp_6;
              _tmp_6 = _cursor.getString(_cursorIndexOfDeadlineDate);
              _tmpDeadlineDate = __converters.toLocalDate(_tmp_6);
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              final Long _tmpWorkflowStatusId;
              if (_cursor.isNull(_cursorIndexOfWorkflowStatusId)) {
                _tmpWorkflowStatusId = null;
              } else {
                _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
              }
              _tmpFields = new EditableTaskFields(_tmpProjectId,_tmpTypeOfWorkId,_tmpName,_tmpEstimatedTime,_tmpDeadlineDate,_tmpDescription,_tmpWorkflowStatusId);
            }
            _item = new Task(_tmpId,_tmpStatus,_tmpCreationTimestamp,_tmpConflict,_tmpFields,_tmpOldId,_tmpUndefinedNumber,_tmpIsCommentsLoaded,_tmpCompletionDate,_tmpWorkflowStatusFromCreationNotSaved);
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
  public List<Task> getAll() {
    // Loads every Task with the full getById mapping, with no ORDER BY.
    final String _sql = "select * from Task";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
      final int _cursorIndexOfUndefinedNumber = _cursor.getColumnIndexOrThrow("undefinedNumber");
      final int _cursorIndexOfIsCommentsLoaded = _cursor.getColumnIndexOrThrow("isCommentsLoaded");
      final int _cursorIndexOfCompletionDate = _cursor.getColumnIndexOrThrow("completionDate");
      final int _cursorIndexOfWorkflowStatusFromCreationNotSaved = _cursor.getColumnIndexOrThrow("workflowStatusFromCreationNotSaved");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("projectId");
      final int _cursorIndexOfTypeOfWorkId = _cursor.getColumnIndexOrThrow("typeOfWorkId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEstimatedTime = _cursor.getColumnIndexOrThrow("estimatedTime");
      final int _cursorIndexOfDeadlineDate = _cursor.getColumnIndexOrThrow("deadlineDate");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Task _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp);
        final Instant _tmpCreationTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_2);
        final Long _tmpOldId;
        if (_cursor.isNull(_cursorIndexOfOldId)) {
          _tmpOldId = null;
        } else {
          _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
        }
        final Integer _tmpUndefinedNumber;
        if (_cursor.isNull(_cursorIndexOfUndefinedNumber)) {
          _tmpUndefinedNumber = null;
        } else {
          _tmpUndefinedNumber = _cursor.getInt(_cursorIndexOfUndefinedNumber);
        }
        final boolean _tmpIsCommentsLoaded;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCommentsLoaded);
        _tmpIsCommentsLoaded = _tmp_3 != 0;
        final LocalDate _tmpCompletionDate;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCompletionDate);
        _tmpCompletionDate = __converters.toLocalDate(_tmp_4);
        final boolean _tmpWorkflowStatusFromCreationNotSaved;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWorkflowStatusFromCreationNotSaved);
        _tmpWorkflowStatusFromCreationNotSaved = _tmp_5 != 0;
        final EditableTaskFields _tmpFields;
        if(((((((_cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfTypeOfWorkId)) && _cursor.isNull(_cursorIndexOfName)) && _cursor.isNull(_cursorIndexOfEstimatedTime)) && _cursor.isNull(_cursorIndexOfDeadlineDate)) && _cursor.isNull(_cursorIndexOfDescription)) && _cursor.isNull(_cursorIndexOfWorkflowStatusId))) {
          _tmpFields = null;
        } else {
          final Long _tmpProjectId;
          if (_cursor.isNull(_cursorIndexOfProjectId)) {
            _tmpProjectId = null;
          } else {
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
          }
          final Long _tmpTypeOfWorkId;
          if (_cursor.isNull(_cursorIndexOfTypeOfWorkId)) {
            _tmpTypeOfWorkId = null;
          } else {
            _tmpTypeOfWorkId = _cursor.getLong(_cursorIndexOfTypeOfWorkId);
          }
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final Integer _tmpEstimatedTime;
          if (_cursor.isNull(_cursorIndexOfEstimatedTime)) {
            _tmpEstimatedTime = null;
          } else {
            _tmpEstimatedTime = _cursor.getInt(_cursorIndexOfEstimatedTime);
          }
          final LocalDate _tmpDeadlineDate;
          final String _tmp_6;
          _tmp_6 = _cursor.getString(_cursorIndexOfDeadlineDate);
          _tmpDeadlineDate = __converters.toLocalDate(_tmp_6);
          final String _tmpDescription;
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          final Long _tmpWorkflowStatusId;
          if (_cursor.isNull(_cursorIndexOfWorkflowStatusId)) {
            _tmpWorkflowStatusId = null;
          } else {
            _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
          }
          _tmpFields = new EditableTaskFields(_tmpProjectId,_tmpTypeOfWorkId,_tmpName,_tmpEstimatedTime,_tmpDeadlineDate,_tmpDescription,_tmpWorkflowStatusId);
        }
        _item = new Task(_tmpId,_tmpStatus,_tmpCreationTimestamp,_tmpConflict,_tmpFields,_tmpOldId,_tmpUndefinedNumber,_tmpIsCommentsLoaded,_tmpCompletionDate,_tmpWorkflowStatusFromCreationNotSaved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setCommentsLoaded(final boolean isCommentsLoaded, final List<Long> ids) {
    // Builds update Task set isCommentsLoaded = ? where id in (?, ...), where the flag takes index
    // 1 and the ids start at index 2. Example: ids [4, 9] give in (?,?), with 4 bound at 2 and 9
    // at 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("update Task set isCommentsLoaded = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" where id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the number of placeholders depends on the list size, so
    // no shared statement can hold it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isCommentsLoaded ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    for (Long _item : ids) {
      // A null id binds NULL, which matches no task in the IN list.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction and only the execution runs inside it. A failure
    // rolls back the change for every id in the list together.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markTasksAsUnknown(final List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Built the same way as setCommentsLoaded but without the flag, so ids bind from index 1.
    // Every listed task becomes UNKNOWN, a status that markTasksOfUnavailableProjectsAsUnavailable
    // leaves alone because it only changes NORMAL tasks.
    _stringBuilder.append("update Task set status = 'UNKNOWN' where id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected Flowable<List<TaskSearchItem>> _allNormalActiveTaskSearchItemsByNameFlowable(final SupportSQLiteQuery _internalQuery) {
    // The SQL comes from the caller as a SupportSQLiteQuery. This method only maps whatever
    // columns that query returns, and it runs the query again whenever Task, Project or Customer
    // change.
    final Callable<List<TaskSearchItem>> _resultSetMapper = new Callable<List<TaskSearchItem>>() {
      @Override
      public List<TaskSearchItem> call() throws Exception {
        // No presizing here: rows are appended as the cursor advances.
        final List<TaskSearchItem> _result = new ArrayList<>();
        final Cursor _cursor = __db.query(_internalQuery);
        try {
          // getColumnIndex returns -1 for a column the query does not select. Each field then
          // takes a default: 0 for ids and counts, null for strings and false for flags.
          final int _cursorIndexOfId = _cursor.getColumnIndex("id");
          final int _cursorIndexOfName = _cursor.getColumnIndex("name");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndex("project_name");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndex("customer_name");
          final int _cursorIndexOfIsSyncing = _cursor.getColumnIndex("is_syncing");
          final int _cursorIndexOfHasConflict = _cursor.getColumnIndex("has_conflict");
          final int _cursorIndexOfAlreadyExists = _cursor.getColumnIndex("already_exists");
          final int _cursorIndexOfCommentsCount = _cursor.getColumnIndex("comments_count");
          final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndex("workflowStatusId");
          final int _cursorIndexOfWorkflowStatusColorId = _cursor.getColumnIndex("workflowStatusColorId");
          final int _cursorIndexOfWorkflowStatusIsCompleted = _cursor.getColumnIndex("workflowStatusIsCompleted");
          while(_cursor.moveToNext()) {
            final TaskSearchItem _item;
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursorIndexOfName == -1) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpProjectName;
            if (_cursorIndexOfProjectName == -1) {
              _tmpProjectName = null;
            } else {
              _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            }
            final String _tmpCustomerName;
            if (_cursorIndexOfCustomerName == -1) {
              _tmpCustomerName = null;
            } else {
              _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
            final boolean _tmpIsSyncing;
            if (_cursorIndexOfIsSyncing == -1) {
              _tmpIsSyncing = false;
            } else {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsSyncing);
              _tmpIsSyncing = _tmp != 0;
            }
            final boolean _tmpHasConflict;
            if (_cursorIndexOfHasConflict == -1) {
              _tmpHasConflict = false;
            } else {
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfHasConflict);
              _tmpHasConflict = _tmp_1 != 0;
            }
            final boolean _tmpAlreadyExists;
            if (_cursorIndexOfAlreadyExists == -1) {
              _tmpAlreadyExists = false;
            } else {
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfAlreadyExists);
              _tmpAlreadyExists = _tmp_2 != 0;
            }
            final int _tmpCommentsCount;
            if (_cursorIndexOfCommentsCount == -1) {
              _tmpCommentsCount = 0;
            } else {
              _tmpCommentsCount = _cursor.getInt(_cursorIndexOfCommentsCount);
            }
            final WorkflowStatusIconTuple _tmpWorkflowStatusIconTuple;
            // The workflow tuple is built when at least one of its three columns is selected and
            // not NULL. Any of its columns the query does not select defaults to 0 or false inside
            // the tuple.
            if(((_cursorIndexOfWorkflowStatusId != -1 && !_cursor.isNull(_cursorIndexOfWorkflowStatusId)) || (_cursorIndexOfWorkflowStatusColorId != -1 && !_cursor.isNull(_cursorIndexOfWorkflowStatusColorId))) || (_cursorIndexOfWorkflowStatusIsCompleted != -1 && !_cursor.isNull(_cursorIndexOfWorkflowStatusIsCompleted))) {
              final long _tmpWorkflowStatusId;
              if (_cursorIndexOfWorkflowStatusId == -1) {
                _tmpWorkflowStatusId = 0;
              } else {
                _tmpWorkflowStatusId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
              }
              final int _tmpWorkflowStatusColorId;
              if (_cursorIndexOfWorkflowStatusColorId == -1) {
                _tmpWorkflowStatusColorId = 0;
              } else {
                _tmpWorkflowStatusColorId = _cursor.getInt(_cursorIndexOfWorkflowStatusColorId);
              }
              final boolean _tmpWorkflowStatusIsCompleted;
              if (_cursorIndexOfWorkflowStatusIsCompleted == -1) {
                _tmpWorkflowStatusIsCompleted = false;
              } else {
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfWorkflowStatusIsCompleted);
                _tmpWorkflowStatusIsCompleted = _tmp_3 != 0;
              }
              _tmpWorkflowStatusIconTuple = new WorkflowStatusIconTuple(_tmpWorkflowStatusId,_tmpWorkflowStatusColorId,_tmpWorkflowStatusIsCompleted);
            }  else  {
              _tmpWorkflowStatusIconTuple = null;
            }
            // TaskSearchItem takes hasConflict before alreadyExists, the same order as
            // RecentTaskItem.
            _item = new TaskSearchItem(_tmpId,_tmpName,_tmpProjectName,_tmpCustomerName,_tmpIsSyncing,_tmpHasConflict,_tmpAlreadyExists,_tmpWorkflowStatusIconTuple,_tmpCommentsCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    };
    // Only these three tables are watched. Writes to the queue, comments or records do not trigger
    // a new emission, even if the caller's query reads those tables.
    return RxRoom.createFlowable(__db, new String[]{"Task","Project","Customer"}, _resultSetMapper);
  }
}
