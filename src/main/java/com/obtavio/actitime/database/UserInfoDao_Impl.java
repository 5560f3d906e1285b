/*
 * Stores one user record and a queue of pending profile-upload ids in SQLite through Room, and
 * reads them back. Writes go through adapters built once in the constructor, and each write runs
 * in its own transaction. Reads run a query, map the first row (or every row, for the queue) into
 * entities, and close the cursor. Booleans are stored as 1/0, and status and hire date pass
 * through Converters. The embedded profile takes five nullable columns, which map to a null
 * ProfileInfo when all of them are NULL, and getFlowable reruns its query whenever the UserInfo
 * table changes.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.obtavio.actitime.entities.ProfileInfo;
import com.obtavio.actitime.entities.ProfileInfoUploadQueueItem;
import com.obtavio.actitime.entities.UserInfo;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

@SuppressWarnings({"unchecked", "deprecation"})
public class UserInfoDao_Impl extends UserInfoDao {
  // Every adapter and query below runs against this database, which also owns the transactions
  // opened by the write methods.
  private final RoomDatabase __db;

  // Builds and binds the upsert for UserInfo; insertOrReplace reuses this single instance for each
  // call.
  private final EntityInsertionAdapter __insertionAdapterOfUserInfo;

  // Adds queue items; used only by enqueue.
  private final EntityInsertionAdapter __insertionAdapterOfProfileInfoUploadQueueItem;

  // Deletes queue items by id; used only by dequeue.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfProfileInfoUploadQueueItem;

  // Shared by binding and reading, so status and dates are converted the same way in both
  // directions.
  private final Converters __converters = new Converters();

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes on a unique or primary key is removed and the
        // new one is inserted, so calling insertOrReplace again overwrites the row instead of
        // failing.
        return "INSERT OR REPLACE INTO `UserInfo`(`id`,`legacyWorkdayDuration`,`canAccessAllProjects`,`canManageCustomers`,`canManageProjects`,`canManageTasks`,`canSubmitTT`,`overtimeStatus`,`enabledInAP`,`hireDate`,`requiresTTApproval`,`email`,`firstName`,`middleInitial`,`lastName`,`receiveProfileChangesNotification`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLegacyWorkdayDuration());
        final int _tmp;
        // Booleans are written as 1 or 0, and get() reads any non-zero value back as true.
        _tmp = value.getCanAccessAllProjects() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getCanManageCustomers() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCanManageProjects() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getCanManageTasks() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getCanSubmitTT() ? 1 : 0;
        stmt.bindLong(7, _tmp_4);
        final String _tmp_5;
        // The converter may return null, which is bound as SQL NULL instead of being passed to
        // bindString.
        _tmp_5 = __converters.fromOvertimeStatus(value.getOvertimeStatus());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.getEnabledInAP() ? 1 : 0;
        stmt.bindLong(9, _tmp_6);
        final String _tmp_7;
        // A hire date that converts to null is stored as NULL in the same way.
        _tmp_7 = __converters.fromLocalDate(value.getHireDate());
        if (_tmp_7 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.getRequiresTTApproval() ? 1 : 0;
        stmt.bindLong(11, _tmp_8);
        // Embedded profile columns are all bound as NULL when there is no profile
        final ProfileInfo _tmpProfileInfo = value.getProfileInfo();
        if (_tmpProfileInfo != null) {
          if (_tmpProfileInfo.getEmail() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpProfileInfo.getEmail());
          }
          if (_tmpProfileInfo.getFirstName() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpProfileInfo.getFirstName());
          }
          if (_tmpProfileInfo.getMiddleInitial() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpProfileInfo.getMiddleInitial());
          }
          if (_tmpProfileInfo.getLastName() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpProfileInfo.getLastName());
          }
          final int _tmp_9;
          _tmp_9 = _tmpProfileInfo.getReceiveProfileChangesNotification() ? 1 : 0;
          stmt.bindLong(16, _tmp_9);
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    this.__insertionAdapterOfProfileInfoUploadQueueItem = new EntityInsertionAdapter<ProfileInfoUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL (0 gives NULL, 42 gives 42), so an item still holding
        // 0 lets SQLite pick the key if id is an integer primary key. OR ABORT makes a key clash
        // throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `ProfileInfoUploadQueueItem`(`id`) VALUES (nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileInfoUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfProfileInfoUploadQueueItem = new EntityDeletionOrUpdateAdapter<ProfileInfoUploadQueueItem>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so any other state of the item plays no part in the delete.
        return "DELETE FROM `ProfileInfoUploadQueueItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileInfoUploadQueueItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertOrReplace(UserInfo userInfo) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfo.insert(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void enqueue(ProfileInfoUploadQueueItem profileInfo) {
    // Follows the same transaction pattern; a key clash from OR ABORT reaches the caller as an
    // exception and nothing is written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProfileInfoUploadQueueItem.insert(profileInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dequeue(ProfileInfoUploadQueueItem item) {
    __db.beginTransaction();
    try {
      // handle deletes the row whose id matches; when no row matches, nothing changes and no error
      // is raised.
      __deletionAdapterOfProfileInfoUploadQueueItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserInfo get() {
    final String _sql = "select * from UserInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
      // table must contain every field listed here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLegacyWorkdayDuration = _cursor.getColumnIndexOrThrow("legacyWorkdayDuration");
      final int _cursorIndexOfCanAccessAllProjects = _cursor.getColumnIndexOrThrow("canAccessAllProjects");
      final int _cursorIndexOfCanManageCustomers = _cursor.getColumnIndexOrThrow("canManageCustomers");
      final int _cursorIndexOfCanManageProjects = _cursor.getColumnIndexOrThrow("canManageProjects");
      final int _cursorIndexOfCanManageTasks = _cursor.getColumnIndexOrThrow("canManageTasks");
      final int _cursorIndexOfCanSubmitTT = _cursor.getColumnIndexOrThrow("canSubmitTT");
      final int _cursorIndexOfOvertimeStatus = _cursor.getColumnIndexOrThrow("overtimeStatus");
      final int _cursorIndexOfEnabledInAP = _cursor.getColumnIndexOrThrow("enabledInAP");
      final int _cursorIndexOfHireDate = _cursor.getColumnIndexOrThrow("hireDate");
      final int _cursorIndexOfRequiresTTApproval = _cursor.getColumnIndexOrThrow("requiresTTApproval");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfMiddleInitial = _cursor.getColumnIndexOrThrow("middleInitial");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfReceiveProfileChangesNotification = _cursor.getColumnIndexOrThrow("receiveProfileChangesNotification");
      final UserInfo _result;
      if(_cursor.moveToFirst()) {
        final int _tmpLegacyWorkdayDuration;
        _tmpLegacyWorkdayDuration = _cursor.getInt(_cursorIndexOfLegacyWorkdayDuration);
        final boolean _tmpCanAccessAllProjects;
        // Any non-zero value reads as true, so a stored 1 and a stored 2 both give true.
        _tmpCanAccessAllProjects = _cursor.getInt(_cursorIndexOfCanAccessAllProjects) != 0;
        final boolean _tmpCanManageCustomers;
        _tmpCanManageCustomers = _cursor.getInt(_cursorIndexOfCanManageCustomers) != 0;
        final boolean _tmpCanManageProjects;
        _tmpCanManageProjects = _cursor.getInt(_cursorIndexOfCanManageProjects) != 0;
        final boolean _tmpCanManageTasks;
        _tmpCanManageTasks = _cursor.getInt(_cursorIndexOfCanManageTasks) != 0;
        final boolean _tmpCanSubmitTT;
        _tmpCanSubmitTT = _cursor.getInt(_cursorIndexOfCanSubmitTT) != 0;
        final UserInfo.OvertimeStatus _tmpOvertimeStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfOvertimeStatus);
        _tmpOvertimeStatus = __converters.toOvertimeStatus(_tmp);
        final boolean _tmpEnabledInAP;
        _tmpEnabledInAP = _cursor.getInt(_cursorIndexOfEnabledInAP) != 0;
        final LocalDate _tmpHireDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfHireDate);
        _tmpHireDate = __converters.toLocalDate(_tmp_1);
        final boolean _tmpRequiresTTApproval;
        _tmpRequiresTTApproval = _cursor.getInt(_cursorIndexOfRequiresTTApproval) != 0;
        // No profile when every embedded profile column is NULL
        final ProfileInfo _tmpProfileInfo;
        // If even one profile column holds a value, a ProfileInfo is built anyway: the NULL text
        // fields come back as null strings, and a NULL flag read through getInt gives 0, which
        // means false.
        if ((_cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfMiddleInitial) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfReceiveProfileChangesNotification))) {
          _tmpProfileInfo = null;
        } else {
          final String _tmpEmail;
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
          final String _tmpFirstName;
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
          final String _tmpMiddleInitial;
          _tmpMiddleInitial = _cursor.getString(_cursorIndexOfMiddleInitial);
          final String _tmpLastName;
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
          final boolean _tmpReceiveProfileChangesNotification;
          _tmpReceiveProfileChangesNotification = _cursor.getInt(_cursorIndexOfReceiveProfileChangesNotification) != 0;
          _tmpProfileInfo = new ProfileInfo(_tmpEmail,_tmpFirstName,_tmpMiddleInitial,_tmpLastName,_tmpReceiveProfileChangesNotification);
        }
        // The constructor takes no id, so the id is set afterwards from the id column.
        _result = new UserInfo(_tmpLegacyWorkdayDuration,_tmpCanAccessAllProjects,_tmpCanManageCustomers,_tmpCanManageProjects,_tmpCanManageTasks,_tmpCanSubmitTT,_tmpProfileInfo,_tmpOvertimeStatus,_tmpEnabledInAP,_tmpHireDate,_tmpRequiresTTApproval);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both resources are freed in finally, so an exception during mapping still closes the
      // cursor and returns the statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<UserInfo> getFlowable() {
    final String _sql = "select * from UserInfo";
    // The statement is acquired once, outside the callable, because call() runs it again on each
    // change; for that reason call() closes only the cursor and not the statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"UserInfo"}, new Callable<UserInfo>() {
      // The shared query is released once the callable is no longer referenced
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public UserInfo call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLegacyWorkdayDuration = _cursor.getColumnIndexOrThrow("legacyWorkdayDuration");
          final int _cursorIndexOfCanAccessAllProjects = _cursor.getColumnIndexOrThrow("canAccessAllProjects");
          final int _cursorIndexOfCanManageCustomers = _cursor.getColumnIndexOrThrow("canManageCustomers");
          final int _cursorIndexOfCanManageProjects = _cursor.getColumnIndexOrThrow("canManageProjects");
          final int _cursorIndexOfCanManageTasks = _cursor.getColumnIndexOrThrow("canManageTasks");
          final int _cursorIndexOfCanSubmitTT = _cursor.getColumnIndexOrThrow("canSubmitTT");
          final int _cursorIndexOfOvertimeStatus = _cursor.getColumnIndexOrThrow("overtimeStatus");
          final int _cursorIndexOfEnabledInAP = _cursor.getColumnIndexOrThrow("enabledInAP");
          final int _cursorIndexOfHireDate = _cursor.getColumnIndexOrThrow("hireDate");
          final int _cursorIndexOfRequiresTTApproval = _cursor.getColumnIndexOrThrow("requiresTTApproval");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
          final int _cursorIndexOfMiddleInitial = _cursor.getColumnIndexOrThrow("middleInitial");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
          final int _cursorIndexOfReceiveProfileChangesNotification = _cursor.getColumnIndexOrThrow("receiveProfileChangesNotification");
          final UserInfo _result;
          if(_cursor.moveToFirst()) {
            final int _tmpLegacyWorkdayDuration;
            _tmpLegacyWorkdayDuration = _cursor.getInt(_cursorIndexOfLegacyWorkdayDuration);
            final boolean _tmpCanAccessAllProjects;
            _tmpCanAccessAllProjects = _cursor.getInt(_cursorIndexOfCanAccessAllProjects) != 0;
            final boolean _tmpCanManageCustomers;
            _tmpCanManageCustomers = _cursor.getInt(_cursorIndexOfCanManageCustomers) != 0;
            final boolean _tmpCanManageProjects;
            _tmpCanManageProjects = _cursor.getInt(_cursorIndexOfCanManageProjects) != 0;
            final boolean _tmpCanManageTasks;
            _tmpCanManageTasks = _cursor.getInt(_cursorIndexOfCanManageTasks) != 0;
            final boolean _tmpCanSubmitTT;
            _tmpCanSubmitTT = _cursor.getInt(_cursorIndexOfCanSubmitTT) != 0;
            final UserInfo.OvertimeStatus _tmpOvertimeStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfOvertimeStatus);
            _tmpOvertimeStatus = __converters.toOvertimeStatus(_tmp);
            final boolean _tmpEnabledInAP;
            _tmpEnabledInAP = _cursor.getInt(_cursorIndexOfEnabledInAP) != 0;
            final LocalDate _tmpHireDate;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfHireDate);
            _tmpHireDate = __converters.toLocalDate(_tmp_1);
            final boolean _tmpRequiresTTApproval;
            _tmpRequiresTTApproval = _cursor.getInt(_cursorIndexOfRequiresTTApproval) != 0;
            // No profile when every embedded profile column is NULL
            final ProfileInfo _tmpProfileInfo;
            if ((_cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfMiddleInitial) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfReceiveProfileChangesNotification))) {
              _tmpProfileInfo = null;
            } else {
              final String _tmpEmail;
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              final String _tmpFirstName;
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
              final String _tmpMiddleInitial;
              _tmpMiddleInitial = _cursor.getString(_cursorIndexOfMiddleInitial);
              final String _tmpLastName;
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
              final boolean _tmpReceiveProfileChangesNotification;
              _tmpReceiveProfileChangesNotification = _cursor.getInt(_cursorIndexOfReceiveProfileChangesNotification) != 0;
              _tmpProfileInfo = new ProfileInfo(_tmpEmail,_tmpFirstName,_tmpMiddleInitial,_tmpLastName,_tmpReceiveProfileChangesNotification);
            }
            _result = new UserInfo(_tmpLegacyWorkdayDuration,_tmpCanAccessAllProjects,_tmpCanManageCustomers,_tmpCanManageProjects,_tmpCanManageTasks,_tmpCanSubmitTT,_tmpProfileInfo,_tmpOvertimeStatus,_tmpEnabledInAP,_tmpHireDate,_tmpRequiresTTApproval);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public ProfileInfo getProfileInfo() {
    // Selects only the five profile columns of the first row.
    final String _sql = "select email, firstName, middleInitial, lastName, receiveProfileChangesNotification from UserInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfMiddleInitial = _cursor.getColumnIndexOrThrow("middleInitial");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfReceiveProfileChangesNotification = _cursor.getColumnIndexOrThrow("receiveProfileChangesNotification");
      final ProfileInfo _result;
      // Unlike get(), this builds a ProfileInfo whenever a row exists, even when all five columns
      // are NULL; it returns null only for an empty table.
      if(_cursor.moveToFirst()) {
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpMiddleInitial;
        _tmpMiddleInitial = _cursor.getString(_cursorIndexOfMiddleInitial);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final boolean _tmpReceiveProfileChangesNotification;
        _tmpReceiveProfileChangesNotification = _cursor.getInt(_cursorIndexOfReceiveProfileChangesNotification) != 0;
        _result = new ProfileInfo(_tmpEmail,_tmpFirstName,_tmpMiddleInitial,_tmpLastName,_tmpReceiveProfileChangesNotification);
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
  public List<ProfileInfoUploadQueueItem> getUploadQueue() {
    // There is no ORDER BY, so the list follows whatever order SQLite returns.
    final String _sql = "select * from ProfileInfoUploadQueueItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<ProfileInfoUploadQueueItem> _result = new ArrayList<ProfileInfoUploadQueueItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProfileInfoUploadQueueItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new ProfileInfoUploadQueueItem(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
