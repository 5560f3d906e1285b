/*
 * Reads and writes Customer rows through Room: single inserts, lookups by id or status, an
 * existence check, a live list of customers with their project counts, and a bulk delete of unused
 * customers. Every read and write maps the same six columns through one Converters instance,
 * turning the status into text, the creation time into a long and archived into 0 or 1, and
 * reverses this when reading. Blocking methods acquire a pooled query and release it in finally,
 * while the Flowable methods keep theirs until their callable is finalized. Writes run inside a
 * transaction that commits only after the statement succeeds.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obtavio.actitime.entities.Customer;
import com.obtavio.actitime.entities.EntityStatus;
import com.obtavio.actitime.entities.tuples.CustomerListItem;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.Instant;

/**
 * Room data access for Customer rows and the customer list.
 */
@SuppressWarnings("unchecked")
public class CustomerDao_Impl extends CustomerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCustomer;

  /**
   * Takes no arguments, so it is compiled once and reused through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNonNormalOrArchivedCustomersWithoutProjects;

  private final Converters __converters = new Converters();

  public CustomerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the six fields to placeholders 1 to 6 in the column order of the INSERT text.
    this.__insertionAdapterOfCustomer = new EntityInsertionAdapter<Customer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Customer`(`id`,`status`,`name`,`creationTimestamp`,`archived`,`description`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Customer value) {
        // id is a primitive long, so it is always bound and needs no null branch.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __converters.fromEntityStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // A null name binds SQL NULL rather than reaching bindString.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final Long _tmp_1;
        _tmp_1 = __converters.fromInstant(value.getCreationTimestamp());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        final int _tmp_2;
        // Booleans are stored as integers, true as 1 and false as 0; the reads turn them back with
        // != 0, and the delete query compares against 1.
        _tmp_2 = value.getArchived() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
      }
    };
    this.__preparedStmtOfDeleteNonNormalOrArchivedCustomersWithoutProjects = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes a customer only when it is not NORMAL or is archived, and no Project row points
        // at it through customerId. Example: an archived customer with two projects stays, while
        // the same customer with none is deleted.
        final String _query = "delete from Customer where (status <> 'NORMAL' or archived = 1) and not exists (select * from Project where customerId = Customer.id)";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(final Customer entity) {
    // Same transaction pattern as the delete below: an exception before setTransactionSuccessful
    // makes endTransaction roll back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomer.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Customer getById(final long id) {
    final String _sql = "select * from Customer where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Runs on the calling thread and blocks until the cursor is read, so the caller chooses the
    // thread.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before any row is read; getColumnIndexOrThrow
      // throws IllegalArgumentException if a column is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final Customer _result;
      // Reads the first row only; with no row the method returns null, so callers must handle an
      // unknown id.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Instant _tmpCreationTimestamp;
        final Long _tmp_1;
        // Checked with isNull because getLong would turn NULL into 0, which would then reach
        // toInstant as a value instead of null.
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
        final boolean _tmpArchived;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
        // Any non-zero integer reads as true, not only 1.
        _tmpArchived = _tmp_2 != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result = new Customer(_tmpId,_tmpStatus,_tmpName,_tmpCreationTimestamp,_tmpArchived,_tmpDescription);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released here, unlike the Flowable methods, which
      // keep their query.
      _statement.release();
    }
  }

  @Override
  public List<Customer> getByStatus(final EntityStatus status) {
    final String _sql = "select * from Customer where status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = __converters.fromEntityStatus(status);
    // A null status binds NULL, and status = NULL matches no row, so the list comes back empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
      final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      // Sized to the row count; the list is empty, never null, when nothing matches.
      final List<Customer> _result = new ArrayList<Customer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Customer _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EntityStatus _tmpStatus;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        _tmpStatus = __converters.toEntityStatus(_tmp_1);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Instant _tmpCreationTimestamp;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        }
        _tmpCreationTimestamp = __converters.toInstant(_tmp_2);
        final boolean _tmpArchived;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_3 != 0;
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item = new Customer(_tmpId,_tmpStatus,_tmpName,_tmpCreationTimestamp,_tmpArchived,_tmpDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected Flowable<List<Customer>> _customerListByIdFlowable(final long id) {
    final String _sql = "select * from Customer where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Observes the whole Customer table, so the list is emitted again after any write to Customer,
    // even one that leaves this id alone; it is empty while no row has this id.
    return RxRoom.createFlowable(__db, new String[]{"Customer"}, new Callable<List<Customer>>() {
      @Override
      public List<Customer> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfCreationTimestamp = _cursor.getColumnIndexOrThrow("creationTimestamp");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final List<Customer> _result = new ArrayList<Customer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Customer _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final EntityStatus _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __converters.toEntityStatus(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Instant _tmpCreationTimestamp;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreationTimestamp)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            }
            _tmpCreationTimestamp = __converters.toInstant(_tmp_1);
            final boolean _tmpArchived;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_2 != 0;
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item = new Customer(_tmpId,_tmpStatus,_tmpName,_tmpCreationTimestamp,_tmpArchived,_tmpDescription);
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
  public boolean exists(final long id) {
    final String _sql = "select count(*) from Customer where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      // count(*) always yields one row, so the else branch only covers a cursor with no rows; any
      // count above zero, such as 2, reads as true.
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
  public Flowable<List<CustomerListItem>> normalActiveCustomerListItemsFlowable() {
    // Rows are grouped by customer id and sorted by lower-cased name, so apple comes before
    // Banana; project_count counts only the project rows that pass the archived and status
    // filters.
    final String _sql = "select Customer.id as id, Customer.name as name, count(Project.id) as project_count\n"
        + "            from Customer left outer join Project on Project.CustomerId = Customer.id\n"
        + "            where Customer.archived = 0 and Customer.status = 'NORMAL' and Project.archived = 0 and Project.status = 'NORMAL'\n"
        + "            group by Customer.id order by lower(Customer.name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches both Customer and Project, so a write to either table runs the query again.
    return RxRoom.createFlowable(__db, new String[]{"Customer","Project"}, new Callable<List<CustomerListItem>>() {
      @Override
      public List<CustomerListItem> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProjectCount = _cursor.getColumnIndexOrThrow("project_count");
          final List<CustomerListItem> _result = new ArrayList<CustomerListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CustomerListItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpProjectCount;
            _tmpProjectCount = _cursor.getInt(_cursorIndexOfProjectCount);
            _item = new CustomerListItem(_tmpId,_tmpName,_tmpProjectCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept until finalization because each re-run of the callable reuses this statement.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteNonNormalOrArchivedCustomersWithoutProjects() {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNonNormalOrArchivedCustomersWithoutProjects.acquire();
    __db.beginTransaction();
    try {
      // The count of affected rows is dropped, so callers are not told how many customers were
      // removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNonNormalOrArchivedCustomersWithoutProjects.release(_stmt);
    }
  }
}
