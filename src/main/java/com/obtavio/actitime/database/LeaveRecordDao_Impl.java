/*
 * Stores and reads per-day leave records in SQLite through Room. It keeps three tables in step:
 * LeaveRecord holds the current values, LeaveRecordUploadQueueItem marks dates with pending
 * changes, and LeaveRecordBackup holds a second copy of date, leave type and seconds. The
 * constructor builds every write adapter and shared statement once, and each write method runs one
 * of them inside its own transaction. Reads bind LocalDate parameters through Converters and map
 * cursor columns by name into entity or tuple objects, and every Flowable read lists the tables it
 * depends on so it re-queries when any of them changes. The sync queries combine queue, records
 * and backups into lists of queued, removed and conflict-carrying records, and
 * deleteBackupsForNonQueuedLeaveRecords prunes backups whose date has no queue entry left.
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
import com.obtavio.actitime.entities.LeaveRecord;
import com.obtavio.actitime.entities.LeaveRecordBackup;
import com.obtavio.actitime.entities.LeaveRecordUploadQueueItem;
import com.obtavio.actitime.entities.tuples.LeaveRecordListItem;
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate;
import com.obtavio.actitime.entities.tuples.datasync.LeaveRecordDataSyncItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

/**
 * See the documentation of {@link LeaveRecordDao}.
 */
@SuppressWarnings("unchecked")
public class LeaveRecordDao_Impl extends LeaveRecordDao {
  /**
   * The database every statement and query runs against; it also supplies the beginTransaction,
   * setTransactionSuccessful and endTransaction calls that wrap each write below.
   */
  private final RoomDatabase __db;

  /**
   * Upserts a full LeaveRecord row; created once here and reused by every insertOrReplace call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLeaveRecord;

  /**
   * Inserts one queue entry; the nullif in its SQL lets an id of 0 mean that the database should
   * choose the key.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLeaveRecordUploadQueueItem;

  private final EntityInsertionAdapter __insertionAdapterOfLeaveRecordBackup;

  /**
   * Deletes queue entries by id alone, which is what separates dequeue from dequeueByDate.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLeaveRecordUploadQueueItem;

  /**
   * Each shared statement holds one compiled delete that is acquired, bound, run and released per
   * call, so a method must release it before the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDequeueByDate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBackup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBackupsForNonQueuedLeaveRecords;

  /**
   * Converts LocalDate and Conflict values to and from the strings stored in the date and conflict
   * columns; wherever the converter returns null, the value is bound or read as SQL NULL.
   */
  private final Converters __converters = new Converters();

  /**
   * The SQL in each createQuery is compiled only when its adapter or statement is first used, so
   * building this object does not touch the database.
   */
  public LeaveRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLeaveRecord = new EntityInsertionAdapter<LeaveRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides with an existing one on a unique or primary key
        // removes the old row first, so saving the same key twice leaves a single row holding the
        // newer values.
        return "INSERT OR REPLACE INTO `LeaveRecord`(`date`,`leaveTypeId`,`seconds`,`conflict`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveRecord value) {
        // Parameter indexes 1 to 4 follow the column order of the INSERT above. A null string from
        // the converter goes through bindNull because bindString rejects null.
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // Leave type id and seconds are primitive longs, so they are bound directly and can never
        // be NULL.
        stmt.bindLong(2, value.getLeaveTypeId());
        stmt.bindLong(3, value.getSeconds());
        final String _tmp_1;
        _tmp_1 = __converters.fromConflict(value.getConflict());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfLeaveRecordUploadQueueItem = new EntityInsertionAdapter<LeaveRecordUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an item built with id 0 gets a key assigned
        // by the database. Any other id is stored as given, and OR ABORT makes a constraint
        // collision throw and undo this insert.
        return "INSERT OR ABORT INTO `LeaveRecordUploadQueueItem`(`id`,`date`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveRecordUploadQueueItem value) {
        // Binding the raw id, including 0, is what lets the nullif above decide between a chosen
        // key and a supplied one.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__insertionAdapterOfLeaveRecordBackup = new EntityInsertionAdapter<LeaveRecordBackup>(__db) {
      @Override
      public String createQuery() {
        // Same replace-on-collision rule as LeaveRecord, so a second backup that collides on a key
        // replaces the first instead of adding a row; the conflict column is not part of a backup.
        return "INSERT OR REPLACE INTO `LeaveRecordBackup`(`date`,`leaveTypeId`,`seconds`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveRecordBackup value) {
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getLeaveTypeId());
        stmt.bindLong(3, value.getSeconds());
      }
    };
    // Only the id is used in the WHERE clause; the item's date is ignored, so an item with the
    // right date but the wrong id deletes nothing.
    this.__deletionAdapterOfLeaveRecordUploadQueueItem = new EntityDeletionOrUpdateAdapter<LeaveRecordUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LeaveRecordUploadQueueItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LeaveRecordUploadQueueItem value) {
        // An id that matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder for the date; each call binds it again because the statement object is
        // shared between calls.
        final String _query = "delete from LeaveRecord where date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDequeueByDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every queue entry for a date regardless of id, unlike the id-based deletion
        // adapter above.
        final String _query = "delete from LeaveRecordUploadQueueItem where date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBackup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from LeaveRecordBackup where date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBackupsForNonQueuedLeaveRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Correlated subquery: a backup survives only while at least one queue entry has the same
        // date. Example: backups for D1 and D2 with a queue entry only for D1, so the D2 backup is
        // deleted.
        final String _query = "delete from LeaveRecordBackup where not exists (select * from LeaveRecordUploadQueueItem where date = LeaveRecordBackup.date)";
        return _query;
      }
    };
  }

  /**
   * If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
   * the write back, leaving the table as it was.
   */
  @Override
  public void insertOrReplace(final LeaveRecord record) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLeaveRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * OR ABORT throws for a colliding explicit id, and the transaction then rolls back. Several
   * reads below use distinct or count(distinct date), so they still give one result per date if a
   * date has several entries.
   */
  @Override
  public void enqueue(final LeaveRecordUploadQueueItem queueItem) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLeaveRecordUploadQueueItem.insert(queueItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Stores or replaces the backup row under the same transaction rule as insertOrReplace.
   */
  @Override
  public void insertOrReplaceBackup(final LeaveRecordBackup backup) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLeaveRecordBackup.insert(backup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes just the entry with this item's id, for example one entry returned by getUploadQueue;
   * dequeueByDate is the call that clears a whole date.
   */
  @Override
  public void dequeue(final LeaveRecordUploadQueueItem item) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLeaveRecordUploadQueueItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The shared statement is acquired before the transaction and released in finally after
   * endTransaction, so it is handed back for reuse even when the delete throws.
   */
  @Override
  public void delete(final LocalDate date) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      _tmp = __converters.fromLocalDate(date);
      // If the converter yields null, NULL is bound, and because date = NULL is never true in SQL,
      // no row is deleted.
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Clears every queue entry for the date. A later deleteBackupsForNonQueuedLeaveRecords call will
   * then also drop that date's backup.
   */
  @Override
  public void dequeueByDate(final LocalDate date) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDequeueByDate.acquire();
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
      __preparedStmtOfDequeueByDate.release(_stmt);
    }
  }

  /**
   * Removes the backup for one date using the same acquire, bind, run and release pattern as
   * delete; a null binding deletes nothing.
   */
  @Override
  public void deleteBackup(final LocalDate date) {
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBackup.release(_stmt);
    }
  }

  /**
   * There is nothing to bind. The queue check and the deletion run as one statement inside one
   * transaction, so both see the same table state.
   */
  @Override
  public void deleteBackupsForNonQueuedLeaveRecords() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBackupsForNonQueuedLeaveRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBackupsForNonQueuedLeaveRecords.release(_stmt);
    }
  }

  /**
   * Synchronous read that maps only the first matching row and returns null when none match.
   * Columns are looked up by name, so the mapping does not depend on the column order of select *.
   */
  @Override
  public LeaveRecord getForDate(final LocalDate date) {
    final String _sql = "select * from LeaveRecord where date = ?";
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
      final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leaveTypeId");
      final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
      final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
      final LeaveRecord _result;
      // moveToFirst returns false on an empty result, which is the null path; a null date binding
      // always lands here, because nothing equals NULL.
      if(_cursor.moveToFirst()) {
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final long _tmpLeaveTypeId;
        _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
        final long _tmpSeconds;
        _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
        final Conflict _tmpConflict;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfConflict);
        _tmpConflict = __converters.toConflict(_tmp_2);
        _result = new LeaveRecord(_tmpDate,_tmpLeaveTypeId,_tmpSeconds,_tmpConflict);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query object are released in finally on both the found and the not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every queue entry as a snapshot list. There is no ORDER BY, so row order is whatever
   * SQLite returns, and an empty table gives an empty list, never null.
   */
  @Override
  public List<LeaveRecordUploadQueueItem> getUploadQueue() {
    final String _sql = "select * from LeaveRecordUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      // Presized with getCount, so the list holds exactly as many items as the cursor has rows.
      final List<LeaveRecordUploadQueueItem> _result = new ArrayList<LeaveRecordUploadQueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LeaveRecordUploadQueueItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final LocalDate _tmpDate;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp);
        _item = new LeaveRecordUploadQueueItem(_tmpId,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * count(*) always yields exactly one row, so the result is 0 when no entry matches the date. A
   * NULL date binding matches nothing and also gives 0.
   */
  @Override
  public int getQueuedCount(final LocalDate date) {
    final String _sql = "select count(*) from LeaveRecordUploadQueueItem where date = ?";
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
   * True when the queue holds at least one entry for any date. Example: count 3 gives true, 0
   * gives false.
   */
  @Override
  public boolean isQueued() {
    final String _sql = "select count(*) from LeaveRecordUploadQueueItem";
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
   * min compares the stored strings, so the earliest date follows the text order of whatever the
   * converter writes. On an empty table SQLite still returns one row holding NULL, and that null
   * string is passed to toLocalDate.
   */
  @Override
  public LocalDate getEarliestRecordDate() {
    final String _sql = "select min(date) from LeaveRecord";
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
   * Mirror of getEarliestRecordDate using max; the same text ordering and empty-table NULL row
   * apply.
   */
  @Override
  public LocalDate getLatestRecordDate() {
    final String _sql = "select max(date) from LeaveRecord";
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
   * Same shape as getForDate but without the conflict column; returns null when no backup exists
   * for the date.
   */
  @Override
  public LeaveRecordBackup getBackup(final LocalDate date) {
    final String _sql = "select * from LeaveRecordBackup where date = ?";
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
      final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leaveTypeId");
      final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
      final LeaveRecordBackup _result;
      if(_cursor.moveToFirst()) {
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        final long _tmpLeaveTypeId;
        _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
        final long _tmpSeconds;
        _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
        _result = new LeaveRecordBackup(_tmpDate,_tmpLeaveTypeId,_tmpSeconds);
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
   * Both bounds are inclusive and compared as stored strings, and rows come ordered by date.
   * seconds / 60 is integer division, so 5430 seconds gives 90 minutes and 59 seconds gives 0.
   */
  @Override
  public Flowable<List<RecordMinutesForDate>> getLeaveMinutesFlowableForDates(final LocalDate dateFrom,
      final LocalDate dateTo) {
    final String _sql = "select seconds / 60 as timeInMinutes, date from LeaveRecord where date >= ? and date <= ? order by date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(dateFrom);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The index is moved to 2 for the upper bound. If either bound converts to null, the
    // comparison is never true and every emission is an empty list.
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = __converters.fromLocalDate(dateTo);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // createFlowable runs the callable when subscribed and again each time LeaveRecord is
    // invalidated. Every run reuses the statement bound above, so its bindings must stay as they
    // are.
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecord"}, new Callable<List<RecordMinutesForDate>>() {
      @Override
      public List<RecordMinutesForDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTimeInMinutes = _cursor.getColumnIndexOrThrow("timeInMinutes");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          // Each run builds a fresh list, so a list already emitted is not changed by later table
          // updates.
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

      // The query object is released only when this callable is finalized, because every emission
      // needs it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<LocalDate>> getDatesWithConflictsFlowable(final LocalDate min,
      final LocalDate max) {
    // group by date collapses several conflicted rows on one date into one entry, and rows whose
    // conflict is NULL are left out.
    final String _sql = "select date from LeaveRecord where not `conflict` is null and date >= ? and date <= ? group by date order by date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(min);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = __converters.fromLocalDate(max);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecord"}, new Callable<List<LocalDate>>() {
      @Override
      public List<LocalDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<LocalDate> _result = new ArrayList<LocalDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalDate _item;
            final String _tmp;
            // The single selected column is read by position 0 rather than by name.
            _tmp = _cursor.getString(0);
            _item = __converters.toLocalDate(_tmp);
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
  public Flowable<List<LeaveRecordDataSyncItem>> newAndUpdatedLeaveRecordDataSyncItemList() {
    // Starts from queue entries and inner joins the current record and its leave type, so a queued
    // date with no record, or a record with no LeaveType row, is left out. distinct folds the
    // duplicates produced by several queue entries for one date. has_backup is 1 when a backup
    // exists for that date. Example: D queued twice with a record and a backup gives one row with
    // has_backup true.
    final String _sql = "select distinct LeaveRecord.leaveTypeId as leave_type_id,\n"
        + "            LeaveRecord.seconds as seconds,\n"
        + "            LeaveRecord.date as date,\n"
        + "            LeaveType.name as leave_type_name,\n"
        + "            LeaveType.iconId as leave_type_icon_id,\n"
        + "            LeaveRecord.`conflict` as `conflict`,\n"
        + "            exists(select * from LeaveRecordBackup where LeaveRecordBackup.date = LeaveRecordUploadQueueItem.date) as has_backup\n"
        + "            from LeaveRecordUploadQueueItem\n"
        + "            inner join LeaveRecord on LeaveRecord.date = LeaveRecordUploadQueueItem.date\n"
        + "            inner join LeaveType on LeaveType.id = LeaveRecord.leaveTypeId\n"
        + "            order by LeaveRecord.date asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // All four tables are watched, because a change in any of them can add, drop or alter a joined
    // row.
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecordBackup","LeaveRecordUploadQueueItem","LeaveRecord","LeaveType"}, new Callable<List<LeaveRecordDataSyncItem>>() {
      @Override
      public List<LeaveRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leave_type_id");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfLeaveTypeName = _cursor.getColumnIndexOrThrow("leave_type_name");
          final int _cursorIndexOfLeaveTypeIconId = _cursor.getColumnIndexOrThrow("leave_type_icon_id");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          final List<LeaveRecordDataSyncItem> _result = new ArrayList<LeaveRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LeaveRecordDataSyncItem _item;
            final long _tmpLeaveTypeId;
            _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final String _tmpLeaveTypeName;
            _tmpLeaveTypeName = _cursor.getString(_cursorIndexOfLeaveTypeName);
            final Integer _tmpLeaveTypeIconId;
            // The isNull check is needed because getInt returns 0 for NULL, which would otherwise
            // look like a real icon id of 0.
            if (_cursor.isNull(_cursorIndexOfLeaveTypeIconId)) {
              _tmpLeaveTypeIconId = null;
            } else {
              _tmpLeaveTypeIconId = _cursor.getInt(_cursorIndexOfLeaveTypeIconId);
            }
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            // exists evaluates to 0 or 1 in SQLite, and the code maps it to a boolean.
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_2 != 0;
            _item = new LeaveRecordDataSyncItem(_tmpLeaveTypeId,_tmpDate,_tmpSeconds,_tmpLeaveTypeName,_tmpLeaveTypeIconId,_tmpConflict,_tmpHasBackup);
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
  public Flowable<List<LeaveRecordDataSyncItem>> conflictRemovedLeaveRecords() {
    // Selects records that still carry a conflict and whose date has no queue entry. has_backup is
    // the constant 0, so these items never report a backup. Example: D has a conflict and no queue
    // entry, so D is listed; once D is queued again it drops out of this list.
    final String _sql = "select LeaveRecord.leaveTypeId as leave_type_id,\n"
        + "            LeaveRecord.seconds as seconds,\n"
        + "            LeaveRecord.date as date,\n"
        + "            LeaveType.name as leave_type_name,\n"
        + "            LeaveType.iconId as leave_type_icon_id,\n"
        + "            LeaveRecord.`conflict` as `conflict`,\n"
        + "            0 as has_backup\n"
        + "            from LeaveRecord\n"
        + "            inner join LeaveType on LeaveType.id = LeaveRecord.leaveTypeId\n"
        + "            where `conflict` is not null\n"
        + "            and not exists (select * from LeaveRecordUploadQueueItem where date = LeaveRecord.date)\n"
        + "            order by LeaveRecord.date asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The queue table is watched because enqueueing or dequeueing a date moves its record in or
    // out of the NOT EXISTS filter.
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecord","LeaveType","LeaveRecordUploadQueueItem"}, new Callable<List<LeaveRecordDataSyncItem>>() {
      @Override
      public List<LeaveRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leave_type_id");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfLeaveTypeName = _cursor.getColumnIndexOrThrow("leave_type_name");
          final int _cursorIndexOfLeaveTypeIconId = _cursor.getColumnIndexOrThrow("leave_type_icon_id");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          final List<LeaveRecordDataSyncItem> _result = new ArrayList<LeaveRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LeaveRecordDataSyncItem _item;
            final long _tmpLeaveTypeId;
            _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final String _tmpLeaveTypeName;
            _tmpLeaveTypeName = _cursor.getString(_cursorIndexOfLeaveTypeName);
            final Integer _tmpLeaveTypeIconId;
            if (_cursor.isNull(_cursorIndexOfLeaveTypeIconId)) {
              _tmpLeaveTypeIconId = null;
            } else {
              _tmpLeaveTypeIconId = _cursor.getInt(_cursorIndexOfLeaveTypeIconId);
            }
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_2 != 0;
            _item = new LeaveRecordDataSyncItem(_tmpLeaveTypeId,_tmpDate,_tmpSeconds,_tmpLeaveTypeName,_tmpLeaveTypeIconId,_tmpConflict,_tmpHasBackup);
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
  public Flowable<List<LeaveRecordDataSyncItem>> removedLeaveRecords() {
    // Lists queued dates whose LeaveRecord row is gone but whose backup remains. Type and seconds
    // come from the backup, conflict is the literal NULL and has_backup is always 1. Example: D is
    // queued and backed up, then delete(D) runs, so D appears here with the backup's values.
    final String _sql = "select distinct LeaveRecordBackup.leaveTypeId as leave_type_id,\n"
        + "            LeaveRecordBackup.seconds as seconds,\n"
        + "            LeaveRecordUploadQueueItem.date as date,\n"
        + "            LeaveType.name as leave_type_name,\n"
        + "            LeaveType.iconId as leave_type_icon_id,\n"
        + "            null as `conflict`,\n"
        + "            1 as has_backup\n"
        + "            from LeaveRecordUploadQueueItem\n"
        + "            inner join LeaveRecordBackup on LeaveRecordUploadQueueItem.date = LeaveRecordBackup.date\n"
        + "            inner join LeaveType on LeaveType.id = LeaveRecordBackup.leaveTypeId\n"
        + "            where not exists (select * from LeaveRecord where LeaveRecord.date = LeaveRecordUploadQueueItem.date)\n"
        + "            order by LeaveRecordBackup.date asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // LeaveRecord is watched even though no column is read from it, because re-inserting a record
    // for a date removes that date through the NOT EXISTS filter.
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecordUploadQueueItem","LeaveRecordBackup","LeaveType","LeaveRecord"}, new Callable<List<LeaveRecordDataSyncItem>>() {
      @Override
      public List<LeaveRecordDataSyncItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leave_type_id");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfLeaveTypeName = _cursor.getColumnIndexOrThrow("leave_type_name");
          final int _cursorIndexOfLeaveTypeIconId = _cursor.getColumnIndexOrThrow("leave_type_icon_id");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("has_backup");
          final List<LeaveRecordDataSyncItem> _result = new ArrayList<LeaveRecordDataSyncItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LeaveRecordDataSyncItem _item;
            final long _tmpLeaveTypeId;
            _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final LocalDate _tmpDate;
            final String _tmp;
            // The date comes from the queue entry, which the join keeps equal to the backup's date
            // used in the ORDER BY.
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final String _tmpLeaveTypeName;
            _tmpLeaveTypeName = _cursor.getString(_cursorIndexOfLeaveTypeName);
            final Integer _tmpLeaveTypeIconId;
            if (_cursor.isNull(_cursorIndexOfLeaveTypeIconId)) {
              _tmpLeaveTypeIconId = null;
            } else {
              _tmpLeaveTypeIconId = _cursor.getInt(_cursorIndexOfLeaveTypeIconId);
            }
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            // The conflict column is the literal NULL in this query, so toConflict receives null
            // for every row.
            _tmpConflict = __converters.toConflict(_tmp_1);
            final boolean _tmpHasBackup;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_2 != 0;
            _item = new LeaveRecordDataSyncItem(_tmpLeaveTypeId,_tmpDate,_tmpSeconds,_tmpLeaveTypeName,_tmpLeaveTypeIconId,_tmpConflict,_tmpHasBackup);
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
  public Flowable<Integer> countQueuedLeaveRecords() {
    // Counts dates, not entries. Example: entries (1, D1), (2, D1) and (3, D2) give 2.
    final String _sql = "select count(distinct date) from LeaveRecordUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecordUploadQueueItem"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            // A NULL column becomes a null Integer instead of 0; when no row comes back, the
            // result is also null.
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
  public Flowable<Integer> countConflictRemovedLeaveRecords() {
    // Counts the same filter that conflictRemovedLeaveRecords lists, but without the LeaveType
    // join, so the count can differ from that list's size when a record's leave type has no
    // LeaveType row.
    final String _sql = "select count(*) from LeaveRecord\n"
        + "            where LeaveRecord.`conflict` is not null\n"
        + "            and not exists (select * from LeaveRecordUploadQueueItem where date = LeaveRecord.date)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecord","LeaveRecordUploadQueueItem"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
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

  /**
   * Synchronous count of every record with a conflict, queued or not; the single count row makes
   * the 0 fallback apply only if no row comes back.
   */
  @Override
  public int countConflictLeaveRecords() {
    final String _sql = "select count(*) from LeaveRecord where `conflict` is not null";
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
   * Returns a list rather than a single record, so a date without a record emits an empty list; an
   * RxJava Flowable cannot emit null.
   */
  @Override
  protected Flowable<List<LeaveRecord>> _getForDateListFlowable(final LocalDate date) {
    final String _sql = "select * from LeaveRecord where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"LeaveRecord"}, new Callable<List<LeaveRecord>>() {
      @Override
      public List<LeaveRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leaveTypeId");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final List<LeaveRecord> _result = new ArrayList<LeaveRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LeaveRecord _item;
            final LocalDate _tmpDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp);
            final long _tmpLeaveTypeId;
            _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            _item = new LeaveRecord(_tmpDate,_tmpLeaveTypeId,_tmpSeconds,_tmpConflict);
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
  protected Flowable<List<LeaveRecordListItem>> _getFlowableForDate(final LocalDate date) {
    // The left joins multiply rows: with two queue entries and one backup for a date, the join has
    // two rows, giving unsynchronized = 2 and hasBackup = 2, and group by date folds them into one
    // row. timerStarted is true when a LEAVE RecordTimer for the date exists that was not
    // auto-stopped. A date with no LeaveRecord yields an empty list.
    final String _sql = "select LeaveRecord.leaveTypeId, LeaveRecord.seconds, `conflict`, LeaveType.name as leaveTypeName, LeaveType.iconId as leaveTypeIconId,\n"
        + "            count(LeaveRecordUploadQueueItem.id) as unsynchronized, count(LeaveRecordBackup.date) as hasBackup,\n"
        + "            exists(select * from RecordTimer where RecordTimer.type = 'LEAVE' and RecordTimer.date = LeaveRecord.date and not RecordTimer.autoStopped) as timerStarted\n"
        + "            from LeaveRecord left join LeaveType on LeaveType.id = LeaveRecord.leaveTypeId\n"
        + "            left join LeaveRecordUploadQueueItem on LeaveRecord.date = LeaveRecordUploadQueueItem.date\n"
        + "            left join LeaveRecordBackup on LeaveRecord.date = LeaveRecordBackup.date\n"
        + "            where LeaveRecord.date = ? group by LeaveRecord.date ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // RecordTimer is watched because the timerStarted subquery reads it; starting or stopping a
    // timer re-emits this row.
    return RxRoom.createFlowable(__db, new String[]{"RecordTimer","LeaveRecord","LeaveType","LeaveRecordUploadQueueItem","LeaveRecordBackup"}, new Callable<List<LeaveRecordListItem>>() {
      @Override
      public List<LeaveRecordListItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLeaveTypeId = _cursor.getColumnIndexOrThrow("leaveTypeId");
          final int _cursorIndexOfSeconds = _cursor.getColumnIndexOrThrow("seconds");
          final int _cursorIndexOfConflict = _cursor.getColumnIndexOrThrow("conflict");
          final int _cursorIndexOfLeaveTypeName = _cursor.getColumnIndexOrThrow("leaveTypeName");
          final int _cursorIndexOfLeaveTypeIconId = _cursor.getColumnIndexOrThrow("leaveTypeIconId");
          final int _cursorIndexOfUnsynchronized = _cursor.getColumnIndexOrThrow("unsynchronized");
          final int _cursorIndexOfHasBackup = _cursor.getColumnIndexOrThrow("hasBackup");
          final int _cursorIndexOfTimerStarted = _cursor.getColumnIndexOrThrow("timerStarted");
          final List<LeaveRecordListItem> _result = new ArrayList<LeaveRecordListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LeaveRecordListItem _item;
            final long _tmpLeaveTypeId;
            _tmpLeaveTypeId = _cursor.getLong(_cursorIndexOfLeaveTypeId);
            final long _tmpSeconds;
            _tmpSeconds = _cursor.getLong(_cursorIndexOfSeconds);
            final Conflict _tmpConflict;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfConflict);
            _tmpConflict = __converters.toConflict(_tmp_1);
            final String _tmpLeaveTypeName;
            // Because the LeaveType join is a left join, the name can be null when the type row is
            // missing.
            _tmpLeaveTypeName = _cursor.getString(_cursorIndexOfLeaveTypeName);
            final Integer _tmpLeaveTypeIconId;
            if (_cursor.isNull(_cursorIndexOfLeaveTypeIconId)) {
              _tmpLeaveTypeIconId = null;
            } else {
              _tmpLeaveTypeIconId = _cursor.getInt(_cursorIndexOfLeaveTypeIconId);
            }
            final boolean _tmpUnsynchronized;
            final int _tmp_2;
            // The counts from the joins become booleans by testing for non-zero: 2 queue rows give
            // true, and 0 gives false. hasBackup and timerStarted follow the same rule.
            _tmp_2 = _cursor.getInt(_cursorIndexOfUnsynchronized);
            _tmpUnsynchronized = _tmp_2 != 0;
            final boolean _tmpHasBackup;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasBackup);
            _tmpHasBackup = _tmp_3 != 0;
            final boolean _tmpTimerStarted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTimerStarted);
            _tmpTimerStarted = _tmp_4 != 0;
            _item = new LeaveRecordListItem(_tmpLeaveTypeId,_tmpSeconds,_tmpConflict,_tmpLeaveTypeName,_tmpLeaveTypeIconId,_tmpUnsynchronized,_tmpHasBackup,_tmpTimerStarted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on finalization, as in the other Flowable reads, because each re-run after an
        // invalidation reuses this bound statement.
        _statement.release();
      }
    });
  }
}
