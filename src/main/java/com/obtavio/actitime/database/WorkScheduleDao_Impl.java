/*
 * Keeps a duration in minutes for each date in SQLite through Room, and reads durations back for
 * one date, for an inclusive date range, or as the earliest and latest stored dates. Dates pass
 * through Converters to text before binding and back to LocalDate after reading, so every date
 * comparison in the queries runs on that text. Writes either upsert one row or clear the whole
 * table, each in its own transaction. The Flowable variants keep their bound query and rerun it
 * whenever the WorkSchedule table changes.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obtavio.actitime.entities.WorkSchedule;
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

@SuppressWarnings({"unchecked", "deprecation"})
public class WorkScheduleDao_Impl extends WorkScheduleDao {
  private final RoomDatabase __db;

  // Builds and binds the WorkSchedule upsert; created once and reused by insertOrReplace.
  private final EntityInsertionAdapter __insertionAdapterOfWorkSchedule;

  // Reusable delete-all statement; every acquire must be paired with a release, as clear() does.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final Converters __converters = new Converters();

  public WorkScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkSchedule = new EntityInsertionAdapter<WorkSchedule>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on a key is replaced, so if date is the key, writing the same date
        // twice keeps the last duration.
        return "INSERT OR REPLACE INTO `WorkSchedule`(`date`,`durationInMinutes`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkSchedule value) {
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        // A date that converts to null is bound as NULL.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getDurationInMinutes());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from WorkSchedule";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(WorkSchedule workSchedule) {
    __db.beginTransaction();
    try {
      // If the insert throws, the transaction ends without being marked successful and is rolled
      // back.
      __insertionAdapterOfWorkSchedule.insert(workSchedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Integer getForDate(LocalDate date) {
    final String _sql = "select durationInMinutes from WorkSchedule where date = ?";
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
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp_1;
        // Column 0 is the only selected column and is read by position; the isNull check stops a
        // NULL from turning into 0.
        if (_cursor.isNull(0)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(0);
        }
        _result = _tmp_1;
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
  public Flowable<List<RecordMinutesForDate>> getFlowableForDates(LocalDate startDate,
      LocalDate endDate) {
    // The alias timeInMinutes lets call() find the duration column under the name that
    // RecordMinutesForDate uses.
    final String _sql = "select durationInMinutes as timeInMinutes, date from WorkSchedule where date >= ? and date <= ? order by date";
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
    return RxRoom.createFlowable(__db, new String[]{"WorkSchedule"}, new Callable<List<RecordMinutesForDate>>() {
      // The shared query is released once the callable is no longer referenced
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<RecordMinutesForDate> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTimeInMinutes = _cursor.getColumnIndexOrThrow("timeInMinutes");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          // The list is presized to the row count; an empty range gives an empty list.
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
    });
  }

  @Override
  public List<RecordMinutesForDate> getForDates(LocalDate startDate, LocalDate endDate) {
    final String _sql = "select durationInMinutes as timeInMinutes, date from WorkSchedule where date >= ? and date <= ? order by date";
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
      _statement.release();
    }
  }

  @Override
  public LocalDate getEarliestKnownDate() {
    // min over an empty table still returns one row holding NULL, so an empty table does not reach
    // the else branch; that NULL is passed to toLocalDate.
    final String _sql = "select min(date) from WorkSchedule";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final LocalDate _result;
      if(_cursor.moveToFirst()) {
        final LocalDate _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(0);
        _tmp = __converters.toLocalDate(_tmp_1);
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
  public LocalDate getLatestKnownDate() {
    // Works like getEarliestKnownDate but uses max, including the single NULL row returned for an
    // empty table.
    final String _sql = "select max(date) from WorkSchedule";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final LocalDate _result;
      if(_cursor.moveToFirst()) {
        final LocalDate _tmp;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(0);
        _tmp = __converters.toLocalDate(_tmp_1);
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
  protected Flowable<List<Integer>> _getFlowableForDate(LocalDate date) {
    final String _sql = "select durationInMinutes from WorkSchedule where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, new String[]{"WorkSchedule"}, new Callable<List<Integer>>() {
      // The shared query is released once the callable is no longer referenced
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
