/*
 * Writes Approval rows with insert-or-replace and streams the approvals for one date as an RxJava
 * Flowable. Both paths turn the LocalDate and the status into text through one Converters
 * instance, so stored values and query arguments share the same string form, and the read path
 * converts them back when it builds each Approval.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.obtavio.actitime.entities.Approval;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

/**
 * Room data access for Approval rows.
 */
@SuppressWarnings("unchecked")
public class ApprovalDao_Impl extends ApprovalDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfApproval;

  private final Converters __converters = new Converters();

  public ApprovalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once for each DAO; it prepares the insert and binds each entity's fields, with
    // placeholder 1 for the date and 2 for the status, in the column order of createQuery.
    this.__insertionAdapterOfApproval = new EntityInsertionAdapter<Approval>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint of the table replaces the
        // conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `Approval`(`date`,`approvalStatus`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Approval value) {
        final String _tmp;
        _tmp = __converters.fromLocalDate(value.getDate());
        // A null from the converter is bound as SQL NULL, since bindString rejects null.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.fromApprovalStatus(value.getApprovalStatus());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
      }
    };
  }

  @Override
  public void insertOrReplace(final Approval entity) {
    // The transaction makes the insert all-or-nothing; if insert throws before
    // setTransactionSuccessful, endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApproval.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected Flowable<List<Approval>> _getForDate(final LocalDate date) {
    final String _sql = "select * from Approval where date = ?";
    // Taken from Room's shared statement pool with one argument slot; it stays bound to this date
    // for the whole life of the Flowable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromLocalDate(date);
    // A null date binds NULL, and date = NULL is never true in SQL, so the Flowable then emits
    // only empty lists.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Re-runs the callable whenever Room sees a write to the Approval table and emits the new list
    // each time.
    return RxRoom.createFlowable(__db, new String[]{"Approval"}, new Callable<List<Approval>>() {
      @Override
      public List<Approval> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfApprovalStatus = _cursor.getColumnIndexOrThrow("approvalStatus");
          final List<Approval> _result = new ArrayList<Approval>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Approval _item;
            final LocalDate _tmpDate;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
            _tmpDate = __converters.toLocalDate(_tmp_1);
            final Approval.Status _tmpApprovalStatus;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfApprovalStatus);
            _tmpApprovalStatus = __converters.toApprovalStatus(_tmp_2);
            _item = new Approval(_tmpDate,_tmpApprovalStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when this callable is finalized, because every
        // re-query reuses it.
        _statement.release();
      }
    });
  }
}
