/*
 * Reads and writes two SQLite tables through Room: Lock, which stores dates, and LockTill, which
 * stores a date together with an id. Each LocalDate goes through the shared Converters instance to
 * a String before binding, and back to a LocalDate after reading. Writes run in a transaction that
 * rolls back if the statement throws. One-shot reads release their pooled query in a finally
 * block. The Flowable reads keep their bound query and re-run it each time Room reports a change
 * to the table they watch.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obtavio.actitime.entities.Lock;
import com.obtavio.actitime.entities.LockTill;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

/**
 * Room data access for Lock and LockTill rows.
 */
@SuppressWarnings("unchecked")
public class LockDao_Impl extends LockDao {
  /**
   * Database that every statement here runs against; its transaction calls bracket each write, and
   * its change tracking tells the Flowables below when Lock or LockTill has changed.
   */
  private final RoomDatabase __db;

  /**
   * Insert for Lock rows. INSERT OR REPLACE turns a clash on a key or unique column into a
   * replacement, so storing an already stored date again does not fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLock;

  /**
   * Insert for LockTill rows with an explicit id; a row that clashes on a key or unique column is
   * replaced rather than rejected.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLockTill;

  /**
   * One compiled delete shared by every call of delete(LocalDate); each call acquires it and hands
   * it back when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * This statement has no WHERE clause, so running it empties LockTill entirely.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLockTill;

  /**
   * Turns LocalDate into the String stored in the date columns and back, so every date comparison
   * in the SQL below runs on that text.
   */
  private final Converters __converters = new Converters();

  public LockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLock = new EntityInsertionAdapter<Lock>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Lock`(`date`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lock value) {
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        // bindString does not accept null, so a date that the converter turns into null is bound
        // as SQL NULL instead.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    this.__insertionAdapterOfLockTill = new EntityInsertionAdapter<LockTill>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LockTill`(`id`,`date`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LockTill value) {
        // The id is a primitive long, so it is always bound as a number and never as NULL.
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
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL bind makes date = ? unknown for every row, so a date that converts to null
        // deletes nothing.
        final String _query = "delete from Lock where date = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLockTill = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from LockTill";
        return _query;
      }
    };
  }

  /**
   * Emits the Lock dates from startDate to endDate with both ends included, once on subscribe and
   * again after each change to Lock. The bounds are compared as converted text, so the range is
   * right only while that text sorts in date order. The query has no ORDER BY, so the list keeps
   * whatever order SQLite returns.
   */
  @Override
  public Flowable<List<LocalDate>> getLockedDatesFlowable(final LocalDate startDate, final LocalDate endDate) {
    final String _sql = "select date from Lock where date >= ? and date <= ?";
    // Takes a pooled query sized for two arguments. Argument indexes start at 1, so startDate goes
    // to 1 and endDate to 2.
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
    // Every re-run reuses this one bound statement, so the dates stay fixed for the life of the
    // stream; other dates need a new call.
    return RxRoom.createFlowable(__db, new String[]{"Lock"}, new Callable<List<LocalDate>>() {
      @Override
      public List<LocalDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // A range with no matches gives an empty list, not null; getCount only presizes the
          // list.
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

      // Later re-runs still need the bound query, so it goes back to the pool only when the
      // callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking form of the same range read. It runs once on the calling thread, and its finally
   * block closes the cursor and releases the pooled query even if reading throws.
   */
  @Override
  public List<LocalDate> getLockedDates(final LocalDate startDate, final LocalDate endDate) {
    final String _sql = "select date from Lock where date >= ? and date <= ?";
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
      _statement.release();
    }
  }

  /**
   * Emits whether a Lock row holds exactly this date, and emits again after each change to Lock.
   * count(*) without GROUP BY always returns one non-null row, so in practice the value is true or
   * false, and the null branches only guard the cursor reads. Example: two matching rows give 2,
   * which maps to true; no match gives 0, which maps to false.
   */
  @Override
  public Flowable<Boolean> isDateLockedFlowable(final LocalDate date) {
    final String _sql = "select count(*) from Lock where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"Lock"}, new Callable<Boolean>() {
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
   * Writes inside a transaction. If the insert throws, setTransactionSuccessful is skipped, and
   * endTransaction rolls the write back before the exception propagates.
   */
  @Override
  public void insertOrReplace(final Lock entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLock.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the Lock rows for one date. The shared statement is acquired before the transaction
   * and released in finally after endTransaction, so it is handed back even when the delete fails.
   */
  @Override
  public void delete(final LocalDate date) {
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Same transaction pattern as insertOrReplace, applied to LockTill.
   */
  @Override
  public void insertOrReplaceLockTill(final LockTill entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLockTill.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the date from the first row LockTill yields, or null when the table is empty. The
   * query has no ORDER BY, so with several rows the row that comes first is not fixed.
   */
  @Override
  public LocalDate getLockTillDate() {
    final String _sql = "select date from LockTill";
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
   * Stream form of the LockTill read. It emits every stored date as a list, so an empty table
   * arrives as an empty list instead of a null value. It re-runs only on changes to LockTill.
   */
  @Override
  protected Flowable<List<LocalDate>> _getLockTillDateFlowable() {
    final String _sql = "select date from LockTill";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"LockTill"}, new Callable<List<LocalDate>>() {
      @Override
      public List<LocalDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<LocalDate> _result = new ArrayList<LocalDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalDate _item;
            final String _tmp;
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

  /**
   * Empties LockTill in one statement inside a transaction, and releases the shared statement in
   * finally.
   */
  @Override
  public void deleteLockTill() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLockTill.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLockTill.release(_stmt);
    }
  }

  /**
   * Loads the Lock row for a date, or returns null when none matches. The date column index is
   * looked up by name before the cursor moves, and getColumnIndexOrThrow throws only if the result
   * lacks that column.
   */
  @Override
  public Lock get(final LocalDate date) {
    final String _sql = "select * from Lock where date = ?";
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
      final Lock _result;
      if(_cursor.moveToFirst()) {
        final LocalDate _tmpDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        _tmpDate = __converters.toLocalDate(_tmp_1);
        _result = new Lock(_tmpDate);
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
