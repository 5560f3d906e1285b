/*
 * Stores task comments in a Room database alongside a TaskCommentUploadQueueItem table that marks
 * comments waiting to be uploaded, and reads both back as entities, counts and per-task summaries.
 * Writes go through insertion and deletion adapters or shared precompiled statements. Each write
 * runs in its own transaction, which rolls back unless the statement finishes. Reads bind a
 * RoomSQLiteQuery, map cursor columns by name, and convert stored timestamps and conflict values
 * back through one shared Converters instance. A comment counts as conflicted when its conflict
 * column is not NULL, and as pending upload when a queue row's taskCommentId equals its id. The
 * Flowable readers re-run their query whenever a table they list changes.
 */
package com.obtavio.actitime.database;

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
import com.obtavio.actitime.entities.TaskComment;
import com.obtavio.actitime.entities.TaskCommentUploadQueueItem;
import com.obtavio.actitime.entities.tuples.TaskCommentTuple;
import com.obtavio.actitime.entities.tuples.WorkflowStatusIconTuple;
import com.obtavio.actitime.entities.tuples.datasync.TaskCommentConflictTuple;
import com.obtavio.actitime.entities.tuples.datasync.TaskCommentUpdateTuple;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.Instant;

/**
 * Implements every abstract query of TaskCommentDao. The adapter fields are declared with raw
 * types and are called with typed entities, which is why unchecked warnings are suppressed for the
 * whole class.
 */
@SuppressWarnings("unchecked")
public class TaskCommentDao_Impl extends TaskCommentDao {
  /**
   * Database that every write transaction and every cursor query in this class goes through.
   * Flowable readers also register their table names with it so they are told when those tables
   * change.
   */
  private final RoomDatabase __db;

  /**
   * Upserts whole TaskComment rows. Because the statement is INSERT OR REPLACE, a row whose id
   * already exists is replaced instead of rejected, so the same adapter serves first inserts and
   * later refreshes.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTaskComment;

  /**
   * One converter instance serves both directions: fromInstant and fromConflict in bind, toInstant
   * and toConflict in every read. The two directions must stay inverse of each other, or a comment
   * written and read back will not match.
   */
  private final Converters __converters = new Converters();

  /**
   * Adds one queue row that marks a comment as waiting for upload. Its INSERT OR ABORT makes a
   * constraint violation throw instead of silently overwriting an existing row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTaskCommentUploadQueueItem;

  /**
   * Removes a queue row by the queue row's own id, not by the comment it points at. Use
   * dequeue(long) to clear every queue row of one comment.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTaskCommentUploadQueueItem;

  /**
   * Each SharedSQLiteStatement holds one fixed SQL text and is reused across calls. Methods
   * acquire it, bind their arguments, execute it, and release it in finally, so a thrown exception
   * still hands the statement back for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutdated;

  private final SharedSQLiteStatement __preparedStmtOfDequeue;

  private final SharedSQLiteStatement __preparedStmtOfSetTaskCommentConflict;

  private final SharedSQLiteStatement __preparedStmtOfChangeTaskCommentId;

  private final SharedSQLiteStatement __preparedStmtOfMarkDeleted;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskIds;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConflictTaskCommentUploadQueueItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConflictTaskComments;

  /**
   * Only builds the adapter and statement objects. Each SQL text is compiled when that statement
   * is first acquired, so constructing this DAO runs no SQL against the database.
   */
  public TaskCommentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskComment = new EntityInsertionAdapter<TaskComment>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below, from 1 for id to 10 for deleted.
        // Adding or moving a column means changing both this list and every index in bind.
        return "INSERT OR REPLACE INTO `TaskComment`(`id`,`taskId`,`userId`,`creationTimestamp`,`updatedTimestamp`,`updatedUserId`,`text`,`oldId`,`conflict`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskComment value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTaskId());
        stmt.bindLong(3, value.getUserId());
        final Long _tmp;
        // The creation time is converted to a nullable Long first. When the converter returns null
        // the slot is bound as SQL NULL rather than 0, and the readers then turn that NULL back
        // into a null value.
        _tmp = __converters.fromInstant(value.getCreationTimestamp());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        // The updated timestamp follows the same null-to-NULL path as the creation timestamp.
        _tmp_1 = __converters.fromInstant(value.getUpdatedTimestamp());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        // updatedUserId is a boxed Long. Checking for null before bindLong avoids unboxing null
        // and keeps "no updater" stored as NULL.
        if (value.getUpdatedUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdatedUserId());
        }
        if (value.getText() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getText());
        }
        // oldId stays NULL until changeTaskCommentId records a previous id. getByIdOrOldId and
        // getLowestIdOrOldIdOrZero both depend on unset values being NULL here.
        if (value.getOldId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getOldId());
        }
        final String _tmp_2;
        // The conflict is stored as text. A null converter result binds NULL, which every query
        // here reads as "not conflicted".
        _tmp_2 = __converters.fromConflict(value.getConflict());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final int _tmp_3;
        // The boolean is stored as 1 or 0. The readers test deleted = 0 in SQL and turn the stored
        // value back into a boolean with != 0, so only these two values are ever written.
        _tmp_3 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
      }
    };
    this.__insertionAdapterOfTaskCommentUploadQueueItem = new EntityInsertionAdapter<TaskCommentUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL. An item built with id 0 is therefore inserted with a
        // NULL id rather than the literal 0.
        return "INSERT OR ABORT INTO `TaskCommentUploadQueueItem`(`id`,`taskCommentId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskCommentUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTaskCommentId());
      }
    };
    this.__deletionAdapterOfTaskCommentUploadQueueItem = new EntityDeletionOrUpdateAdapter<TaskCommentUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // Matches only on the queue row's id, so a passed item whose id is not in the table
        // deletes nothing and raises no error.
        return "DELETE FROM `TaskCommentUploadQueueItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskCommentUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteOutdated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes comments whose task is gone or whose task status is UNAVAILABLE or DELETED. A
        // comment still referenced by a queue row always survives. Example: a comment on task 7
        // where task 7 is DELETED is removed, unless a queue row holds its id, in which case it
        // stays until it is dequeued.
        final String _query = "delete from TaskComment where (\n"
                + "            not exists(select * from Task where TaskComment.taskId = Task.id)\n"
                + "            or exists (select * from Task where TaskComment.taskId = Task.id and (Task.status = 'UNAVAILABLE' or Task.status = 'DELETED')))\n"
                + "        and not exists (select * from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = TaskComment.id)";
        return _query;
      }
    };
    this.__preparedStmtOfDequeue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every queue row for one comment id, so a comment queued twice is fully cleared
        // by one call.
        final String _query = "delete from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetTaskCommentConflict = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding NULL as the first argument clears the conflict mark. A non-NULL value makes the
        // comment count in every conflict query here.
        final String _query = "update TaskComment set `conflict` = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeTaskCommentId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new id, the second is oldId, and the third is the WHERE id.
        // The caller binds the old id into both the second and third.
        final String _query = "update TaskComment set id = ?, oldId = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This is a soft delete: the row stays and only its flag changes. getNotDeletedFlowable
        // still lists it while its conflict column is not NULL.
        final String _query = "update TaskComment set deleted = 1 where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaskIds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Re-points every comment from one task id to another in a single statement. It changes
        // all matching rows, not just one.
        final String _query = "update TaskComment set taskId = ? where taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConflictTaskCommentUploadQueueItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the queue rows whose comment belongs to the given task and is conflicted.
        // It finds them through TaskComment, so it must run before deleteConflictTaskComments;
        // once those comments are gone, the exists check can no longer match their queue rows.
        final String _query = "delete from TaskCommentUploadQueueItem where exists (select * from TaskComment where TaskComment.id = TaskCommentUploadQueueItem.taskCommentId and TaskComment.taskId = ? and TaskComment.`conflict` is not null)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConflictTaskComments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Hard-deletes the conflicted comments of one task. Comments on that task without a
        // conflict, and comments on other tasks, are left as they are.
        final String _query = "delete from TaskComment where `conflict` is not null and taskId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(final List<TaskComment> taskComments) {
    // The whole list is inserted in one transaction. If any row throws, endTransaction runs
    // without the success mark and none of the list is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskComment.insert(taskComments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertOrReplace(final TaskComment taskComment) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the row just written. When REPLACE removed an old row
      // first, the result is the rowid of the new row.
      long _result = __insertionAdapterOfTaskComment.insertAndReturnId(taskComment);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void enqueue(final TaskCommentUploadQueueItem item) {
    __db.beginTransaction();
    try {
      // A constraint failure under OR ABORT throws out of insert. setTransactionSuccessful is then
      // skipped, the finally block rolls back, and the exception reaches the caller.
      __insertionAdapterOfTaskCommentUploadQueueItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dequeue(final TaskCommentUploadQueueItem item) {
    __db.beginTransaction();
    try {
      // handle binds item.getId() into the DELETE. Only that single queue row is removed, even if
      // other queue rows point at the same comment.
      __deletionAdapterOfTaskCommentUploadQueueItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOutdated() {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction. It is handed back even when executeUpdateDelete throws.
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

  @Override
  public void dequeue(final long taskCommentId) {
    // Unlike dequeue(item), this overload matches on taskCommentId, so it works without knowing
    // any queue row ids.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDequeue.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, taskCommentId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDequeue.release(_stmt);
    }
  }

  @Override
  public void setTaskCommentConflict(final long id, final Conflict conflict) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTaskCommentConflict.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      // The Conflict is converted with the same converter the insertion adapter uses. Passing a
      // value the converter maps to null writes NULL, which clears the conflict for that id.
      _tmp = __converters.fromConflict(conflict);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      // The id fills the WHERE placeholder. If no comment has this id, the update changes zero
      // rows and still commits without error.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetTaskCommentConflict.release(_stmt);
    }
  }

  /**
   * Example: id -5 and newId 120 turn the row with id -5 and oldId NULL into one with id 120 and
   * oldId -5. Only TaskComment is changed by this statement. Lookups by the old value still work
   * through getByIdOrOldId.
   */
  @Override
  public void changeTaskCommentId(final long id, final long newId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeTaskCommentId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newId);
      // the previous id is kept in oldId
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _argIndex = 3;
      // The third placeholder is the WHERE clause and takes the same id as oldId, so oldId always
      // records the id the row had just before this call.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeTaskCommentId.release(_stmt);
    }
  }

  /**
   * Sets deleted to 1 for one id. The row is kept for sync and for conflict display; it is not
   * removed.
   */
  @Override
  public void markDeleted(final long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDeleted.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkDeleted.release(_stmt);
    }
  }

  /**
   * Example: oldTaskId -4 and newTaskId 88 move every comment on task -4 to task 88, and
   * afterwards no comment refers to -4. The new id is bound first because it fills the SET clause.
   */
  @Override
  public void updateTaskIds(final long oldTaskId, final long newTaskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskIds.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newTaskId);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, oldTaskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTaskIds.release(_stmt);
    }
  }

  /**
   * Call this before deleteConflictTaskComments for the same task. The reverse order leaves queue
   * rows whose comments no longer exist, because this statement finds its rows by joining to
   * TaskComment.
   */
  @Override
  public void deleteConflictTaskCommentUploadQueueItems(final long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConflictTaskCommentUploadQueueItems.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConflictTaskCommentUploadQueueItems.release(_stmt);
    }
  }

  /**
   * Deletes the rows outright instead of marking them deleted. Any queue rows for these comments
   * should already have been cleared with the method above.
   */
  @Override
  public void deleteConflictTaskComments(final long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConflictTaskComments.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConflictTaskComments.release(_stmt);
    }
  }

  /**
   * Returns null when no row has this id. Only the first cursor row is mapped.
   */
  @Override
  public TaskComment get(final long id) {
    final String _sql = "select * from TaskComment where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The read runs outside any transaction. It sees whatever writes have committed by the time
    // the query executes.
    final Cursor _cursor = __db.query(_statement);
    try {
      // select * is mapped by column name. A missing column throws here, before any row is read,
      // instead of yielding a half-filled entity.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final int _cursorIndexOfUpdatedUserId = _cursor.getColumnIndexOrThrow("updatedUserId");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final TaskComment _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final Instant _tmpCreationTimestamp;
        final Long _tmp;
        // Cursor.getLong would read a NULL as 0, so isNull is checked first to keep an absent
        // timestamp as null before conversion.
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp);
        final Instant _tmpUpdatedTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        }
        _tmpUpdatedTimestamp = __converters.toInstant(_tmp_1);
        final Long _tmpUpdatedUserId;
        // The same NULL check keeps an absent updater as null instead of user 0.
        if (_cursor.isNull(_cursorIndexOfUpdatedUserId)) {
          _tmpUpdatedUserId = null;
        } else {
          _tmpUpdatedUserId = _cursor.getLong(_cursorIndexOfUpdatedUserId);
        }
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final Long _tmpOldId;
        if (_cursor.isNull(_cursorIndexOfOldId)) {
          _tmpOldId = null;
        } else {
          _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
        }
        final Conflict _tmpConflict;
        final String _tmp_2;
        // getString returns null for a NULL column. The converter then gets null and is expected
        // to give back a null Conflict, meaning "not conflicted".
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_2);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        // Any non-zero stored value reads as deleted. The insertion adapter only ever writes 1 or
        // 0.
        _tmpDeleted = _tmp_3 != 0;
        _result = new TaskComment(_tmpId,_tmpTaskId,_tmpUserId,_tmpCreationTimestamp,_tmpUpdatedTimestamp,_tmpUpdatedUserId,_tmpText,_tmpOldId,_tmpConflict,_tmpDeleted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the pooled query released in finally, so the query object returns
      // to Room's pool even when mapping throws.
      _statement.release();
    }
  }

  /**
   * Binds the same value to both placeholders, so a comment is found by its current id or by the
   * id it had before changeTaskCommentId. Example: after -5 became 120, asking for -5 or for 120
   * returns the same row. If several rows match, only the first one the cursor returns is used.
   */
  @Override
  public TaskComment getByIdOrOldId(final long id) {
    final String _sql = "select * from TaskComment where TaskComment.id = ? or TaskComment.oldId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final int _cursorIndexOfUpdatedUserId = _cursor.getColumnIndexOrThrow("updatedUserId");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final TaskComment _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final Instant _tmpCreationTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp);
        final Instant _tmpUpdatedTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        }
        _tmpUpdatedTimestamp = __converters.toInstant(_tmp_1);
        final Long _tmpUpdatedUserId;
        if (_cursor.isNull(_cursorIndexOfUpdatedUserId)) {
          _tmpUpdatedUserId = null;
        } else {
          _tmpUpdatedUserId = _cursor.getLong(_cursorIndexOfUpdatedUserId);
        }
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final Long _tmpOldId;
        if (_cursor.isNull(_cursorIndexOfOldId)) {
          _tmpOldId = null;
        } else {
          _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
        }
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_2);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        _result = new TaskComment(_tmpId,_tmpTaskId,_tmpUserId,_tmpCreationTimestamp,_tmpUpdatedTimestamp,_tmpUpdatedUserId,_tmpText,_tmpOldId,_tmpConflict,_tmpDeleted);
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
   * Lists a task's comments that are not soft-deleted, plus deleted ones that are still conflicted
   * so the conflict stays visible. The inner join on User drops comments whose author has no User
   * row. isSyncing is 1 when at least one queue row points at the comment. Rows are sorted by
   * creation time.
   */
  @Override
  public Flowable<List<TaskCommentTuple>> getNotDeletedFlowable(final long taskId) {
    final String _sql = "select\n"
            + "        TaskComment.id as id,\n"
            + "        TaskComment.creationTimestamp as creationTimestamp,\n"
            + "        TaskComment.updatedTimestamp as updatedTimestamp,\n"
            + "        TaskComment.text as text,\n"
            + "        TaskComment.userId as authorId,\n"
            + "        User.firstName as authorFirstName,\n"
            + "        User.lastName as authorLastName,\n"
            + "        TaskComment.`conflict` as `conflict`,\n"
            + "        exists(select * from TaskCommentUploadQueueItem where TaskComment.id = TaskCommentUploadQueueItem.taskCommentId) as isSyncing,\n"
            + "        TaskComment.oldId as oldId,\n"
            + "        TaskComment.deleted as isDeleted\n"
            + "        from TaskComment\n"
            + "        inner join User on User.id = TaskComment.userId\n"
            + "        where TaskComment.taskId = ? and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)\n"
            + "        order by TaskComment.creationTimestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // The query re-runs and emits a fresh list whenever TaskCommentUploadQueueItem, TaskComment or
    // User changes. This is why queuing or dequeuing a comment also refreshes its isSyncing flag.
    return RxRoom.createFlowable(__db, new String[]{"TaskCommentUploadQueueItem","TaskComment","User"}, new Callable<List<TaskCommentTuple>>() {
      @Override
      public List<TaskCommentTuple> call() throws Exception {
        // The same bound statement is reused for every re-run. The task id is bound once, when the
        // Flowable is created.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
          final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
          final int _cursorIndexOfAuthorFirstName = _cursor.getColumnIndexOrThrow("authorFirstName");
          final int _cursorIndexOfAuthorLastName = _cursor.getColumnIndexOrThrow("authorLastName");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfIsSyncing = _cursor.getColumnIndexOrThrow("isSyncing");
          final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          // The list is sized to the row count up front. An empty result gives an empty list,
          // never null.
          final List<TaskCommentTuple> _result = new ArrayList<TaskCommentTuple>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskCommentTuple _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Instant _tmpCreationTimestamp;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            }
            _tmpCreationTimestamp = __converters.toInstant(_tmp);
            final Instant _tmpUpdatedTimestamp;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdatedTimestamp)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
            }
            _tmpUpdatedTimestamp = __converters.toInstant(_tmp_1);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final long _tmpAuthorId;
            _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
            final String _tmpAuthorFirstName;
            _tmpAuthorFirstName = _cursor.getString(_cursorIndexOfAuthorFirstName);
            final String _tmpAuthorLastName;
            _tmpAuthorLastName = _cursor.getString(_cursorIndexOfAuthorLastName);
            final Conflict _tmpConflict;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_2);
            final boolean _tmpIsSyncing;
            final int _tmp_3;
            // exists yields 0 or 1, so the value converts directly to the isSyncing boolean.
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSyncing);
            _tmpIsSyncing = _tmp_3 != 0;
            final Long _tmpOldId;
            // oldId stays null for comments whose id was never changed. Only a non-NULL value is
            // read as a Long.
            if (_cursor.isNull(_cursorIndexOfOldId)) {
              _tmpOldId = null;
            } else {
              _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
            }
            final boolean _tmpIsDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_4 != 0;
            _item = new TaskCommentTuple(_tmpId,_tmpCreationTimestamp,_tmpUpdatedTimestamp,_tmpText,_tmpAuthorId,_tmpAuthorFirstName,_tmpAuthorLastName,_tmpConflict,_tmpIsSyncing,_tmpOldId,_tmpIsDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is held as long as this Callable is reachable, because every emission
      // re-runs it. It is given back only when the Callable is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same columns, join, ordering and refresh tables as getNotDeletedFlowable, but with no deleted
   * or conflict filter. Soft-deleted comments appear here with isDeleted true.
   */
  @Override
  public Flowable<List<TaskCommentTuple>> getAllFlowable(final long taskId) {
    final String _sql = "select\n"
            + "        TaskComment.id as id,\n"
            + "        TaskComment.creationTimestamp as creationTimestamp,\n"
            + "        TaskComment.updatedTimestamp as updatedTimestamp,\n"
            + "        TaskComment.text as text,\n"
            + "        TaskComment.userId as authorId,\n"
            + "        User.firstName as authorFirstName,\n"
            + "        User.lastName as authorLastName,\n"
            + "        TaskComment.`conflict` as `conflict`,\n"
            + "        exists(select * from TaskCommentUploadQueueItem where TaskComment.id = TaskCommentUploadQueueItem.taskCommentId) as isSyncing,\n"
            + "        TaskComment.oldId as oldId,\n"
            + "        TaskComment.deleted as isDeleted\n"
            + "        from TaskComment\n"
            + "        inner join User on User.id = TaskComment.userId\n"
            + "        where TaskComment.taskId = ?\n"
            + "        order by TaskComment.creationTimestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    return RxRoom.createFlowable(__db, new String[]{"TaskCommentUploadQueueItem","TaskComment","User"}, new Callable<List<TaskCommentTuple>>() {
      @Override
      public List<TaskCommentTuple> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
          final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
          final int _cursorIndexOfAuthorFirstName = _cursor.getColumnIndexOrThrow("authorFirstName");
          final int _cursorIndexOfAuthorLastName = _cursor.getColumnIndexOrThrow("authorLastName");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfIsSyncing = _cursor.getColumnIndexOrThrow("isSyncing");
          final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
          final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
          final List<TaskCommentTuple> _result = new ArrayList<TaskCommentTuple>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskCommentTuple _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Instant _tmpCreationTimestamp;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            }
            _tmpCreationTimestamp = __converters.toInstant(_tmp);
            final Instant _tmpUpdatedTimestamp;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUpdatedTimestamp)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
            }
            _tmpUpdatedTimestamp = __converters.toInstant(_tmp_1);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final long _tmpAuthorId;
            _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
            final String _tmpAuthorFirstName;
            _tmpAuthorFirstName = _cursor.getString(_cursorIndexOfAuthorFirstName);
            final String _tmpAuthorLastName;
            _tmpAuthorLastName = _cursor.getString(_cursorIndexOfAuthorLastName);
            final Conflict _tmpConflict;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_2);
            final boolean _tmpIsSyncing;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSyncing);
            _tmpIsSyncing = _tmp_3 != 0;
            final Long _tmpOldId;
            if (_cursor.isNull(_cursorIndexOfOldId)) {
              _tmpOldId = null;
            } else {
              _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
            }
            final boolean _tmpIsDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_4 != 0;
            _item = new TaskCommentTuple(_tmpId,_tmpCreationTimestamp,_tmpUpdatedTimestamp,_tmpText,_tmpAuthorId,_tmpAuthorFirstName,_tmpAuthorLastName,_tmpConflict,_tmpIsSyncing,_tmpOldId,_tmpIsDeleted);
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
  public Flowable<Integer> getConflictOrNotDeletedCommentsCountFlowable(final long taskId) {
    // Counts the same rows getNotDeletedFlowable would list, except that this count does not
    // require a matching User row. A deleted comment with a conflict is counted; a deleted comment
    // without one is not.
    final String _sql = "select count(*) from TaskComment where taskId = ? and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // Only TaskComment changes trigger a recount, since no other table appears in the query.
    return RxRoom.createFlowable(__db, new String[]{"TaskComment"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // An empty cursor maps to null rather than 0, and so does a NULL in the single column.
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
   * Returns every stored comment, including soft-deleted and conflicted ones, in no specified
   * order.
   */
  @Override
  public List<TaskComment> getAll() {
    final String _sql = "select * from TaskComment";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final int _cursorIndexOfUpdatedUserId = _cursor.getColumnIndexOrThrow("updatedUserId");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfOldId = _cursor.getColumnIndexOrThrow("oldId");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final List<TaskComment> _result = new ArrayList<TaskComment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskComment _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final Instant _tmpCreationTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp);
        final Instant _tmpUpdatedTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        }
        _tmpUpdatedTimestamp = __converters.toInstant(_tmp_1);
        final Long _tmpUpdatedUserId;
        if (_cursor.isNull(_cursorIndexOfUpdatedUserId)) {
          _tmpUpdatedUserId = null;
        } else {
          _tmpUpdatedUserId = _cursor.getLong(_cursorIndexOfUpdatedUserId);
        }
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final Long _tmpOldId;
        if (_cursor.isNull(_cursorIndexOfOldId)) {
          _tmpOldId = null;
        } else {
          _tmpOldId = _cursor.getLong(_cursorIndexOfOldId);
        }
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_2);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        _item = new TaskComment(_tmpId,_tmpTaskId,_tmpUserId,_tmpCreationTimestamp,_tmpUpdatedTimestamp,_tmpUpdatedUserId,_tmpText,_tmpOldId,_tmpConflict,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getLowestIdOrOldIdOrZero() {
    // The inner min over each column falls back to 0 when that column has no values, and the outer
    // two-argument min picks the smaller. Examples: ids 5 and 9 with all oldId NULL give min(5, 0)
    // = 0; ids 5 and -3 with oldId -7 give min(-3, -7) = -7; ids 5 and 9 with oldId 3 give 3; an
    // empty table gives 0.
    final String _sql = "select min(coalesce(min(id), 0), coalesce(min(oldId), 0)) from TaskComment";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // An aggregate with no GROUP BY returns one row even for an empty table, so the first row
      // carries the result.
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
  public List<TaskCommentUploadQueueItem> getUploadQueue() {
    // Returns every queue row with no ORDER BY, so callers cannot rely on the order in which
    // comments were enqueued.
    final String _sql = "select * from TaskCommentUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskCommentId = _cursor.getColumnIndexOrThrow("taskCommentId");
      final List<TaskCommentUploadQueueItem> _result = new ArrayList<TaskCommentUploadQueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskCommentUploadQueueItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskCommentId;
        _tmpTaskCommentId = _cursor.getLong(_cursorIndexOfTaskCommentId);
        _item = new TaskCommentUploadQueueItem(_tmpId,_tmpTaskCommentId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isQueued() {
    // True when the queue holds at least one row for any comment, whatever state that comment is
    // in.
    final String _sql = "select count(*) from TaskCommentUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // A count of 3 becomes true and 0 becomes false, so this only answers whether anything is
        // queued, not how much.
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
  public int taskCommentsConflictsCount() {
    // Counts every conflicted comment across all tasks, including soft-deleted ones and those
    // whose task is missing.
    final String _sql = "select count(*) from TaskComment where `conflict` is not null";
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
  public Flowable<Integer> taskCommentsConflictsCountFlowable() {
    // Live version of the conflict count. It re-runs on TaskComment changes only, which is enough
    // because the query reads no other table.
    final String _sql = "select count(*) from TaskComment where `conflict` is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"TaskComment"}, new Callable<Integer>() {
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

  @Override
  public Flowable<Integer> taskCommentsUpdatesCountFlowable() {
    // Counts queued comments that are not conflicted. exists counts each comment once, so a
    // comment with two queue rows adds 1, not 2.
    final String _sql = "select count(TaskComment.id) from TaskComment\n"
            + "        where exists (select * from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = TaskComment.id) and TaskComment.`conflict` is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lists both tables because enqueue and dequeue change the result without touching
    // TaskComment.
    return RxRoom.createFlowable(__db, new String[]{"TaskComment","TaskCommentUploadQueueItem"}, new Callable<Integer>() {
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

  @Override
  public Flowable<List<TaskCommentConflictTuple>> taskCommentConflictsFlowable() {
    // Gives one row per task that has conflicted comments, with the conflict count for that task.
    // The inner join on Task drops conflicts whose task is missing. The left joins keep tasks with
    // no project, customer or workflow status, leaving those name and status columns NULL.
    // Example: two conflicted comments on a task with no project give count 2 and null project and
    // customer names.
    final String _sql = "select TaskComment.taskId as taskId,\n"
            + "        count(TaskComment.taskId) as count,\n"
            + "        Task.name as taskName,\n"
            + "        Project.name as projectName,\n"
            + "        Customer.name as customerName,\n"
            + "        WorkflowStatus.id as workflowStatusId,\n"
            + "        WorkflowStatus.colorId as workflowStatusColorId,\n"
            + "        WorkflowStatus.isCompleted as workflowStatusIsCompleted\n"
            + "        from TaskComment\n"
            + "        inner join Task on Task.id = TaskComment.taskId\n"
            + "        left join Project on Project.id = Task.projectId\n"
            + "        left join Customer on Customer.id = Project.customerId\n"
            + "        left join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
            + "        where TaskComment.`conflict` is not null group by TaskComment.taskId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Changes to any of the five joined tables re-run the summary, so renaming a task or project
    // also refreshes it.
    return RxRoom.createFlowable(__db, new String[]{"TaskComment","Task","Project","Customer","WorkflowStatus"}, new Callable<List<TaskCommentConflictTuple>>() {
      @Override
      public List<TaskCommentConflictTuple> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customerName");
          final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
          final int _cursorIndexOfWorkflowStatusColorId = _cursor.getColumnIndexOrThrow("workflowStatusColorId");
          final int _cursorIndexOfWorkflowStatusIsCompleted = _cursor.getColumnIndexOrThrow("workflowStatusIsCompleted");
          final List<TaskCommentConflictTuple> _result = new ArrayList<TaskCommentConflictTuple>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskCommentConflictTuple _item;
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final WorkflowStatusIconTuple _tmpWorkflowStatusIconTuple;
            // The icon tuple is null only when all three status columns are NULL, which is what
            // the left join produces for a task without a workflow status. If any one is present,
            // the tuple is built, reading NULL parts as 0 or false.
            if (! (_cursor.isNull(_cursorIndexOfWorkflowStatusId) && _cursor.isNull(_cursorIndexOfWorkflowStatusColorId) && _cursor.isNull(_cursorIndexOfWorkflowStatusIsCompleted))) {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
              final int _tmpColorId;
              _tmpColorId = _cursor.getInt(_cursorIndexOfWorkflowStatusColorId);
              final boolean _tmpIsCompleted;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfWorkflowStatusIsCompleted);
              _tmpIsCompleted = _tmp != 0;
              _tmpWorkflowStatusIconTuple = new WorkflowStatusIconTuple(_tmpId,_tmpColorId,_tmpIsCompleted);
            } else {
              _tmpWorkflowStatusIconTuple = null;
            }
            _item = new TaskCommentConflictTuple(_tmpTaskId,_tmpCount,_tmpTaskName,_tmpProjectName,_tmpCustomerName,_tmpWorkflowStatusIconTuple);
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
  public Flowable<List<TaskCommentUpdateTuple>> taskCommentUpdatesFlowable() {
    // Same per-task shape as the conflict summary, but it counts pending, non-conflicted queued
    // comments. A comment that is both queued and conflicted appears in the conflict summary only.
    // Grouping by Task.id equals grouping by the comment's taskId through the inner join.
    final String _sql = "select TaskComment.taskId as taskId,\n"
            + "        count(TaskComment.taskId) as count,\n"
            + "        Task.name as taskName,\n"
            + "        Project.name as projectName,\n"
            + "        Customer.name as customerName,\n"
            + "        WorkflowStatus.id as workflowStatusId,\n"
            + "        WorkflowStatus.colorId as workflowStatusColorId,\n"
            + "        WorkflowStatus.isCompleted as workflowStatusIsCompleted\n"
            + "        from TaskComment\n"
            + "        inner join Task on TaskComment.taskId = Task.id\n"
            + "        left join Project on Project.id = Task.projectId\n"
            + "        left join Customer on Customer.id = Project.customerId\n"
            + "        left join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n"
            + "        where exists(select * from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = TaskComment.id) and TaskComment.`conflict` is null\n"
            + "        group by Task.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The queue table is observed as well, so a task's row appears or disappears as its comments
    // are enqueued or dequeued.
    return RxRoom.createFlowable(__db, new String[]{"TaskComment","Task","Project","Customer","WorkflowStatus","TaskCommentUploadQueueItem"}, new Callable<List<TaskCommentUpdateTuple>>() {
      @Override
      public List<TaskCommentUpdateTuple> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfTaskName = _cursor.getColumnIndexOrThrow("taskName");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
          final int _cursorIndexOfCustomerName = _cursor.getColumnIndexOrThrow("customerName");
          final int _cursorIndexOfWorkflowStatusId = _cursor.getColumnIndexOrThrow("workflowStatusId");
          final int _cursorIndexOfWorkflowStatusColorId = _cursor.getColumnIndexOrThrow("workflowStatusColorId");
          final int _cursorIndexOfWorkflowStatusIsCompleted = _cursor.getColumnIndexOrThrow("workflowStatusIsCompleted");
          final List<TaskCommentUpdateTuple> _result = new ArrayList<TaskCommentUpdateTuple>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskCommentUpdateTuple _item;
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            final String _tmpProjectName;
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final WorkflowStatusIconTuple _tmpWorkflowStatusIconTuple;
            if (! (_cursor.isNull(_cursorIndexOfWorkflowStatusId) && _cursor.isNull(_cursorIndexOfWorkflowStatusColorId) && _cursor.isNull(_cursorIndexOfWorkflowStatusIsCompleted))) {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfWorkflowStatusId);
              final int _tmpColorId;
              _tmpColorId = _cursor.getInt(_cursorIndexOfWorkflowStatusColorId);
              final boolean _tmpIsCompleted;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfWorkflowStatusIsCompleted);
              _tmpIsCompleted = _tmp != 0;
              _tmpWorkflowStatusIconTuple = new WorkflowStatusIconTuple(_tmpId,_tmpColorId,_tmpIsCompleted);
            } else {
              _tmpWorkflowStatusIconTuple = null;
            }
            _item = new TaskCommentUpdateTuple(_tmpTaskId,_tmpCount,_tmpTaskName,_tmpProjectName,_tmpCustomerName,_tmpWorkflowStatusIconTuple);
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
  public boolean isQueuedForUpload(final long taskCommentId) {
    // Counts the queue rows for one comment. Any count above zero means it is still waiting,
    // including when it was enqueued more than once.
    final String _sql = "select count(*) from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskCommentId);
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
   * Hard-deletes the listed comments in one statement. Their queue rows are not touched by this
   * method.
   */
  @Override
  public void delete(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from TaskComment where id in (");
    final int _inputSize = ids.size();
    // Adds one placeholder per list element. Example: three ids give "delete from TaskComment
    // where id in (?,?,?)", with ids bound from index 1 upward in list order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL changes with the list size, so it is compiled on every call instead of being kept in
    // a shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element is bound as NULL. NULL never equals any id under IN, so it deletes nothing
      // while the other ids still apply.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only execution sits inside the transaction. Compiling and binding happen first, so a failure
    // there leaves no transaction open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
