/*
 * Writes and reads back the GeneralSettings table through Room on a RoomDatabase. The constructor
 * builds an insertion adapter whose bind step maps each entity property to a numbered placeholder,
 * and insertOrReplace runs that adapter inside a transaction. get and getFlowable share the same
 * row-to-entity mapping and keep only the first row the query returns. get reads once, while
 * getFlowable hands a callable to RxRoom so the query runs again whenever the table changes. A
 * single Converters instance turns the week start day into text on write and back into a DayOfWeek
 * on read.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.obtavio.actitime.entities.GeneralSettings;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

import org.threeten.bp.DayOfWeek;

@SuppressWarnings({"unchecked", "deprecation"})
public class GeneralSettingsDao_Impl implements GeneralSettingsDao {
  // The database that every statement and query runs against; it also supplies the transaction
  // calls used by insertOrReplace.
  private final RoomDatabase __db;

  // Built once in the constructor and holding the insert SQL and the bind step, so every insert
  // reuses them.
  private final EntityInsertionAdapter __insertionAdapterOfGeneralSettings;

  // One Converters instance serves both directions: fromDayOfWeek when binding and toDayOfWeek
  // when reading a row.
  private final Converters __converters = new Converters();

  public GeneralSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter's SQL names sixteen columns and has sixteen placeholders, and bind must fill
    // them in the same order, so adding a column means changing the column list, the placeholder
    // count and the bind indexes together.
    this.__insertionAdapterOfGeneralSettings = new EntityInsertionAdapter<GeneralSettings>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a write that collides with an existing row on a unique key
        // deletes that row and inserts the new one, so saving settings whose id already exists
        // overwrites them instead of failing.
        return "INSERT OR REPLACE INTO `GeneralSettings`(`id`,`maximumMinutesPerDay`,`leaveTrackingEnabled`,`futureWorkingTimeTrackingEnabled`,`firstLevelSingularForm`,`firstLevelPluralForm`,`secondLevelSingularForm`,`secondLevelPluralForm`,`thirdLevelSingularForm`,`thirdLevelPluralForm`,`defaultWorkdayDuration`,`overtimeFeatureEnabled`,`ttApprovalsEnabled`,`ttLocksEnabled`,`weekStartDay`,`taskWorkflowEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeneralSettings value) {
        // Placeholder indexes are 1-based and follow the column list: id is 1,
        // maximumMinutesPerDay is 2, and so on up to taskWorkflowEnabled at 16.
        stmt.bindLong(1, value.getId());
        // Nullable Integer fields are checked first because bindLong takes a primitive; a null is
        // stored as SQL NULL instead of being unboxed.
        if (value.getMaximumMinutesPerDay() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getMaximumMinutesPerDay());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, and get turns them back with
        // a nonzero test.
        _tmp = value.getLeaveTrackingEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getFutureWorkingTimeTrackingEnabled() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // Each of the six level-name strings is bound on its own, with a null string stored as SQL
        // NULL.
        if (value.getFirstLevelSingularForm() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstLevelSingularForm());
        }
        if (value.getFirstLevelPluralForm() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstLevelPluralForm());
        }
        if (value.getSecondLevelSingularForm() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSecondLevelSingularForm());
        }
        if (value.getSecondLevelPluralForm() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSecondLevelPluralForm());
        }
        if (value.getThirdLevelSingularForm() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThirdLevelSingularForm());
        }
        if (value.getThirdLevelPluralForm() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThirdLevelPluralForm());
        }
        if (value.getDefaultWorkdayDuration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDefaultWorkdayDuration());
        }
        final int _tmp_2;
        _tmp_2 = value.getOvertimeFeatureEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getTtApprovalsEnabled() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getTtLocksEnabled() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final String _tmp_5;
        // The week start day is stored as whatever text fromDayOfWeek produces; if that is null
        // the column is set to NULL, and reading passes the stored text back through toDayOfWeek.
        _tmp_5 = __converters.fromDayOfWeek(value.getWeekStartDay());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.getTaskWorkflowEnabled() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
      }
    };
  }

  @Override
  public void insertOrReplace(final GeneralSettings settings) {
    // The insert runs inside a transaction; if it throws, setTransactionSuccessful is skipped and
    // endTransaction in the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeneralSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GeneralSettings get() {
    // The query has no WHERE or LIMIT, and only the row moveToFirst lands on is mapped, so if the
    // table holds several rows the rest are ignored.
    final String _sql = "select * from GeneralSettings";
    // The acquired query takes zero arguments and must be returned with release, which the finally
    // block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any value is read;
      // getColumnIndexOrThrow throws if the table lacks any of these columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMaximumMinutesPerDay = _cursor.getColumnIndexOrThrow("maximumMinutesPerDay");
      final int _cursorIndexOfLeaveTrackingEnabled = _cursor.getColumnIndexOrThrow("leaveTrackingEnabled");
      final int _cursorIndexOfFutureWorkingTimeTrackingEnabled = _cursor.getColumnIndexOrThrow("futureWorkingTimeTrackingEnabled");
      final int _cursorIndexOfFirstLevelSingularForm = _cursor.getColumnIndexOrThrow("firstLevelSingularForm");
      final int _cursorIndexOfFirstLevelPluralForm = _cursor.getColumnIndexOrThrow("firstLevelPluralForm");
      final int _cursorIndexOfSecondLevelSingularForm = _cursor.getColumnIndexOrThrow("secondLevelSingularForm");
      final int _cursorIndexOfSecondLevelPluralForm = _cursor.getColumnIndexOrThrow("secondLevelPluralForm");
      final int _cursorIndexOfThirdLevelSingularForm = _cursor.getColumnIndexOrThrow("thirdLevelSingularForm");
      final int _cursorIndexOfThirdLevelPluralForm = _cursor.getColumnIndexOrThrow("thirdLevelPluralForm");
      final int _cursorIndexOfDefaultWorkdayDuration = _cursor.getColumnIndexOrThrow("defaultWorkdayDuration");
      final int _cursorIndexOfOvertimeFeatureEnabled = _cursor.getColumnIndexOrThrow("overtimeFeatureEnabled");
      final int _cursorIndexOfTtApprovalsEnabled = _cursor.getColumnIndexOrThrow("ttApprovalsEnabled");
      final int _cursorIndexOfTtLocksEnabled = _cursor.getColumnIndexOrThrow("ttLocksEnabled");
      final int _cursorIndexOfWeekStartDay = _cursor.getColumnIndexOrThrow("weekStartDay");
      final int _cursorIndexOfTaskWorkflowEnabled = _cursor.getColumnIndexOrThrow("taskWorkflowEnabled");
      final GeneralSettings _result;
      // An empty table makes moveToFirst false, so get returns null and callers must handle that.
      if(_cursor.moveToFirst()) {
        final Integer _tmpMaximumMinutesPerDay;
        // isNull is checked before getInt so that a stored NULL stays null instead of being read
        // as a plain int.
        if (_cursor.isNull(_cursorIndexOfMaximumMinutesPerDay)) {
          _tmpMaximumMinutesPerDay = null;
        } else {
          _tmpMaximumMinutesPerDay = _cursor.getInt(_cursorIndexOfMaximumMinutesPerDay);
        }
        final boolean _tmpLeaveTrackingEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLeaveTrackingEnabled);
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        _tmpLeaveTrackingEnabled = _tmp != 0;
        final boolean _tmpFutureWorkingTimeTrackingEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFutureWorkingTimeTrackingEnabled);
        _tmpFutureWorkingTimeTrackingEnabled = _tmp_1 != 0;
        final String _tmpFirstLevelSingularForm;
        _tmpFirstLevelSingularForm = _cursor.getString(_cursorIndexOfFirstLevelSingularForm);
        final String _tmpFirstLevelPluralForm;
        _tmpFirstLevelPluralForm = _cursor.getString(_cursorIndexOfFirstLevelPluralForm);
        final String _tmpSecondLevelSingularForm;
        _tmpSecondLevelSingularForm = _cursor.getString(_cursorIndexOfSecondLevelSingularForm);
        final String _tmpSecondLevelPluralForm;
        _tmpSecondLevelPluralForm = _cursor.getString(_cursorIndexOfSecondLevelPluralForm);
        final String _tmpThirdLevelSingularForm;
        _tmpThirdLevelSingularForm = _cursor.getString(_cursorIndexOfThirdLevelSingularForm);
        final String _tmpThirdLevelPluralForm;
        _tmpThirdLevelPluralForm = _cursor.getString(_cursorIndexOfThirdLevelPluralForm);
        final Integer _tmpDefaultWorkdayDuration;
        if (_cursor.isNull(_cursorIndexOfDefaultWorkdayDuration)) {
          _tmpDefaultWorkdayDuration = null;
        } else {
          _tmpDefaultWorkdayDuration = _cursor.getInt(_cursorIndexOfDefaultWorkdayDuration);
        }
        final boolean _tmpOvertimeFeatureEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfOvertimeFeatureEnabled);
        _tmpOvertimeFeatureEnabled = _tmp_2 != 0;
        final boolean _tmpTtApprovalsEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfTtApprovalsEnabled);
        _tmpTtApprovalsEnabled = _tmp_3 != 0;
        final boolean _tmpTtLocksEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfTtLocksEnabled);
        _tmpTtLocksEnabled = _tmp_4 != 0;
        final DayOfWeek _tmpWeekStartDay;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfWeekStartDay);
        // toDayOfWeek receives the stored text, which may be null when the column holds NULL.
        _tmpWeekStartDay = __converters.toDayOfWeek(_tmp_5);
        final boolean _tmpTaskWorkflowEnabled;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfTaskWorkflowEnabled);
        _tmpTaskWorkflowEnabled = _tmp_6 != 0;
        // The constructor takes every column except id, so id is set afterwards with setId from
        // the same row.
        _result = new GeneralSettings(_tmpMaximumMinutesPerDay,_tmpLeaveTrackingEnabled,_tmpFutureWorkingTimeTrackingEnabled,_tmpFirstLevelSingularForm,_tmpFirstLevelPluralForm,_tmpSecondLevelSingularForm,_tmpSecondLevelPluralForm,_tmpThirdLevelSingularForm,_tmpThirdLevelPluralForm,_tmpDefaultWorkdayDuration,_tmpOvertimeFeatureEnabled,_tmpTtApprovalsEnabled,_tmpTtLocksEnabled,_tmpWeekStartDay,_tmpTaskWorkflowEnabled);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps run even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<GeneralSettings> getFlowable() {
    // Same SQL and mapping as get, but this query object lives as long as the callable instead of
    // for a single call.
    final String _sql = "select * from GeneralSettings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createFlowable runs the callable on subscription and again after each change to the
    // GeneralSettings table, so subscribers see the new values after every insertOrReplace.
    return RxRoom.createFlowable(__db, new String[]{"GeneralSettings"}, new Callable<GeneralSettings>() {
      @Override
      public GeneralSettings call() throws Exception {
        // The same query object is reused on every run, so each run closes only its cursor and
        // does not release the query.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMaximumMinutesPerDay = _cursor.getColumnIndexOrThrow("maximumMinutesPerDay");
          final int _cursorIndexOfLeaveTrackingEnabled = _cursor.getColumnIndexOrThrow("leaveTrackingEnabled");
          final int _cursorIndexOfFutureWorkingTimeTrackingEnabled = _cursor.getColumnIndexOrThrow("futureWorkingTimeTrackingEnabled");
          final int _cursorIndexOfFirstLevelSingularForm = _cursor.getColumnIndexOrThrow("firstLevelSingularForm");
          final int _cursorIndexOfFirstLevelPluralForm = _cursor.getColumnIndexOrThrow("firstLevelPluralForm");
          final int _cursorIndexOfSecondLevelSingularForm = _cursor.getColumnIndexOrThrow("secondLevelSingularForm");
          final int _cursorIndexOfSecondLevelPluralForm = _cursor.getColumnIndexOrThrow("secondLevelPluralForm");
          final int _cursorIndexOfThirdLevelSingularForm = _cursor.getColumnIndexOrThrow("thirdLevelSingularForm");
          final int _cursorIndexOfThirdLevelPluralForm = _cursor.getColumnIndexOrThrow("thirdLevelPluralForm");
          final int _cursorIndexOfDefaultWorkdayDuration = _cursor.getColumnIndexOrThrow("defaultWorkdayDuration");
          final int _cursorIndexOfOvertimeFeatureEnabled = _cursor.getColumnIndexOrThrow("overtimeFeatureEnabled");
          final int _cursorIndexOfTtApprovalsEnabled = _cursor.getColumnIndexOrThrow("ttApprovalsEnabled");
          final int _cursorIndexOfTtLocksEnabled = _cursor.getColumnIndexOrThrow("ttLocksEnabled");
          final int _cursorIndexOfWeekStartDay = _cursor.getColumnIndexOrThrow("weekStartDay");
          final int _cursorIndexOfTaskWorkflowEnabled = _cursor.getColumnIndexOrThrow("taskWorkflowEnabled");
          final GeneralSettings _result;
          // As in get, an empty table makes this callable return null.
          if(_cursor.moveToFirst()) {
            final Integer _tmpMaximumMinutesPerDay;
            if (_cursor.isNull(_cursorIndexOfMaximumMinutesPerDay)) {
              _tmpMaximumMinutesPerDay = null;
            } else {
              _tmpMaximumMinutesPerDay = _cursor.getInt(_cursorIndexOfMaximumMinutesPerDay);
            }
            final boolean _tmpLeaveTrackingEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLeaveTrackingEnabled);
            _tmpLeaveTrackingEnabled = _tmp != 0;
            final boolean _tmpFutureWorkingTimeTrackingEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFutureWorkingTimeTrackingEnabled);
            _tmpFutureWorkingTimeTrackingEnabled = _tmp_1 != 0;
            final String _tmpFirstLevelSingularForm;
            _tmpFirstLevelSingularForm = _cursor.getString(_cursorIndexOfFirstLevelSingularForm);
            final String _tmpFirstLevelPluralForm;
            _tmpFirstLevelPluralForm = _cursor.getString(_cursorIndexOfFirstLevelPluralForm);
            final String _tmpSecondLevelSingularForm;
            _tmpSecondLevelSingularForm = _cursor.getString(_cursorIndexOfSecondLevelSingularForm);
            final String _tmpSecondLevelPluralForm;
            _tmpSecondLevelPluralForm = _cursor.getString(_cursorIndexOfSecondLevelPluralForm);
            final String _tmpThirdLevelSingularForm;
            _tmpThirdLevelSingularForm = _cursor.getString(_cursorIndexOfThirdLevelSingularForm);
            final String _tmpThirdLevelPluralForm;
            _tmpThirdLevelPluralForm = _cursor.getString(_cursorIndexOfThirdLevelPluralForm);
            final Integer _tmpDefaultWorkdayDuration;
            if (_cursor.isNull(_cursorIndexOfDefaultWorkdayDuration)) {
              _tmpDefaultWorkdayDuration = null;
            } else {
              _tmpDefaultWorkdayDuration = _cursor.getInt(_cursorIndexOfDefaultWorkdayDuration);
            }
            final boolean _tmpOvertimeFeatureEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOvertimeFeatureEnabled);
            _tmpOvertimeFeatureEnabled = _tmp_2 != 0;
            final boolean _tmpTtApprovalsEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfTtApprovalsEnabled);
            _tmpTtApprovalsEnabled = _tmp_3 != 0;
            final boolean _tmpTtLocksEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTtLocksEnabled);
            _tmpTtLocksEnabled = _tmp_4 != 0;
            final DayOfWeek _tmpWeekStartDay;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfWeekStartDay);
            _tmpWeekStartDay = __converters.toDayOfWeek(_tmp_5);
            final boolean _tmpTaskWorkflowEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTaskWorkflowEnabled);
            _tmpTaskWorkflowEnabled = _tmp_6 != 0;
            _result = new GeneralSettings(_tmpMaximumMinutesPerDay,_tmpLeaveTrackingEnabled,_tmpFutureWorkingTimeTrackingEnabled,_tmpFirstLevelSingularForm,_tmpFirstLevelPluralForm,_tmpSecondLevelSingularForm,_tmpSecondLevelPluralForm,_tmpThirdLevelSingularForm,_tmpThirdLevelPluralForm,_tmpDefaultWorkdayDuration,_tmpOvertimeFeatureEnabled,_tmpTtApprovalsEnabled,_tmpTtLocksEnabled,_tmpWeekStartDay,_tmpTaskWorkflowEnabled);
            // id is read from the row after construction, as in get.
            _result.setId(_cursor.getLong(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query is released only when the callable itself is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
