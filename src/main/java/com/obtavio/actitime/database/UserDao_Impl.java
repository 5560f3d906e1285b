/*
 * Stores User rows and removes users that nothing else refers to, through a RoomDatabase handed in
 * by the caller. Batch writes replace colliding rows inside one transaction. getAll reads the
 * whole table once. deleteOutdated drops users with no TaskComment or ServerInfo reference, so
 * callers that want it to keep users must have written those referring rows first.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obtavio.actitime.entities.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for User rows.
 */
@SuppressWarnings("unchecked")
public class UserDao_Impl extends UserDao {
  private final RoomDatabase __db;

  /**
   * Reused for every batch; it binds one User per row of the list passed to insertOrReplace.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOutdated;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Colliding rows are replaced wholesale, so a null first or last name in the new object
        // overwrites the stored one.
        return "INSERT OR REPLACE INTO `User`(`id`,`firstName`,`lastName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getId());
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
      }
    };
    this.__preparedStmtOfDeleteOutdated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A user survives while any TaskComment names them as author (userId) or as last editor
        // (updatedUserId), or while a ServerInfo row points to them. Example: a user referenced
        // only by one comment's updatedUserId is kept.
        final String _query = "delete from User\n"
            + "        where not exists (select * from TaskComment where TaskComment.userId = User.id or TaskComment.updatedUserId = User.id)\n"
            + "        and not exists (select * from ServerInfo where ServerInfo.userId = User.id)";
        return _query;
      }
    };
  }

  /**
   * Reads every user in table order. Names may come back null, since the columns accept NULL on
   * write.
   */
  @Override
  public List<User> getAll() {
    final String _sql = "select * from User";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item = new User(_tmpId,_tmpFirstName,_tmpLastName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrReplace(final List<User> entities) {
    // The whole list goes in within one transaction, so an exception on any row rolls back the
    // rows already written in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOutdated() {
    // The shared DELETE is borrowed, run once inside a transaction, then handed back in finally,
    // whatever the outcome.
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
}
