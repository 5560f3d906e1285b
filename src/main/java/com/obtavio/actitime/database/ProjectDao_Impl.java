/*
 * Stores Project rows and keeps track of their status. Projects are written whole with INSERT OR
 * REPLACE, read back by id or status, and turned into list items that count one customer's open
 * normal tasks. Three bulk statements work on status: one turns every NORMAL project UNAVAILABLE,
 * one sets listed ids back to NORMAL, and one deletes projects that are not NORMAL or are archived
 * and have no Task row pointing at them. Run in that order, they leave only the listed projects
 * normal and drop the leftovers that no task uses. Each write runs in its own transaction, and the
 * Flowables re-run when a table they name changes.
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
import com.obtavio.actitime.entities.Project;
import com.obtavio.actitime.entities.tuples.ProjectListItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;

/**
 * Room data access for Project rows and the project list of a customer.
 */
@SuppressWarnings("unchecked")
public class ProjectDao_Impl extends ProjectDao {
  private final RoomDatabase __db;

  /**
   * Insert that rewrites all seven columns. A project whose key clashes with a stored row replaces
   * that row completely, so fields left null in the new object become NULL in the table.
   */
  private final EntityInsertionAdapter __insertionAdapterOfProject;

  /**
   * Bulk status change with no arguments, compiled once and shared by every call of
   * markAllNormalProjectsUnavailable.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAllNormalProjectsUnavailable;

  /**
   * Bulk delete that keeps any project still referenced by a Task row, whatever its status or
   * archived flag.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNonNormalOrArchivedProjectsWithoutTasks;

  /**
   * Converts EntityStatus to and from the text in the status column, and Instant to and from the
   * Long in creationTimestamp.
   */
  private final Converters __converters = new Converters();

  public ProjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProject = new EntityInsertionAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Project`(`id`,`status`,`customerId`,`name`,`creationTimestamp`,`archived`,`description`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __converters.fromEntityStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // customerId is a nullable Long, so it is checked before bindLong, which takes a
        // primitive.
        if (value.getCustomerId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCustomerId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final Long _tmp_1;
        _tmp_1 = __converters.fromInstant(value.getCreationTimestamp());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final int _tmp_2;
        // archived is stored as 1 or 0. The read side treats any non-zero value as true, so the
        // flag round-trips.
        _tmp_2 = value.getArchived() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
      }
    };
    this.__preparedStmtOfMarkAllNormalProjectsUnavailable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose status text is exactly 'NORMAL' change. The literals here and in the
        // delete below must match the text the converter writes for those statuses.
        final String _query = "update Project set status = 'UNAVAILABLE' where status = 'NORMAL'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNonNormalOrArchivedProjectsWithoutTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A project is deleted when its status is anything other than NORMAL, or it is archived,
        // and no Task has its id as projectId. A NULL status makes status <> 'NORMAL' unknown
        // rather than true, so such a row goes only if archived = 1. Example: an UNAVAILABLE
        // project with no tasks is deleted, but the same project with one task stays.
        final String _query = "delete from Project where (status <> 'NORMAL' or archived = 1) and not exists (select * from Task where projectId = Project.id)";
        return _query;
      }
    };
  }

  /**
   * Emits the rows matching the id as a list, so a missing project arrives as an empty list
   * instead of a null value. It re-runs after any change to Project.
   */
  @Override
  protected Flowable<List<Project>> _projectListByIdFlowable(final long id) {
    final String _sql = "select * from Project where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, new String[]{"Project"}, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are resolved by name once per run, before the loop, so the physical
          // column order of the table does not matter.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("customerId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final EntityStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp);
            final Long _tmpCustomerId;
            // Nullable numeric columns are checked with isNull first, because getLong cannot
            // return null.
            if (_cursor.isNull(_cursorIndexOfCustomerId)) {
              _tmpCustomerId = null;
            } else {
              _tmpCustomerId = _cursor.getLong(_cursorIndexOfCustomerId);
            }
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Instant _tmpCreationTimestamp;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            }
            // A NULL creationTimestamp reaches the converter as a null Long.
            _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
            final boolean _tmpArchived;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_2 != 0;
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item = new Project(_tmpId,_tmpStatus,_tmpCustomerId,_tmpName,_tmpCreationTimestamp,_tmpArchived,_tmpDescription);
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
   * Runs the shared update in a transaction, and releases the statement in finally even when the
   * update throws.
   */
  @Override
  public void markAllNormalProjectsUnavailable() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllNormalProjectsUnavailable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllNormalProjectsUnavailable.release(_stmt);
    }
  }

  /**
   * Blocking read of every project whose status converts to the given text. If the converter
   * yields null, the NULL bind makes status = ? unknown for every row, so the list comes back
   * empty.
   */
  @Override
  public List<Project> getByStatus(final EntityStatus status) {
    final String _sql = "select * from Project where status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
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
      final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("customerId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Project _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        final Long _tmpCustomerId;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomerId = null;
        } else {
          _tmpCustomerId = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Instant _tmpCreationTimestamp;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp_2);
        final boolean _tmpArchived;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_3 != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item = new Project(_tmpId,_tmpStatus,_tmpCustomerId,_tmpName,_tmpCreationTimestamp,_tmpArchived,_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets the listed projects to NORMAL in one statement with one placeholder per id. Example: ids
   * [4, 9, 12] build "where id in (?,?,?)" and bind 4, 9 and 12 in that order. A null element
   * binds NULL, which matches no row. An empty list builds "in ()", which SQLite accepts and which
   * matches nothing. A list longer than SQLite's host-parameter limit fails to compile.
   */
  @Override
  public void markProjectsNormal(final List<Long> projectIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("update Project set status = 'NORMAL' where id in (");
    final int _inputSize = projectIds.size();
    // The placeholder count depends on the list size, so this SQL cannot be shared and is compiled
    // on each call.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiling and binding happen before the transaction starts; only the update itself runs
    // inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : projectIds) {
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

  /**
   * Runs the shared delete in a transaction. Because the NOT EXISTS check reads Task, it should
   * run after the task rows it depends on are up to date.
   */
  @Override
  public void deleteNonNormalOrArchivedProjectsWithoutTasks() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNonNormalOrArchivedProjectsWithoutTasks.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNonNormalOrArchivedProjectsWithoutTasks.release(_stmt);
    }
  }

  /**
   * Blocking read of one project by id. It returns the first matching row, or null when none
   * exists.
   */
  @Override
  public Project getById(final long id) {
    final String _sql = "select * from Project where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("customerId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final Project _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp);
        final Long _tmpCustomerId;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _tmpCustomerId = null;
        } else {
          _tmpCustomerId = _cursor.getLong(_cursorIndexOfCustomerId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Instant _tmpCreationTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
        final boolean _tmpArchived;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_2 != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result = new Project(_tmpId,_tmpStatus,_tmpCustomerId,_tmpName,_tmpCreationTimestamp,_tmpArchived,_tmpDescription);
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
   * Reports whether a row with this id exists. count(*) always yields one row, so the false branch
   * for an empty cursor is only a guard. Example: a count of 1 gives true, and 0 gives false.
   */
  @Override
  public boolean exists(final long id) {
    final String _sql = "select count(*) from Project where id = ?";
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
   * Lists the customer's projects that are NORMAL and not archived, sorted case-insensitively by
   * name, each with a count of its tasks whose status is NORMAL and whose completionDate is null
   * or on or after minCompletionDate. The left join keeps projects without tasks, and they get 0.
   * Example: with tasks completed before the date, open, and non-normal, the count is 1. A null
   * date binds NULL, so only tasks with a null completionDate are counted.
   */
  @Override
  public Flowable<List<ProjectListItem>> normalActiveProjectItemListByCustomerIdFlowable(final long customerId, final LocalDate minCompletionDate) {
    final String _sql = "select Project.id as id, Project.name as name,\n"
        + "            count(case when (Task.completionDate is null or Task.completionDate >= ?) and Task.status = 'NORMAL' then 1 else null end) as task_count\n"
        + "            from Project left outer join Task on Project.id = Task.projectId\n"
        + "            left outer join WorkflowStatus on WorkflowStatus.id = Task.workflowStatusId\n"
        + "            where Project.customerId = ? and Project.archived = 0 and Project.status = 'NORMAL'\n"
        + "            group by Project.id order by lower(Project.name)";
    // Placeholders are numbered in text order, and the first one sits in the SELECT clause. So
    // index 1 takes minCompletionDate and index 2 takes customerId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(minCompletionDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, customerId);
    // The stream also watches Task and WorkflowStatus because the query joins them, so a task
    // change updates the counts.
    return RxRoom.createFlowable(__db, new String[]{"Project","Task","WorkflowStatus"}, new Callable<List<ProjectListItem>>() {
      @Override
      public List<ProjectListItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfTaskCount = _cursor.getColumnIndexOrThrow("task_count");
          final List<ProjectListItem> _result = new ArrayList<ProjectListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProjectListItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpTaskCount;
            _tmpTaskCount = _cursor.getInt(_cursorIndexOfTaskCount);
            _item = new ProjectListItem(_tmpId,_tmpName,_tmpTaskCount);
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
   * Writes the project inside a transaction; a failing insert is rolled back by endTransaction.
   */
  @Override
  public void insertOrReplace(final Project entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfProject.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
