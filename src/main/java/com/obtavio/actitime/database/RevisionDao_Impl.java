/*
 * Stores and reads Revision rows, each a type key plus a long value, through Room's RoomDatabase.
 * Writes go through an EntityInsertionAdapter inside a transaction. Each read acquires a pooled
 * RoomSQLiteQuery, runs it, maps the cursor, and closes the cursor and releases the statement in a
 * finally block. The Revision.Type enum becomes text through Converters both when binding and when
 * rows are read back.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.obtavio.actitime.entities.Revision;

import java.util.ArrayList;
import java.util.List;

public class RevisionDao_Impl implements RevisionDao {
  private final RoomDatabase db;

  /**
   * Holds the insert SQL and the binding logic used by insertOrReplace; it is built once in the
   * constructor because it needs the database.
   */
  private final EntityInsertionAdapter insertionAdapterOfRevision;

  private final Converters converters = new Converters();

  public RevisionDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfRevision = new EntityInsertionAdapter<Revision>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing key overwrite it rather than fail,
        // so calling insertOrReplace again for the same type updates its value.
        return "INSERT OR REPLACE INTO `Revision`(`type`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Revision value) {
        final String _tmp;
        // The type is stored as the converter's string, and a null result is bound as SQL NULL in
        // position 1.
        _tmp = converters.fromRevisionType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, value.getValue());
      }
    };
  }

  @Override
  public void insertOrReplace(Revision revision) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    db.beginTransaction();
    try {
      insertionAdapterOfRevision.insert(revision);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public long getValueForType(Revision.Type type) {
    final String _sql = "select value from Revision where type = ?";
    // The 1 is the number of argument slots; the statement goes back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = converters.fromRevisionType(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      if(_cursor.moveToFirst()) {
        return _cursor.getLong(0);
      }
      // An absent type gives 0, so a caller cannot tell a missing row from a stored 0.
      return 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isEmpty() {
    // Yields 1 when the table has no rows and 0 otherwise, for example 0 rows gives count 0, then
    // 0 = 0 gives 1, and getInt maps that to true.
    final String _sql = "select count(*) = 0 from Revision";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      boolean _result;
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
  public List<Revision> getAll() {
    final String _sql = "select * from Revision";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      // The list is presized to the cursor's row count.
      final List<Revision> _result = new ArrayList<Revision>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Revision _item;
        final Revision.Type _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        // The stored text is mapped back to the enum by the same Converters used when binding.
        _tmpType = converters.toRevisionType(_tmp);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _item = new Revision(_tmpType,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
