/*
 * Stores and reads overtime entries in a Room SQLite database across three tables: the records
 * themselves (date, minutes, optional conflict), an upload queue of dates, and backups that hold
 * earlier minutes per date. Writes run one statement inside a transaction on the shared
 * RoomDatabase. Reads either return a single snapshot or a Flowable that re-runs its query
 * whenever one of its listed tables changes. Every LocalDate and Conflict passes to and from the
 * database as a string through one Converters instance, so stored dates compare in the order of
 * those strings. The sync queries combine the three tables to report queued edits, queued removals
 * that still have a backup, and conflicted records that are not queued.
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
import com.obtavio.actitime.entities.OvertimeRecord;
import com.obtavio.actitime.entities.OvertimeRecordBackup;
import com.obtavio.actitime.entities.OvertimeRecordUploadQueueItem;
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate;
import com.obtavio.actitime.entities.tuples.datasync.OvertimeRecordDataSyncItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

/**
 * Each write method wraps its statement in beginTransaction, setTransactionSuccessful and
 * endTransaction. An exception skips setTransactionSuccessful, so endTransaction rolls the change
 * back instead of committing it. Reads run without an explicit transaction.
 */
public class OvertimeRecordDao_Impl extends OvertimeRecordDao {
  /**
   * The database that all adapters, shared statements and queries are bound to. It owns the
   * transactions and tells the Flowables below when a table they watch has changed.
   */
  private final RoomDatabase __db;

  /**
   * Binds an OvertimeRecord into the three columns of the replace insert built in the constructor.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOvertimeRecord;

  /**
   * Binds a queue item's id and date for the abort-on-conflict insert used by enqueue.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOvertimeRecordUploadQueueItem;

  private final EntityInsertionAdapter __insertionAdapterOfOvertimeRecordBackup;

  /**
   * Deletes queue rows by id alone; the date of the item passed in plays no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOvertimeRecordUploadQueueItem;

  /**
   * This and the next three statements are compiled once and reused through acquire and release.
   * The first three each take one date parameter; the last takes none.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDequeueByDate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBackup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBackupsForNonQueuedOvertimeRecords;

  /**
   * Converts LocalDate and Conflict to and from strings for every bind and every read in this
   * class.
   */
  private final Converters __converters = new Converters();

  public OvertimeRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOvertimeRecord = new EntityInsertionAdapter<OvertimeRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any existing row that clashes on a unique or primary key before
        // inserting. If date is the table's key, saving a record for a date already stored
        // overwrites its minutes and conflict instead of failing.
        return "INSERT OR REPLACE INTO `OvertimeRecord`(`date`,`minutes`,`conflict`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OvertimeRecord value) {
        String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        // A null converted date binds SQL NULL, because bindString does not accept a null value.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getMinutes());
        String _tmp_1;
        // A Conflict that converts to null binds NULL. The queries below treat a NULL conflict as
        // no conflict, since they test `conflict is not null`.
        _tmp_1 = __converters.fromConflict(value.getConflict());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfOvertimeRecordUploadQueueItem = new EntityInsertionAdapter<OvertimeRecordUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an item built with id 0 is inserted without
        // an explicit id, and any other id is inserted as given. OR ABORT makes a key clash throw,
        // and the enqueue transaction then rolls back.
        return "INSERT OR ABORT INTO `OvertimeRecordUploadQueueItem`(`id`,`date`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OvertimeRecordUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
        String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__insertionAdapterOfOvertimeRecordBackup = new EntityInsertionAdapter<OvertimeRecordBackup>(__db) {
      @Override
      public String createQuery() {
        // Follows the same replace rule as the record insert: a clash on a unique key overwrites
        // the stored backup instead of raising an error.
        return "INSERT OR REPLACE INTO `OvertimeRecordBackup`(`date`,`minutes`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OvertimeRecordBackup value) {
        String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getMinutes());
      }
    };
    this.__deletionAdapterOfOvertimeRecordUploadQueueItem = new EntityDeletionOrUpdateAdapter<OvertimeRecordUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only. An item whose id matches no row deletes nothing, and no error is
        // raised.
        return "DELETE FROM `OvertimeRecordUploadQueueItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OvertimeRecordUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows match when their stored date string equals the converted parameter.
        final String _query = "delete from OvertimeRecord where date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDequeueByDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from OvertimeRecordUploadQueueItem where date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBackup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from OvertimeRecordBackup where date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBackupsForNonQueuedOvertimeRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every backup whose date has no queue item. Example: with backups for dates A and
        // B and a queue that holds only B, A's backup is deleted and B's is kept.
        final String _query = "delete from OvertimeRecordBackup where not exists (select * from OvertimeRecordUploadQueueItem where date = OvertimeRecordBackup.date)";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(final OvertimeRecord record) {
    // The transaction covers a single insert. endTransaction in finally commits only if
    // setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOvertimeRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void enqueue(final OvertimeRecordUploadQueueItem item) {
    __db.beginTransaction();
    try {
      // Throws on a key clash because of OR ABORT. The transaction is then ended without success,
      // so nothing is enqueued.
      __insertionAdapterOfOvertimeRecordUploadQueueItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplaceBackup(final OvertimeRecordBackup backup) {
    __db.beginTransaction();
    try {
      // Stores the minutes a date had before, replacing any backup already kept under the same
      // key.
      __insertionAdapterOfOvertimeRecordBackup.insert(backup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dequeue(final OvertimeRecordUploadQueueItem item) {
    __db.beginTransaction();
    try {
      // handle runs the delete by id; an id with no matching row is not an error.
      __deletionAdapterOfOvertimeRecordUploadQueueItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocalDate date) {
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction. It is therefore handed back for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      String _tmp;
      _tmp = __converters.fromLocalDate(date);
      // When the converter yields null, NULL is bound. `date = NULL` is never true in SQL, so
      // nothing is deleted.
      if (_tmp == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, _tmp);
      }
      // executeUpdateDelete returns the number of rows removed, and that count is discarded.
      // Deleting a date that has no record is therefore silent.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void dequeueByDate(final LocalDate date) {
    // Removes every queue item for the date, where dequeue removes a single item by id. Several
    // queue items sharing one date all go in one call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDequeueByDate.acquire();
    __db.beginTransaction();
    try {
      String _tmp;
      _tmp = __converters.fromLocalDate(date);
      if (_tmp == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, _tmp);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDequeueByDate.release(_stmt);
    }
  }

  @Override
  public void deleteBackup(final LocalDate date) {
    // Removes only the backup for this date. The record and any queue items for that date stay in
    // place.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBackup.acquire();
    __db.beginTransaction();
    try {
      String _tmp;
      _tmp = __converters.fromLocalDate(date);
      if (_tmp == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, _tmp);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBackup.release(_stmt);
    }
  }

  @Override
  public void deleteBackupsForNonQueuedOvertimeRecords() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBackupsForNonQueuedOvertimeRecords.acquire();
    __db.beginTransaction();
    try {
      // Takes no parameter. The not-exists subquery is checked for each backup row within this one
      // statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBackupsForNonQueuedOvertimeRecords.release(_stmt);
    }
  }

  @Override
  public OvertimeRecord getForDate(final LocalDate date) {
    // Returns a single record: if several rows match, only the first reached by moveToFirst is
    // used, and if none match, the result is null.
    final String _sql = "select * from OvertimeRecord where date = ?";
    // Takes a pooled query object sized for one argument. It is released in finally after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result has no column of that
      // name. The read below therefore depends on the table exposing date, minutes and conflict.
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfMinutes = _cursor.getColumnIndexOrThrow("minutes");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final OvertimeRecord _result;
      if (_cursor.moveToFirst()) {
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final int _tmpMinutes;
        _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        // A NULL conflict column comes back as a null string, which is then passed to toConflict.
        _tmpConflict = __converters.toConflict(_tmp_2);
        _result = new OvertimeRecord(_tmpDate,_tmpMinutes,_tmpConflict);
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
  public List<OvertimeRecordUploadQueueItem> getUploadQueue() {
    // Returns every queue item in whatever order SQLite yields them, because the query has no
    // order by.
    final String _sql = "select * from OvertimeRecordUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // The list capacity is preset from the row count. An empty queue gives an empty list, not
      // null.
      final List<OvertimeRecordUploadQueueItem> _result = new ArrayList<OvertimeRecordUploadQueueItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OvertimeRecordUploadQueueItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final LocalDate _tmpDate;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp);
        _item = new OvertimeRecordUploadQueueItem(_tmpId,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isQueued(final LocalDate date) {
    // `count(*) > 0` yields 1 or 0, so the result is true exactly when at least one queue item
    // carries this date.
    final String _sql = "select count(*) > 0 from OvertimeRecordUploadQueueItem where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(0);
        _result = _tmp_1 != 0;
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
  public Flowable<Boolean> isQueuedFlowable(final LocalDate date) {
    // Runs the same query as isQueued(date), but as a Flowable. It re-runs whenever
    // OvertimeRecordUploadQueueItem changes, so each enqueue or dequeue pushes a fresh flag.
    final String _sql = "select count(*) > 0 from OvertimeRecordUploadQueueItem where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Only invalidations of the tables named in this array trigger a re-query. Changes to other
    // tables do not refresh this stream.
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecordUploadQueueItem"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp_1;
            // These checks turn a NULL or missing result into a null Boolean rather than false.
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(0);
            }
            if (_tmp_1 == null) {
              _result = null;
            } else {
              _result = _tmp_1 != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object lives as long as the Callable, because each re-query reuses its bound
      // arguments. It returns to the pool only when the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public boolean isQueued() {
    // Has no date filter, so the result is true when the queue holds any item at all. Example: two
    // items for one date give a count of 2, so the result is true.
    final String _sql = "select count(*) from OvertimeRecordUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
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
  public OvertimeRecordBackup getBackup(final LocalDate date) {
    // Works like getForDate but on the backup table, returning null when no backup exists for the
    // date.
    final String _sql = "select * from OvertimeRecordBackup where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfMinutes = _cursor.getColumnIndexOrThrow("minutes");
      final OvertimeRecordBackup _result;
      if (_cursor.moveToFirst()) {
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final int _tmpMinutes;
        _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
        _result = new OvertimeRecordBackup(_tmpDate,_tmpMinutes);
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
  public Flowable<List<RecordMinutesForDate>> getOvertimeMinutesFlowableForDates(
      final LocalDate startDate, final LocalDate endDate) {
    // Both bounds are inclusive, and comparisons run on the converted strings. The range and the
    // order by date therefore follow the ordering of fromLocalDate's output. minutes is renamed
    // timeInMinutes to match the column name the read below looks up.
    final String _sql = "select minutes as timeInMinutes, date from OvertimeRecord where date >= ? and date <= ? order by date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    String _tmp;
    _tmp = __converters.fromLocalDate(startDate);
    // A null bound binds NULL. Any comparison with NULL is false, so the list is then empty.
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    String _tmp_1;
    _tmp_1 = __converters.fromLocalDate(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_1);
    }
    // Only changes to OvertimeRecord re-run this query.
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecord"}, new Callable<List<RecordMinutesForDate>>() {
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
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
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

  @Override
  public Flowable<List<LocalDate>> getDatesWithConflictsFlowable(final LocalDate startDate,
      final LocalDate endDate) {
    // Only rows with a non-NULL conflict count, and group by date merges rows that share a date
    // into one entry. Example: conflicted rows on dates A, A and C within the range give [A, C].
    final String _sql = "select date from OvertimeRecord where not `conflict` is null and date >= ? and date <= ? group by date order by date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    String _tmp;
    _tmp = __converters.fromLocalDate(startDate);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    String _tmp_1;
    _tmp_1 = __converters.fromLocalDate(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_1);
    }
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecord"}, new Callable<List<LocalDate>>() {
      @Override
      public List<LocalDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<LocalDate> _result = new ArrayList<LocalDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalDate _item;
            final String _tmp_1;
            // Column 0 is read by position because the query selects only the date.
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

  @Override
  public Flowable<List<OvertimeRecordDataSyncItem>> newAndUpdatedOvertimeRecordDataSyncItemList() {
    // Starts from the upload queue and inner-joins the live record for each queued date, so a
    // queued date with no record is dropped here. Distinct merges the identical rows that appear
    // when one date has several queue items. Example: the queue holds A twice and B once, records
    // exist for A and B, and only A has a backup; the result is A with has_backup 1, then B with
    // 0.
    final String _sql = "select distinct OvertimeRecord.date as date,\n"
            + "            OvertimeRecord.minutes as minutes,\n"
            + "            OvertimeRecord.`conflict` as `conflict`,\n"
            + "            exists(select * from OvertimeRecordBackup where OvertimeRecordBackup.date = OvertimeRecord.date) as has_backup\n"
            + "            from OvertimeRecordUploadQueueItem\n"
            + "            inner join OvertimeRecord on OvertimeRecord.date = OvertimeRecordUploadQueueItem.date\n"
            + "            order by OvertimeRecord.date asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // All three tables are listed because the result depends on each of them, including the backup
    // check.
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecordBackup","OvertimeRecordUploadQueueItem","OvertimeRecord"}, new Callable<List<OvertimeRecordDataSyncItem>>() {
      @Override
      public List<OvertimeRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfMinutes = _cursor.getColumnIndexOrThrow("minutes");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          final List<OvertimeRecordDataSyncItem> _result = new ArrayList<OvertimeRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OvertimeRecordDataSyncItem _item;
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final long _tmpMinutes;
            // Minutes are read as a long here, whereas the record reads above use an int.
            _tmpMinutes = _cursor.getLong(_cursorIndexOfMinutes);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            // The exists subquery yields 1 or 0, which maps to true or false.
            _tmpHasBackup = _tmp_2 != 0;
            _item = new OvertimeRecordDataSyncItem(_tmpDate,_tmpMinutes,_tmpConflict,_tmpHasBackup);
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
  public Flowable<List<OvertimeRecordDataSyncItem>> conflictRemovedOvertimeRecords() {
    // Lists records that carry a conflict but have no queue item for their date. has_backup is the
    // constant 0, so these items never report a backup. Example: conflicted records on A and B
    // with only B queued give just A.
    final String _sql = "select OvertimeRecord.date as date,\n"
            + "            OvertimeRecord.minutes as minutes,\n"
            + "            OvertimeRecord.`conflict` as `conflict`,\n"
            + "            0 as has_backup\n"
            + "            from OvertimeRecord\n"
            + "            where `conflict` is not null\n"
            + "            and not exists (select * from OvertimeRecordUploadQueueItem where date = OvertimeRecord.date)\n"
            + "            order by OvertimeRecord.date asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches both tables, because enqueueing or dequeuing a date can add a record to this list or
    // remove one from it.
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecord","OvertimeRecordUploadQueueItem"}, new Callable<List<OvertimeRecordDataSyncItem>>() {
      @Override
      public List<OvertimeRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfMinutes = _cursor.getColumnIndexOrThrow("minutes");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          final List<OvertimeRecordDataSyncItem> _result = new ArrayList<OvertimeRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OvertimeRecordDataSyncItem _item;
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final long _tmpMinutes;
            _tmpMinutes = _cursor.getLong(_cursorIndexOfMinutes);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_2 != 0;
            _item = new OvertimeRecordDataSyncItem(_tmpDate,_tmpMinutes,_tmpConflict,_tmpHasBackup);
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
  public Flowable<List<OvertimeRecordDataSyncItem>> removedOvertimeRecords() {
    // Lists queued dates whose record is gone but whose backup remains. Each item is rebuilt from
    // the backup's minutes, with a NULL conflict and has_backup 1. Example: the queue has A and B,
    // a record exists only for B, and backups exist for A and B; the result is A alone, carrying
    // A's backup minutes.
    final String _sql = "select distinct OvertimeRecordUploadQueueItem.date as date,\n"
            + "            OvertimeRecordBackup.minutes as minutes,\n"
            + "            null as `conflict`,\n"
            + "            1 as has_backup\n"
            + "            from OvertimeRecordUploadQueueItem\n"
            + "            inner join OvertimeRecordBackup on OvertimeRecordBackup.date = OvertimeRecordUploadQueueItem.date\n"
            + "            where not exists (select * from OvertimeRecord where OvertimeRecord.date = OvertimeRecordUploadQueueItem.date)\n"
            + "            order by OvertimeRecordUploadQueueItem.date asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches all three tables, because restoring a record, dropping a backup or dequeuing a date
    // each change the result.
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecordUploadQueueItem","OvertimeRecordBackup","OvertimeRecord"}, new Callable<List<OvertimeRecordDataSyncItem>>() {
      @Override
      public List<OvertimeRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfMinutes = _cursor.getColumnIndexOrThrow("minutes");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          final List<OvertimeRecordDataSyncItem> _result = new ArrayList<OvertimeRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OvertimeRecordDataSyncItem _item;
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final long _tmpMinutes;
            _tmpMinutes = _cursor.getLong(_cursorIndexOfMinutes);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            // The selected conflict is always NULL here, so toConflict receives null for every
            // row.
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_2 != 0;
            _item = new OvertimeRecordDataSyncItem(_tmpDate,_tmpMinutes,_tmpConflict,_tmpHasBackup);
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
  public Flowable<Integer> countQueuedOvertimeRecords() {
    // Counts distinct dates rather than queue rows. Example: items for dates A, A and B give 2.
    final String _sql = "select count(distinct date) from OvertimeRecordUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecordUploadQueueItem"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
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
  public Flowable<Integer> countConflictRemovedOvertimeRecords() {
    // Counts the same rows that conflictRemovedOvertimeRecords lists, and re-runs on changes to
    // the same two tables.
    final String _sql = "select count(*) from OvertimeRecord\n"
            + "            where OvertimeRecord.`conflict` is not null\n"
            + "            and not exists (select * from OvertimeRecordUploadQueueItem where date = OvertimeRecord.date)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecord","OvertimeRecordUploadQueueItem"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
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
  public int countConflictOvertimeRecords() {
    // Counts every conflicted record whether or not its date is queued. This is a one-off
    // snapshot, not a stream.
    final String _sql = "select count(*) from OvertimeRecord where `conflict` is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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
  protected Flowable<List<OvertimeRecord>> _getFlowableForDate(final LocalDate date) {
    // Unlike getForDate, this emits a list. A missing record gives an empty list rather than null,
    // and the query re-runs after every change to OvertimeRecord.
    final String _sql = "select * from OvertimeRecord where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"OvertimeRecord"}, new Callable<List<OvertimeRecord>>() {
      @Override
      public List<OvertimeRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfMinutes = _cursor.getColumnIndexOrThrow("minutes");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          // Each emission is a fresh list sized from the cursor, holding every row stored for the
          // date.
          final List<OvertimeRecord> _result = new ArrayList<OvertimeRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OvertimeRecord _item;
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final int _tmpMinutes;
            _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            _item = new OvertimeRecord(_tmpDate,_tmpMinutes,_tmpConflict);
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
