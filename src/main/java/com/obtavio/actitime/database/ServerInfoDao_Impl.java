/*
 * Stores and reads the ServerInfo row, with its nested UserNameInfo flattened into four name
 * columns. insertOrReplace binds 21 values in the order of the INSERT column list inside a
 * transaction. get and getFlowable read every column back, turn stored text and 0/1 integers into
 * LocalDate and booleans, and rebuild UserNameInfo only when one of its four columns is non-null.
 * Both read only the first row and produce null when the table is empty. getFlowable wraps the
 * same mapping in RxRoom.createFlowable, which re-runs the query when the ServerInfo table
 * changes, and it keeps one statement for all of those runs.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.obtavio.actitime.entities.ServerInfo;
import com.obtavio.actitime.entities.UserNameInfo;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

public class ServerInfoDao_Impl implements ServerInfoDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfServerInfo;

  /**
   * Converts trialExpirationDate between LocalDate and its stored text in both directions.
   */
  private final Converters converters = new Converters();

  public ServerInfoDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfServerInfo = new EntityInsertionAdapter<ServerInfo>(db) {
      @Override
      public String createQuery() {
        // There are 21 placeholders. bind must fill positions 1 to 21 in exactly this column
        // order, so adding or moving a column means updating both this list and every index in
        // bind.
        return "INSERT OR REPLACE INTO `ServerInfo`(`id`,`userId`,`serverUUID`,`trialExpirationDate`,`activeLicenseHash`,`productIntegrated`,`canManageLicenses`,`packageType`,`databaseInfo`,`databaseDriver`,`servletContainerInfo`,`servletApiVersion`,`usedLoginServiceVersion`,`usedSyncServiceVersion`,`serverVersion`,`serverBuild`,`contextName`,`username`,`firstName`,`lastName`,`middleName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerInfo value) {
        // Position 1 is id. With OR REPLACE, writing an object whose id matches an existing row
        // overwrites that row.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getServerUUID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServerUUID());
        }
        final String _tmp;
        // The date is bound as the converter's text, and a null result becomes SQL NULL.
        _tmp = converters.fromLocalDate(value.getTrialExpirationDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getActiveLicenseHash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActiveLicenseHash());
        }
        final int _tmp_1;
        // Booleans are stored as 1 or 0, and the read methods treat any non-zero value as true.
        _tmp_1 = value.getProductIntegrated() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCanManageLicenses() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        if (value.getPackageType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPackageType());
        }
        if (value.getDatabaseInfo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDatabaseInfo());
        }
        if (value.getDatabaseDriver() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDatabaseDriver());
        }
        if (value.getServletContainerInfo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServletContainerInfo());
        }
        if (value.getServletApiVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getServletApiVersion());
        }
        // The int version numbers are widened to long for binding.
        stmt.bindLong(13, value.getUsedLoginServiceVersion());
        stmt.bindLong(14, value.getUsedSyncServiceVersion());
        if (value.getServerVersion() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getServerVersion());
        }
        if (value.getServerBuild() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getServerBuild());
        }
        if (value.getContextName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getContextName());
        }
        // The embedded name fields occupy positions 18 to 21.
        final UserNameInfo _tmpUserNameInfo = value.getUserNameInfo();
        if (_tmpUserNameInfo != null) {
        if (_tmpUserNameInfo.getUsername() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmpUserNameInfo.getUsername());
        }
        if (_tmpUserNameInfo.getFirstName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmpUserNameInfo.getFirstName());
        }
        if (_tmpUserNameInfo.getLastName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmpUserNameInfo.getLastName());
        }
        if (_tmpUserNameInfo.getMiddleName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmpUserNameInfo.getMiddleName());
        } 
        }
        else {
         // A null UserNameInfo writes NULL into all four name columns. On reading, that makes get
         // return a null UserNameInfo again. A non-null UserNameInfo whose four fields are all
         // null also reads back as null.
         stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
      }
    };
  }

  @Override
  public void insertOrReplace(ServerInfo serverInfo) {
    // The insert either commits fully or is rolled back by endTransaction when it throws.
    db.beginTransaction();
    try {
      insertionAdapterOfServerInfo.insert(serverInfo);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public ServerInfo get() {
    // There is no WHERE or ORDER BY, so when several rows exist, the one returned is whichever the
    // cursor gives first.
    final String _sql = "select * from ServerInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up once by name. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfServerUUID = _cursor.getColumnIndexOrThrow("serverUUID");
      final int _cursorIndexOfTrialExpirationDate = _cursor.getColumnIndexOrThrow("trialExpirationDate");
      final int _cursorIndexOfActiveLicenseHash = _cursor.getColumnIndexOrThrow("activeLicenseHash");
      final int _cursorIndexOfProductIntegrated = _cursor.getColumnIndexOrThrow("productIntegrated");
      final int _cursorIndexOfCanManageLicenses = _cursor.getColumnIndexOrThrow("canManageLicenses");
      final int _cursorIndexOfPackageType = _cursor.getColumnIndexOrThrow("packageType");
      final int _cursorIndexOfDatabaseInfo = _cursor.getColumnIndexOrThrow("databaseInfo");
      final int _cursorIndexOfDatabaseDriver = _cursor.getColumnIndexOrThrow("databaseDriver");
      final int _cursorIndexOfServletContainerInfo = _cursor.getColumnIndexOrThrow("servletContainerInfo");
      final int _cursorIndexOfServletApiVersion = _cursor.getColumnIndexOrThrow("servletApiVersion");
      final int _cursorIndexOfUsedLoginServiceVersion = _cursor.getColumnIndexOrThrow("usedLoginServiceVersion");
      final int _cursorIndexOfUsedSyncServiceVersion = _cursor.getColumnIndexOrThrow("usedSyncServiceVersion");
      final int _cursorIndexOfServerVersion = _cursor.getColumnIndexOrThrow("serverVersion");
      final int _cursorIndexOfServerBuild = _cursor.getColumnIndexOrThrow("serverBuild");
      final int _cursorIndexOfContextName = _cursor.getColumnIndexOrThrow("contextName");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfMiddleName = _cursor.getColumnIndexOrThrow("middleName");
      final ServerInfo _result;
      // moveToFirst is false on an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpServerUUID;
        _tmpServerUUID = _cursor.getString(_cursorIndexOfServerUUID);
        final LocalDate _tmpTrialExpirationDate;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTrialExpirationDate);
        // Stored text becomes a LocalDate through the same Converters used by bind.
        _tmpTrialExpirationDate = converters.toLocalDate(_tmp);
        final String _tmpActiveLicenseHash;
        _tmpActiveLicenseHash = _cursor.getString(_cursorIndexOfActiveLicenseHash);
        final boolean _tmpProductIntegrated;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfProductIntegrated);
        // Any non-zero stored value maps to true, for example 1 gives true and 0 gives false.
        _tmpProductIntegrated = _tmp_1 != 0;
        final boolean _tmpCanManageLicenses;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanManageLicenses);
        _tmpCanManageLicenses = _tmp_2 != 0;
        final String _tmpPackageType;
        _tmpPackageType = _cursor.getString(_cursorIndexOfPackageType);
        final String _tmpDatabaseInfo;
        _tmpDatabaseInfo = _cursor.getString(_cursorIndexOfDatabaseInfo);
        final String _tmpDatabaseDriver;
        _tmpDatabaseDriver = _cursor.getString(_cursorIndexOfDatabaseDriver);
        final String _tmpServletContainerInfo;
        _tmpServletContainerInfo = _cursor.getString(_cursorIndexOfServletContainerInfo);
        final String _tmpServletApiVersion;
        _tmpServletApiVersion = _cursor.getString(_cursorIndexOfServletApiVersion);
        final int _tmpUsedLoginServiceVersion;
        _tmpUsedLoginServiceVersion = _cursor.getInt(_cursorIndexOfUsedLoginServiceVersion);
        final int _tmpUsedSyncServiceVersion;
        _tmpUsedSyncServiceVersion = _cursor.getInt(_cursorIndexOfUsedSyncServiceVersion);
        final String _tmpServerVersion;
        _tmpServerVersion = _cursor.getString(_cursorIndexOfServerVersion);
        final String _tmpServerBuild;
        _tmpServerBuild = _cursor.getString(_cursorIndexOfServerBuild);
        final String _tmpContextName;
        _tmpContextName = _cursor.getString(_cursorIndexOfContextName);
        final UserNameInfo _tmpUserNameInfo;
        // The object is built when any one of the four columns is non-null. For example, username
        // "x" with the other three NULL gives a UserNameInfo holding "x" and three nulls. Only
        // when all four are NULL is the field left null.
        if (! (_cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfMiddleName))) {
          final String _tmpUsername;
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
          final String _tmpFirstName;
          _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
          final String _tmpLastName;
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
          final String _tmpMiddleName;
          _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
          _tmpUserNameInfo = new UserNameInfo(_tmpUsername,_tmpFirstName,_tmpLastName,_tmpMiddleName);
        }  else  {
          _tmpUserNameInfo = null;
        }
        // The constructor takes no id, so the id is applied afterwards with setId.
        _result = new ServerInfo(_tmpUserId,_tmpServerUUID,_tmpTrialExpirationDate,_tmpActiveLicenseHash,_tmpProductIntegrated,_tmpCanManageLicenses,_tmpPackageType,_tmpDatabaseInfo,_tmpDatabaseDriver,_tmpServletContainerInfo,_tmpServletApiVersion,_tmpUsedLoginServiceVersion,_tmpUsedSyncServiceVersion,_tmpServerVersion,_tmpServerBuild,_tmpContextName,_tmpUserNameInfo);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<ServerInfo> getFlowable() {
    final String _sql = "select * from ServerInfo";
    // The statement is acquired once, outside the callable, and reused by every run of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which table's changes should re-run call and emit a fresh
    // result.
    return RxRoom.createFlowable(db, new String[]{"ServerInfo"}, new Callable<ServerInfo>() {
      @Override
      public ServerInfo call() throws Exception {
        // Each run opens its own cursor from the shared statement.
        Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfServerUUID = _cursor.getColumnIndexOrThrow("serverUUID");
          final int _cursorIndexOfTrialExpirationDate = _cursor.getColumnIndexOrThrow("trialExpirationDate");
          final int _cursorIndexOfActiveLicenseHash = _cursor.getColumnIndexOrThrow("activeLicenseHash");
          final int _cursorIndexOfProductIntegrated = _cursor.getColumnIndexOrThrow("productIntegrated");
          final int _cursorIndexOfCanManageLicenses = _cursor.getColumnIndexOrThrow("canManageLicenses");
          final int _cursorIndexOfPackageType = _cursor.getColumnIndexOrThrow("packageType");
          final int _cursorIndexOfDatabaseInfo = _cursor.getColumnIndexOrThrow("databaseInfo");
          final int _cursorIndexOfDatabaseDriver = _cursor.getColumnIndexOrThrow("databaseDriver");
          final int _cursorIndexOfServletContainerInfo = _cursor.getColumnIndexOrThrow("servletContainerInfo");
          final int _cursorIndexOfServletApiVersion = _cursor.getColumnIndexOrThrow("servletApiVersion");
          final int _cursorIndexOfUsedLoginServiceVersion = _cursor.getColumnIndexOrThrow("usedLoginServiceVersion");
          final int _cursorIndexOfUsedSyncServiceVersion = _cursor.getColumnIndexOrThrow("usedSyncServiceVersion");
          final int _cursorIndexOfServerVersion = _cursor.getColumnIndexOrThrow("serverVersion");
          final int _cursorIndexOfServerBuild = _cursor.getColumnIndexOrThrow("serverBuild");
          final int _cursorIndexOfContextName = _cursor.getColumnIndexOrThrow("contextName");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
          final int _cursorIndexOfMiddleName = _cursor.getColumnIndexOrThrow("middleName");
          final ServerInfo _result;
          // The mapping matches get: first row only, with UserNameInfo built when any of its four
          // columns is non-null.
          if(_cursor.moveToFirst()) {
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpServerUUID;
            _tmpServerUUID = _cursor.getString(_cursorIndexOfServerUUID);
            final LocalDate _tmpTrialExpirationDate;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTrialExpirationDate);
            _tmpTrialExpirationDate = converters.toLocalDate(_tmp);
            final String _tmpActiveLicenseHash;
            _tmpActiveLicenseHash = _cursor.getString(_cursorIndexOfActiveLicenseHash);
            final boolean _tmpProductIntegrated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfProductIntegrated);
            _tmpProductIntegrated = _tmp_1 != 0;
            final boolean _tmpCanManageLicenses;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCanManageLicenses);
            _tmpCanManageLicenses = _tmp_2 != 0;
            final String _tmpPackageType;
            _tmpPackageType = _cursor.getString(_cursorIndexOfPackageType);
            final String _tmpDatabaseInfo;
            _tmpDatabaseInfo = _cursor.getString(_cursorIndexOfDatabaseInfo);
            final String _tmpDatabaseDriver;
            _tmpDatabaseDriver = _cursor.getString(_cursorIndexOfDatabaseDriver);
            final String _tmpServletContainerInfo;
            _tmpServletContainerInfo = _cursor.getString(_cursorIndexOfServletContainerInfo);
            final String _tmpServletApiVersion;
            _tmpServletApiVersion = _cursor.getString(_cursorIndexOfServletApiVersion);
            final int _tmpUsedLoginServiceVersion;
            _tmpUsedLoginServiceVersion = _cursor.getInt(_cursorIndexOfUsedLoginServiceVersion);
            final int _tmpUsedSyncServiceVersion;
            _tmpUsedSyncServiceVersion = _cursor.getInt(_cursorIndexOfUsedSyncServiceVersion);
            final String _tmpServerVersion;
            _tmpServerVersion = _cursor.getString(_cursorIndexOfServerVersion);
            final String _tmpServerBuild;
            _tmpServerBuild = _cursor.getString(_cursorIndexOfServerBuild);
            final String _tmpContextName;
            _tmpContextName = _cursor.getString(_cursorIndexOfContextName);
            final UserNameInfo _tmpUserNameInfo;
            if (! (_cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfMiddleName))) {
              final String _tmpUsername;
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
              final String _tmpFirstName;
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
              final String _tmpLastName;
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
              final String _tmpMiddleName;
              _tmpMiddleName = _cursor.getString(_cursorIndexOfMiddleName);
              _tmpUserNameInfo = new UserNameInfo(_tmpUsername,_tmpFirstName,_tmpLastName,_tmpMiddleName);
            }  else  {
              _tmpUserNameInfo = null;
            }
            _result = new ServerInfo(_tmpUserId,_tmpServerUUID,_tmpTrialExpirationDate,_tmpActiveLicenseHash,_tmpProductIntegrated,_tmpCanManageLicenses,_tmpPackageType,_tmpDatabaseInfo,_tmpDatabaseDriver,_tmpServletContainerInfo,_tmpServletApiVersion,_tmpUsedLoginServiceVersion,_tmpUsedSyncServiceVersion,_tmpServerVersion,_tmpServerBuild,_tmpContextName,_tmpUserNameInfo);
            // The id is restored separately because the constructor has no parameter for it.
            _result.setId(_cursor.getLong(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the statement must stay usable for later runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is returned to the pool only when this callable is finalized by the
        // garbage collector, not after each query.
        _statement.release();
      }
    });
  }
}
