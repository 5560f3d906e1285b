/*
 * Builds and manages a Room SQLite schema of 30 tables and hands out one lazily created DAO per
 * accessor. createOpenHelper wires a RoomOpenHelper delegate that creates the tables in a new
 * file, forwards create and open events to registered callbacks, and turns on foreign key
 * enforcement on each open. After migrations the same delegate compares every table with the
 * layout it expects and fails on a mismatch. createInvalidationTracker names the same 30 tables so
 * observers learn of writes to them, and clearAllTables empties them in one transaction with
 * foreign key checks deferred or switched off. The DAO getters share this instance's monitor and
 * its volatile fields, so each DAO is built at most once and bound to this database.
 */
package com.obtavio.actitime.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The unchecked-warning suppression applies to every member of this class, so any unchecked cast
 * added here later will also compile without a warning.
 */
@SuppressWarnings("unchecked")
public class DB_Impl extends DB {
    /**
     * Cached DAO instances, one field per getter below. Each field starts null and is set on first
     * request. volatile makes a DAO assigned inside a synchronized block visible, fully
     * constructed, to threads that read the field on the unlocked fast path.
     */
    private volatile CustomerDao _customerDao;

    private volatile ProjectDao _projectDao;

    private volatile TypeOfWorkDao _typeOfWorkDao;

    private volatile LeaveTypeDao _leaveTypeDao;

    private volatile TaskDao _taskDao;

    private volatile TaskRecordDao _taskRecordDao;

    private volatile LeaveRecordDao _leaveRecordDao;

    private volatile OvertimeRecordDao _overtimeRecordDao;

    private volatile ApprovalDao _approvalDao;

    private volatile RevisionDao _revisionDao;

    private volatile GeneralSettingsDao _generalSettingsDao;

    private volatile UserInfoDao _userInfoDao;

    private volatile WorkScheduleDao _workScheduleDao;

    private volatile LockDao _lockDao;

    private volatile ServerInfoDao _serverInfoDao;

    private volatile RecordTimerDao _recordTimerDao;

    private volatile WorkflowStatusDao _workflowStatusDao;

    private volatile UserDao _userDao;

    private volatile TaskCommentDao _taskCommentDao;

    /**
     * The base database calls this during setup to get the helper that opens the SQLite file. It
     * wraps the schema logic below in a RoomOpenHelper callback and lets the configured factory
     * build the concrete helper, so this schema's create, upgrade, validate and open steps all run
     * through the delegate defined here.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(7) declares schema version 7, which the platform helper compares with the
        // version stored in the file to choose between onCreate, onUpgrade and a plain open. The
        // two strings passed after the delegate are the identity hash and the legacy hash.
        // RoomOpenHelper checks them against the row in room_master_table when opening, so the
        // first string must stay equal to the value written at the end of createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
            // Runs for a brand-new database file. SQLite resolves a foreign key target when rows
            // are written, not when the table is declared, so Task can reference WorkflowStatus
            // even though that table is created further down this list.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Customer has an integer id primary key and a nullable creationTimestamp. name is
                // declared COLLATE NOCASE, so equality, sorting and index lookups on name ignore
                // ASCII letter case: 'alpha' = 'ALPHA' is true, while non-ASCII letters still
                // compare exactly.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Customer` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `name` TEXT NOT NULL COLLATE NOCASE, `creationTimestamp` INTEGER, `archived` INTEGER NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Project.customerId is nullable. A null value passes the foreign key check, while
                // a non-null value must match an existing Customer.id once enforcement is on. ON
                // DELETE NO ACTION means deleting a Customer that Projects still point to fails at
                // the end of that statement, unless checks are deferred as in clearAllTables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `customerId` INTEGER, `name` TEXT NOT NULL COLLATE NOCASE, `creationTimestamp` INTEGER, `archived` INTEGER NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`customerId`) REFERENCES `Customer`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // Indexes the child column of the foreign key. Without it, SQLite must scan all of
                // Project for referencing rows whenever a Customer is deleted or its id changes.
                // The other single-column indexes on reference columns below serve the same
                // purpose.
                _db.execSQL("CREATE  INDEX `index_Project_customerId` ON `Project` (`customerId`)");
                // TypeOfWork has no foreign keys. rate is its one nullable column and is stored as
                // REAL; position and isDefault are required integers.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TypeOfWork` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `name` TEXT NOT NULL, `archived` INTEGER NOT NULL, `rate` REAL, `position` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // LeaveType is the parent of both LeaveRecord tables. It has no foreign keys of
                // its own, and all seven of its columns are NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LeaveType` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `name` TEXT NOT NULL, `iconId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `planned` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Task carries three nullable foreign keys, to Project, TypeOfWork and
                // WorkflowStatus, all with NO ACTION on update and delete. While a Task points at
                // a parent row, that row cannot be removed or given a new id. conflict, oldId,
                // undefinedNumber, completionDate, creationTimestamp, estimatedTime and
                // deadlineDate may be null; name and description may not.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Task` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `creationTimestamp` INTEGER, `conflict` TEXT, `oldId` INTEGER, `undefinedNumber` INTEGER, `isCommentsLoaded` INTEGER NOT NULL, `completionDate` TEXT, `workflowStatusFromCreationNotSaved` INTEGER NOT NULL, `projectId` INTEGER, `typeOfWorkId` INTEGER, `name` TEXT NOT NULL COLLATE NOCASE, `estimatedTime` INTEGER, `deadlineDate` TEXT, `description` TEXT NOT NULL, `workflowStatusId` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`projectId`) REFERENCES `Project`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`typeOfWorkId`) REFERENCES `TypeOfWork`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`workflowStatusId`) REFERENCES `WorkflowStatus`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_Task_projectId` ON `Task` (`projectId`)");
                _db.execSQL("CREATE  INDEX `index_Task_typeOfWorkId` ON `Task` (`typeOfWorkId`)");
                // oldId is indexed but is not a foreign key, so lookups by it are fast, yet
                // nothing ties its values to another row.
                _db.execSQL("CREATE  INDEX `index_Task_oldId` ON `Task` (`oldId`)");
                _db.execSQL("CREATE  INDEX `index_Task_workflowStatusId` ON `Task` (`workflowStatusId`)");
                // TaskBackup's primary key is also a foreign key to Task.id, so a backup row can
                // exist only for a Task with the same id, and each Task has at most one. That
                // reference uses NO ACTION on update, so changing the id of a Task that has a
                // backup fails at statement end, unlike the CASCADE children below. The other
                // columns repeat Task's editable fields with the same nullability and NOCASE on
                // name.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskBackup` (`id` INTEGER NOT NULL, `projectId` INTEGER, `typeOfWorkId` INTEGER, `name` TEXT NOT NULL COLLATE NOCASE, `estimatedTime` INTEGER, `deadlineDate` TEXT, `description` TEXT NOT NULL, `workflowStatusId` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `Task`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`projectId`) REFERENCES `Project`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`typeOfWorkId`) REFERENCES `TypeOfWork`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`workflowStatusId`) REFERENCES `WorkflowStatus`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_TaskBackup_projectId` ON `TaskBackup` (`projectId`)");
                _db.execSQL("CREATE  INDEX `index_TaskBackup_typeOfWorkId` ON `TaskBackup` (`typeOfWorkId`)");
                _db.execSQL("CREATE  INDEX `index_TaskBackup_workflowStatusId` ON `TaskBackup` (`workflowStatusId`)");
                // Upload queue for tasks. AUTOINCREMENT ids keep growing and are not reused after
                // deletes, so ordering by id gives insertion order. ON UPDATE CASCADE rewrites
                // taskId when the referenced Task.id changes: a Task moved from id 100 to 2000
                // takes its queued rows with it. ON DELETE NO ACTION blocks deleting a Task that
                // still has queued rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskUploadQueueItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` INTEGER NOT NULL, `taskChangeType` TEXT NOT NULL, FOREIGN KEY(`taskId`) REFERENCES `Task`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_TaskUploadQueueItem_taskId` ON `TaskUploadQueueItem` (`taskId`)");
                // TaskRecord is keyed by the pair (date, taskId), so there is one row per task per
                // date. A second plain insert for task 9 on a date that task 9 already has
                // violates the key instead of adding a row. date is TEXT, so it sorts as a string.
                // taskId follows Task id changes through CASCADE, like the queue above.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskRecord` (`date` TEXT NOT NULL, `taskId` INTEGER NOT NULL, `seconds` INTEGER NOT NULL, `comment` TEXT NOT NULL, `conflict` TEXT, PRIMARY KEY(`date`, `taskId`), FOREIGN KEY(`taskId`) REFERENCES `Task`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_TaskRecord_taskId` ON `TaskRecord` (`taskId`)");
                // The backup copy has the same composite key, but its reference to Task uses NO
                // ACTION on update. It therefore does not follow a changed Task.id the way
                // TaskRecord does.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskRecordBackup` (`date` TEXT NOT NULL, `taskId` INTEGER NOT NULL, `seconds` INTEGER NOT NULL, `comment` TEXT NOT NULL, PRIMARY KEY(`date`, `taskId`), FOREIGN KEY(`taskId`) REFERENCES `Task`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_TaskRecordBackup_taskId` ON `TaskRecordBackup` (`taskId`)");
                // Each queue row carries the (date, taskId) pair of the record it refers to, but
                // the foreign key covers taskId alone. The schema does not require a matching
                // TaskRecord row to exist.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskRecordUploadQueueItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `taskId` INTEGER NOT NULL, FOREIGN KEY(`taskId`) REFERENCES `Task`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION )");
                // The composite index leads with date, so it serves lookups by date or by date and
                // taskId. It cannot serve a lookup by taskId alone, so a separate taskId index
                // follows.
                _db.execSQL("CREATE  INDEX `index_TaskRecordUploadQueueItem_date_taskId` ON `TaskRecordUploadQueueItem` (`date`, `taskId`)");
                _db.execSQL("CREATE  INDEX `index_TaskRecordUploadQueueItem_taskId` ON `TaskRecordUploadQueueItem` (`taskId`)");
                // LeaveRecord is keyed by date alone, so a date holds at most one leave entry of
                // any type. leaveTypeId is required and must match a LeaveType row when foreign
                // keys are enforced.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LeaveRecord` (`date` TEXT NOT NULL, `leaveTypeId` INTEGER NOT NULL, `seconds` INTEGER NOT NULL, `conflict` TEXT, PRIMARY KEY(`date`), FOREIGN KEY(`leaveTypeId`) REFERENCES `LeaveType`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_LeaveRecord_leaveTypeId` ON `LeaveRecord` (`leaveTypeId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LeaveRecordBackup` (`date` TEXT NOT NULL, `leaveTypeId` INTEGER NOT NULL, `seconds` INTEGER NOT NULL, PRIMARY KEY(`date`), FOREIGN KEY(`leaveTypeId`) REFERENCES `LeaveType`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_LeaveRecordBackup_leaveTypeId` ON `LeaveRecordBackup` (`leaveTypeId`)");
                // The leave queue holds only a date and has no foreign key, so a queued date need
                // not match an existing LeaveRecord. The date index supports lookups and deletes
                // by date.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LeaveRecordUploadQueueItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_LeaveRecordUploadQueueItem_date` ON `LeaveRecordUploadQueueItem` (`date`)");
                // Overtime is stored as minutes per date, while task and leave records store
                // seconds. Comparing the two needs a conversion: 90 minutes equals 5400 seconds.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OvertimeRecord` (`date` TEXT NOT NULL, `minutes` INTEGER NOT NULL, `conflict` TEXT, PRIMARY KEY(`date`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OvertimeRecordBackup` (`date` TEXT NOT NULL, `minutes` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                // The overtime queue has the same shape as the leave queue: an AUTOINCREMENT id, a
                // required date with no foreign key, and an index on date.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OvertimeRecordUploadQueueItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL)");
                _db.execSQL("CREATE  INDEX `index_OvertimeRecordUploadQueueItem_date` ON `OvertimeRecordUploadQueueItem` (`date`)");
                // Approval holds one required status per date, keyed by the date text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Approval` (`date` TEXT NOT NULL, `approvalStatus` TEXT NOT NULL, PRIMARY KEY(`date`))");
                // Revision stores one integer value per TEXT type key, so a second plain insert
                // with the same type violates the primary key instead of adding a row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Revision` (`type` TEXT NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`type`))");
                // GeneralSettings has an integer id primary key and sixteen columns in all.
                // maximumMinutesPerDay and defaultWorkdayDuration are the only nullable ones.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `GeneralSettings` (`id` INTEGER NOT NULL, `maximumMinutesPerDay` INTEGER, `leaveTrackingEnabled` INTEGER NOT NULL, `futureWorkingTimeTrackingEnabled` INTEGER NOT NULL, `firstLevelSingularForm` TEXT NOT NULL, `firstLevelPluralForm` TEXT NOT NULL, `secondLevelSingularForm` TEXT NOT NULL, `secondLevelPluralForm` TEXT NOT NULL, `thirdLevelSingularForm` TEXT NOT NULL, `thirdLevelPluralForm` TEXT NOT NULL, `defaultWorkdayDuration` INTEGER, `overtimeFeatureEnabled` INTEGER NOT NULL, `ttApprovalsEnabled` INTEGER NOT NULL, `ttLocksEnabled` INTEGER NOT NULL, `weekStartDay` TEXT NOT NULL, `taskWorkflowEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // UserInfo is keyed by an integer id. email, firstName, middleInitial, lastName
                // and receiveProfileChangesNotification may be null; hireDate is required TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`id` INTEGER NOT NULL, `legacyWorkdayDuration` INTEGER NOT NULL, `canAccessAllProjects` INTEGER NOT NULL, `canManageCustomers` INTEGER NOT NULL, `canManageProjects` INTEGER NOT NULL, `canManageTasks` INTEGER NOT NULL, `canSubmitTT` INTEGER NOT NULL, `overtimeStatus` TEXT NOT NULL, `enabledInAP` INTEGER NOT NULL, `hireDate` TEXT NOT NULL, `requiresTTApproval` INTEGER NOT NULL, `email` TEXT, `firstName` TEXT, `middleInitial` TEXT, `lastName` TEXT, `receiveProfileChangesNotification` INTEGER, PRIMARY KEY(`id`))");
                // ProfileInfoUploadQueueItem has no column besides its AUTOINCREMENT id, so
                // whether rows exist, and how many, is all it records.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileInfoUploadQueueItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkSchedule` (`date` TEXT NOT NULL, `durationInMinutes` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                // Lock's only column is its primary key, so it holds a set of distinct dates, one
                // row per date.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Lock` (`date` TEXT NOT NULL, PRIMARY KEY(`date`))");
                // LockTill stores a single required date under an integer id key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LockTill` (`id` INTEGER NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // ServerInfo has 21 columns under an integer id. trialExpirationDate, contextName,
                // username, firstName, lastName and middleName are the only nullable ones.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ServerInfo` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `serverUUID` TEXT NOT NULL, `trialExpirationDate` TEXT, `activeLicenseHash` TEXT NOT NULL, `productIntegrated` INTEGER NOT NULL, `canManageLicenses` INTEGER NOT NULL, `packageType` TEXT NOT NULL, `databaseInfo` TEXT NOT NULL, `databaseDriver` TEXT NOT NULL, `servletContainerInfo` TEXT NOT NULL, `servletApiVersion` TEXT NOT NULL, `usedLoginServiceVersion` INTEGER NOT NULL, `usedSyncServiceVersion` INTEGER NOT NULL, `serverVersion` TEXT NOT NULL, `serverBuild` TEXT NOT NULL, `contextName` TEXT, `username` TEXT, `firstName` TEXT, `lastName` TEXT, `middleName` TEXT, PRIMARY KEY(`id`))");
                // RecordTimer.taskId is nullable, so a timer row may exist with no Task. When
                // taskId is set, it follows Task id changes through ON UPDATE CASCADE.
                // startedTimestamp, secondsWhenStarted and autoStopped are required integers.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordTimer` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `date` TEXT NOT NULL, `taskId` INTEGER, `startedTimestamp` INTEGER NOT NULL, `secondsWhenStarted` INTEGER NOT NULL, `autoStopped` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`taskId`) REFERENCES `Task`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_RecordTimer_taskId` ON `RecordTimer` (`taskId`)");
                // WorkflowStatus is the parent of the workflowStatusId references in Task and
                // TaskBackup. It has no foreign keys of its own, and all six of its columns are
                // required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `WorkflowStatus` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `colorId` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `position` INTEGER NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // User is the parent table for both user references in TaskComment. firstName and
                // lastName are required here, unlike the name columns in UserInfo.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // TaskComment references User twice, through userId (required) and updatedUserId
                // (nullable). taskId is required and indexed but has no foreign key, so SQLite
                // does not check a comment's task. deleted is a required integer column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskComment` (`id` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `creationTimestamp` INTEGER NOT NULL, `updatedTimestamp` INTEGER, `updatedUserId` INTEGER, `text` TEXT NOT NULL, `oldId` INTEGER, `conflict` TEXT, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`updatedUserId`) REFERENCES `User`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_TaskComment_userId` ON `TaskComment` (`userId`)");
                _db.execSQL("CREATE  INDEX `index_TaskComment_updatedUserId` ON `TaskComment` (`updatedUserId`)");
                _db.execSQL("CREATE  INDEX `index_TaskComment_taskId` ON `TaskComment` (`taskId`)");
                // The comment upload queue follows TaskComment id changes through ON UPDATE
                // CASCADE and blocks deleting a comment that still has queued rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskCommentUploadQueueItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskCommentId` INTEGER NOT NULL, FOREIGN KEY(`taskCommentId`) REFERENCES `TaskComment`(`id`) ON UPDATE CASCADE ON DELETE NO ACTION )");
                _db.execSQL("CREATE  INDEX `index_TaskCommentUploadQueueItem_taskCommentId` ON `TaskCommentUploadQueueItem` (`taskCommentId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // room_master_table holds the schema identity string that RoomOpenHelper reads on
                // open. INSERT OR REPLACE with a fixed row id keeps the table at one row even if
                // this runs again. The stored value must equal the identity hash passed to the
                // RoomOpenHelper constructor, or later opens fail.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f83acb4854d8505c0bdd4014cfa4be51\")");
            }

            // Drops the 30 entity tables in the listed order. IF EXISTS skips tables that are
            // already missing without error. room_master_table is not dropped; the next
            // createAllTables overwrites its row through INSERT OR REPLACE.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Customer`");
                _db.execSQL("DROP TABLE IF EXISTS `Project`");
                _db.execSQL("DROP TABLE IF EXISTS `TypeOfWork`");
                _db.execSQL("DROP TABLE IF EXISTS `LeaveType`");
                _db.execSQL("DROP TABLE IF EXISTS `Task`");
                _db.execSQL("DROP TABLE IF EXISTS `TaskBackup`");
                _db.execSQL("DROP TABLE IF EXISTS `TaskUploadQueueItem`");
                _db.execSQL("DROP TABLE IF EXISTS `TaskRecord`");
                _db.execSQL("DROP TABLE IF EXISTS `TaskRecordBackup`");
                _db.execSQL("DROP TABLE IF EXISTS `TaskRecordUploadQueueItem`");
                _db.execSQL("DROP TABLE IF EXISTS `LeaveRecord`");
                _db.execSQL("DROP TABLE IF EXISTS `LeaveRecordBackup`");
                _db.execSQL("DROP TABLE IF EXISTS `LeaveRecordUploadQueueItem`");
                _db.execSQL("DROP TABLE IF EXISTS `OvertimeRecord`");
                _db.execSQL("DROP TABLE IF EXISTS `OvertimeRecordBackup`");
                _db.execSQL("DROP TABLE IF EXISTS `OvertimeRecordUploadQueueItem`");
                _db.execSQL("DROP TABLE IF EXISTS `Approval`");
                _db.execSQL("DROP TABLE IF EXISTS `Revision`");
                _db.execSQL("DROP TABLE IF EXISTS `GeneralSettings`");
                _db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `ProfileInfoUploadQueueItem`");
                _db.execSQL("DROP TABLE IF EXISTS `WorkSchedule`");
                _db.execSQL("DROP TABLE IF EXISTS `Lock`");
                _db.execSQL("DROP TABLE IF EXISTS `LockTill`");
                _db.execSQL("DROP TABLE IF EXISTS `ServerInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `RecordTimer`");
                _db.execSQL("DROP TABLE IF EXISTS `WorkflowStatus`");
                _db.execSQL("DROP TABLE IF EXISTS `User`");
                _db.execSQL("DROP TABLE IF EXISTS `TaskComment`");
                _db.execSQL("DROP TABLE IF EXISTS `TaskCommentUploadQueueItem`");
            }

            // Runs for a newly created file after the tables exist. It only forwards to the
            // callbacks registered on the database, in list order. When none were registered,
            // mCallbacks is null and nothing happens.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after any create or upgrade step has finished.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection in the base class first, so anything the callbacks trigger
                // through the database already has an open connection.
                mDatabase = _db;
                // SQLite leaves foreign key enforcement off on each connection by default, so none
                // of the REFERENCES clauses above are checked until this runs. It runs before the
                // callbacks, so they already work with enforcement on.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the invalidation tracker on this connection, so writes to the tables
                // listed in createInvalidationTracker can be reported to observers.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // RoomOpenHelper calls this after migrations have run on an existing file. For each of
            // the 30 tables it builds the expected TableInfo (columns, foreign keys, indices) and
            // reads the live one from the database. At the first mismatch it throws
            // IllegalStateException naming the table and printing both sides, so the open fails
            // instead of continuing on a wrong layout.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCustomer = new HashMap<String, TableInfo.Column>(6);
                // The Column arguments are name, declared type, notNull and primary key position,
                // where 0 means not part of the key and 1 marks the first key column. The
                // description has no collation, so the NOCASE on Customer.name is not among the
                // things this check compares.
                _columnsCustomer.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCustomer.put("status", new TableInfo.Column("status", "TEXT", true, 0));
                _columnsCustomer.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsCustomer.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", false, 0));
                _columnsCustomer.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0));
                _columnsCustomer.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCustomer = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCustomer = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCustomer = new TableInfo("Customer", _columnsCustomer, _foreignKeysCustomer, _indicesCustomer);
                // read queries the table's current columns, foreign keys and indices from the open
                // database. A missing table yields a description with no columns, which then fails
                // the equals check below.
                final TableInfo _existingCustomer = TableInfo.read(_db, "Customer");
                // equals compares the table name, the column map and the foreign key and index
                // sets. Adding or dropping a column, flipping nullability or changing the key in a
                // migration all trip this check.
                if (! _infoCustomer.equals(_existingCustomer)) {
                    throw new IllegalStateException("Migration didn't properly handle Customer(com.obtavio.actitime.entities.Customer).\n"
                            + " Expected:\n" + _infoCustomer + "\n"
                            + " Found:\n" + _existingCustomer);
                }
                final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(7);
                _columnsProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsProject.put("status", new TableInfo.Column("status", "TEXT", true, 0));
                _columnsProject.put("customerId", new TableInfo.Column("customerId", "INTEGER", false, 0));
                _columnsProject.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsProject.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", false, 0));
                _columnsProject.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0));
                _columnsProject.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(1);
                // The ForeignKey arguments are the parent table, the ON DELETE action, the ON
                // UPDATE action, then the child and parent column lists. They must mirror the
                // REFERENCES clause in createAllTables.
                _foreignKeysProject.add(new TableInfo.ForeignKey("Customer", "NO ACTION", "NO ACTION", Arrays.asList("customerId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(1);
                // The Index arguments are name, unique flag and column list. false matches the
                // plain CREATE INDEX above, and the index name must match as well.
                _indicesProject.add(new TableInfo.Index("index_Project_customerId", false, Arrays.asList("customerId")));
                final TableInfo _infoProject = new TableInfo("Project", _columnsProject, _foreignKeysProject, _indicesProject);
                final TableInfo _existingProject = TableInfo.read(_db, "Project");
                if (! _infoProject.equals(_existingProject)) {
                    throw new IllegalStateException("Migration didn't properly handle Project(com.obtavio.actitime.entities.Project).\n"
                            + " Expected:\n" + _infoProject + "\n"
                            + " Found:\n" + _existingProject);
                }
                final HashMap<String, TableInfo.Column> _columnsTypeOfWork = new HashMap<String, TableInfo.Column>(7);
                _columnsTypeOfWork.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTypeOfWork.put("status", new TableInfo.Column("status", "TEXT", true, 0));
                _columnsTypeOfWork.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsTypeOfWork.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0));
                _columnsTypeOfWork.put("rate", new TableInfo.Column("rate", "REAL", false, 0));
                _columnsTypeOfWork.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                _columnsTypeOfWork.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTypeOfWork = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTypeOfWork = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTypeOfWork = new TableInfo("TypeOfWork", _columnsTypeOfWork, _foreignKeysTypeOfWork, _indicesTypeOfWork);
                final TableInfo _existingTypeOfWork = TableInfo.read(_db, "TypeOfWork");
                if (! _infoTypeOfWork.equals(_existingTypeOfWork)) {
                    throw new IllegalStateException("Migration didn't properly handle TypeOfWork(com.obtavio.actitime.entities.TypeOfWork).\n"
                            + " Expected:\n" + _infoTypeOfWork + "\n"
                            + " Found:\n" + _existingTypeOfWork);
                }
                final HashMap<String, TableInfo.Column> _columnsLeaveType = new HashMap<String, TableInfo.Column>(7);
                _columnsLeaveType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLeaveType.put("status", new TableInfo.Column("status", "TEXT", true, 0));
                _columnsLeaveType.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsLeaveType.put("iconId", new TableInfo.Column("iconId", "INTEGER", true, 0));
                _columnsLeaveType.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                _columnsLeaveType.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0));
                _columnsLeaveType.put("planned", new TableInfo.Column("planned", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLeaveType = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLeaveType = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLeaveType = new TableInfo("LeaveType", _columnsLeaveType, _foreignKeysLeaveType, _indicesLeaveType);
                final TableInfo _existingLeaveType = TableInfo.read(_db, "LeaveType");
                if (! _infoLeaveType.equals(_existingLeaveType)) {
                    throw new IllegalStateException("Migration didn't properly handle LeaveType(com.obtavio.actitime.entities.LeaveType).\n"
                            + " Expected:\n" + _infoLeaveType + "\n"
                            + " Found:\n" + _existingLeaveType);
                }
                // Task is among the widest checks, with sixteen columns, three foreign keys and
                // four indices. A migration that adds a Task column must match the type and
                // nullability listed here, or this block throws.
                final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(16);
                _columnsTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTask.put("status", new TableInfo.Column("status", "TEXT", true, 0));
                _columnsTask.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", false, 0));
                _columnsTask.put("conflict", new TableInfo.Column("conflict", "TEXT", false, 0));
                _columnsTask.put("oldId", new TableInfo.Column("oldId", "INTEGER", false, 0));
                _columnsTask.put("undefinedNumber", new TableInfo.Column("undefinedNumber", "INTEGER", false, 0));
                _columnsTask.put("isCommentsLoaded", new TableInfo.Column("isCommentsLoaded", "INTEGER", true, 0));
                _columnsTask.put("completionDate", new TableInfo.Column("completionDate", "TEXT", false, 0));
                _columnsTask.put("workflowStatusFromCreationNotSaved", new TableInfo.Column("workflowStatusFromCreationNotSaved", "INTEGER", true, 0));
                _columnsTask.put("projectId", new TableInfo.Column("projectId", "INTEGER", false, 0));
                _columnsTask.put("typeOfWorkId", new TableInfo.Column("typeOfWorkId", "INTEGER", false, 0));
                _columnsTask.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsTask.put("estimatedTime", new TableInfo.Column("estimatedTime", "INTEGER", false, 0));
                _columnsTask.put("deadlineDate", new TableInfo.Column("deadlineDate", "TEXT", false, 0));
                _columnsTask.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                _columnsTask.put("workflowStatusId", new TableInfo.Column("workflowStatusId", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTask = new HashSet<TableInfo.ForeignKey>(3);
                _foreignKeysTask.add(new TableInfo.ForeignKey("Project", "NO ACTION", "NO ACTION", Arrays.asList("projectId"), Arrays.asList("id")));
                _foreignKeysTask.add(new TableInfo.ForeignKey("TypeOfWork", "NO ACTION", "NO ACTION", Arrays.asList("typeOfWorkId"), Arrays.asList("id")));
                _foreignKeysTask.add(new TableInfo.ForeignKey("WorkflowStatus", "NO ACTION", "NO ACTION", Arrays.asList("workflowStatusId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTask = new HashSet<TableInfo.Index>(4);
                _indicesTask.add(new TableInfo.Index("index_Task_projectId", false, Arrays.asList("projectId")));
                _indicesTask.add(new TableInfo.Index("index_Task_typeOfWorkId", false, Arrays.asList("typeOfWorkId")));
                _indicesTask.add(new TableInfo.Index("index_Task_oldId", false, Arrays.asList("oldId")));
                _indicesTask.add(new TableInfo.Index("index_Task_workflowStatusId", false, Arrays.asList("workflowStatusId")));
                final TableInfo _infoTask = new TableInfo("Task", _columnsTask, _foreignKeysTask, _indicesTask);
                final TableInfo _existingTask = TableInfo.read(_db, "Task");
                if (! _infoTask.equals(_existingTask)) {
                    throw new IllegalStateException("Migration didn't properly handle Task(com.obtavio.actitime.entities.Task).\n"
                            + " Expected:\n" + _infoTask + "\n"
                            + " Found:\n" + _existingTask);
                }
                final HashMap<String, TableInfo.Column> _columnsTaskBackup = new HashMap<String, TableInfo.Column>(8);
                _columnsTaskBackup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTaskBackup.put("projectId", new TableInfo.Column("projectId", "INTEGER", false, 0));
                _columnsTaskBackup.put("typeOfWorkId", new TableInfo.Column("typeOfWorkId", "INTEGER", false, 0));
                _columnsTaskBackup.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsTaskBackup.put("estimatedTime", new TableInfo.Column("estimatedTime", "INTEGER", false, 0));
                _columnsTaskBackup.put("deadlineDate", new TableInfo.Column("deadlineDate", "TEXT", false, 0));
                _columnsTaskBackup.put("description", new TableInfo.Column("description", "TEXT", true, 0));
                _columnsTaskBackup.put("workflowStatusId", new TableInfo.Column("workflowStatusId", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskBackup = new HashSet<TableInfo.ForeignKey>(4);
                // The backup's key column id is also the child column of its reference to Task,
                // matching the FOREIGN KEY on id in the table definition.
                _foreignKeysTaskBackup.add(new TableInfo.ForeignKey("Task", "NO ACTION", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
                _foreignKeysTaskBackup.add(new TableInfo.ForeignKey("Project", "NO ACTION", "NO ACTION", Arrays.asList("projectId"), Arrays.asList("id")));
                _foreignKeysTaskBackup.add(new TableInfo.ForeignKey("TypeOfWork", "NO ACTION", "NO ACTION", Arrays.asList("typeOfWorkId"), Arrays.asList("id")));
                _foreignKeysTaskBackup.add(new TableInfo.ForeignKey("WorkflowStatus", "NO ACTION", "NO ACTION", Arrays.asList("workflowStatusId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTaskBackup = new HashSet<TableInfo.Index>(3);
                _indicesTaskBackup.add(new TableInfo.Index("index_TaskBackup_projectId", false, Arrays.asList("projectId")));
                _indicesTaskBackup.add(new TableInfo.Index("index_TaskBackup_typeOfWorkId", false, Arrays.asList("typeOfWorkId")));
                _indicesTaskBackup.add(new TableInfo.Index("index_TaskBackup_workflowStatusId", false, Arrays.asList("workflowStatusId")));
                final TableInfo _infoTaskBackup = new TableInfo("TaskBackup", _columnsTaskBackup, _foreignKeysTaskBackup, _indicesTaskBackup);
                final TableInfo _existingTaskBackup = TableInfo.read(_db, "TaskBackup");
                if (! _infoTaskBackup.equals(_existingTaskBackup)) {
                    throw new IllegalStateException("Migration didn't properly handle TaskBackup(com.obtavio.actitime.entities.TaskBackup).\n"
                            + " Expected:\n" + _infoTaskBackup + "\n"
                            + " Found:\n" + _existingTaskBackup);
                }
                final HashMap<String, TableInfo.Column> _columnsTaskUploadQueueItem = new HashMap<String, TableInfo.Column>(3);
                _columnsTaskUploadQueueItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTaskUploadQueueItem.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0));
                _columnsTaskUploadQueueItem.put("taskChangeType", new TableInfo.Column("taskChangeType", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskUploadQueueItem = new HashSet<TableInfo.ForeignKey>(1);
                // Here ON DELETE is NO ACTION and ON UPDATE is CASCADE, in that argument order.
                // Swapping the two strings would describe the opposite rule and fail against the
                // real table.
                _foreignKeysTaskUploadQueueItem.add(new TableInfo.ForeignKey("Task", "NO ACTION", "CASCADE", Arrays.asList("taskId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTaskUploadQueueItem = new HashSet<TableInfo.Index>(1);
                _indicesTaskUploadQueueItem.add(new TableInfo.Index("index_TaskUploadQueueItem_taskId", false, Arrays.asList("taskId")));
                final TableInfo _infoTaskUploadQueueItem = new TableInfo("TaskUploadQueueItem", _columnsTaskUploadQueueItem, _foreignKeysTaskUploadQueueItem, _indicesTaskUploadQueueItem);
                final TableInfo _existingTaskUploadQueueItem = TableInfo.read(_db, "TaskUploadQueueItem");
                if (! _infoTaskUploadQueueItem.equals(_existingTaskUploadQueueItem)) {
                    throw new IllegalStateException("Migration didn't properly handle TaskUploadQueueItem(com.obtavio.actitime.entities.TaskUploadQueueItem).\n"
                            + " Expected:\n" + _infoTaskUploadQueueItem + "\n"
                            + " Found:\n" + _existingTaskUploadQueueItem);
                }
                final HashMap<String, TableInfo.Column> _columnsTaskRecord = new HashMap<String, TableInfo.Column>(5);
                // Composite key positions: date is key column 1 and taskId key column 2, mirroring
                // the two-column primary key. Giving both a 1, or reversing them, would no longer
                // match.
                _columnsTaskRecord.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                _columnsTaskRecord.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 2));
                _columnsTaskRecord.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0));
                _columnsTaskRecord.put("comment", new TableInfo.Column("comment", "TEXT", true, 0));
                _columnsTaskRecord.put("conflict", new TableInfo.Column("conflict", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskRecord = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysTaskRecord.add(new TableInfo.ForeignKey("Task", "NO ACTION", "CASCADE", Arrays.asList("taskId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTaskRecord = new HashSet<TableInfo.Index>(1);
                _indicesTaskRecord.add(new TableInfo.Index("index_TaskRecord_taskId", false, Arrays.asList("taskId")));
                final TableInfo _infoTaskRecord = new TableInfo("TaskRecord", _columnsTaskRecord, _foreignKeysTaskRecord, _indicesTaskRecord);
                final TableInfo _existingTaskRecord = TableInfo.read(_db, "TaskRecord");
                if (! _infoTaskRecord.equals(_existingTaskRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle TaskRecord(com.obtavio.actitime.entities.TaskRecord).\n"
                            + " Expected:\n" + _infoTaskRecord + "\n"
                            + " Found:\n" + _existingTaskRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsTaskRecordBackup = new HashMap<String, TableInfo.Column>(4);
                _columnsTaskRecordBackup.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                _columnsTaskRecordBackup.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 2));
                _columnsTaskRecordBackup.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0));
                _columnsTaskRecordBackup.put("comment", new TableInfo.Column("comment", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskRecordBackup = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysTaskRecordBackup.add(new TableInfo.ForeignKey("Task", "NO ACTION", "NO ACTION", Arrays.asList("taskId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTaskRecordBackup = new HashSet<TableInfo.Index>(1);
                _indicesTaskRecordBackup.add(new TableInfo.Index("index_TaskRecordBackup_taskId", false, Arrays.asList("taskId")));
                final TableInfo _infoTaskRecordBackup = new TableInfo("TaskRecordBackup", _columnsTaskRecordBackup, _foreignKeysTaskRecordBackup, _indicesTaskRecordBackup);
                final TableInfo _existingTaskRecordBackup = TableInfo.read(_db, "TaskRecordBackup");
                if (! _infoTaskRecordBackup.equals(_existingTaskRecordBackup)) {
                    throw new IllegalStateException("Migration didn't properly handle TaskRecordBackup(com.obtavio.actitime.entities.TaskRecordBackup).\n"
                            + " Expected:\n" + _infoTaskRecordBackup + "\n"
                            + " Found:\n" + _existingTaskRecordBackup);
                }
                final HashMap<String, TableInfo.Column> _columnsTaskRecordUploadQueueItem = new HashMap<String, TableInfo.Column>(3);
                _columnsTaskRecordUploadQueueItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTaskRecordUploadQueueItem.put("date", new TableInfo.Column("date", "TEXT", true, 0));
                _columnsTaskRecordUploadQueueItem.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskRecordUploadQueueItem = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysTaskRecordUploadQueueItem.add(new TableInfo.ForeignKey("Task", "NO ACTION", "CASCADE", Arrays.asList("taskId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTaskRecordUploadQueueItem = new HashSet<TableInfo.Index>(2);
                // Two indices are expected here, and the multi-column one lists date before
                // taskId. Index equality compares the ordered column list, so that order is part
                // of what must match.
                _indicesTaskRecordUploadQueueItem.add(new TableInfo.Index("index_TaskRecordUploadQueueItem_date_taskId", false, Arrays.asList("date", "taskId")));
                _indicesTaskRecordUploadQueueItem.add(new TableInfo.Index("index_TaskRecordUploadQueueItem_taskId", false, Arrays.asList("taskId")));
                final TableInfo _infoTaskRecordUploadQueueItem = new TableInfo("TaskRecordUploadQueueItem", _columnsTaskRecordUploadQueueItem, _foreignKeysTaskRecordUploadQueueItem, _indicesTaskRecordUploadQueueItem);
                final TableInfo _existingTaskRecordUploadQueueItem = TableInfo.read(_db, "TaskRecordUploadQueueItem");
                if (! _infoTaskRecordUploadQueueItem.equals(_existingTaskRecordUploadQueueItem)) {
                    throw new IllegalStateException("Migration didn't properly handle TaskRecordUploadQueueItem(com.obtavio.actitime.entities.TaskRecordUploadQueueItem).\n"
                            + " Expected:\n" + _infoTaskRecordUploadQueueItem + "\n"
                            + " Found:\n" + _existingTaskRecordUploadQueueItem);
                }
                final HashMap<String, TableInfo.Column> _columnsLeaveRecord = new HashMap<String, TableInfo.Column>(4);
                _columnsLeaveRecord.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                _columnsLeaveRecord.put("leaveTypeId", new TableInfo.Column("leaveTypeId", "INTEGER", true, 0));
                _columnsLeaveRecord.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0));
                _columnsLeaveRecord.put("conflict", new TableInfo.Column("conflict", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLeaveRecord = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysLeaveRecord.add(new TableInfo.ForeignKey("LeaveType", "NO ACTION", "NO ACTION", Arrays.asList("leaveTypeId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesLeaveRecord = new HashSet<TableInfo.Index>(1);
                _indicesLeaveRecord.add(new TableInfo.Index("index_LeaveRecord_leaveTypeId", false, Arrays.asList("leaveTypeId")));
                final TableInfo _infoLeaveRecord = new TableInfo("LeaveRecord", _columnsLeaveRecord, _foreignKeysLeaveRecord, _indicesLeaveRecord);
                final TableInfo _existingLeaveRecord = TableInfo.read(_db, "LeaveRecord");
                if (! _infoLeaveRecord.equals(_existingLeaveRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle LeaveRecord(com.obtavio.actitime.entities.LeaveRecord).\n"
                            + " Expected:\n" + _infoLeaveRecord + "\n"
                            + " Found:\n" + _existingLeaveRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsLeaveRecordBackup = new HashMap<String, TableInfo.Column>(3);
                _columnsLeaveRecordBackup.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                _columnsLeaveRecordBackup.put("leaveTypeId", new TableInfo.Column("leaveTypeId", "INTEGER", true, 0));
                _columnsLeaveRecordBackup.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLeaveRecordBackup = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysLeaveRecordBackup.add(new TableInfo.ForeignKey("LeaveType", "NO ACTION", "NO ACTION", Arrays.asList("leaveTypeId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesLeaveRecordBackup = new HashSet<TableInfo.Index>(1);
                _indicesLeaveRecordBackup.add(new TableInfo.Index("index_LeaveRecordBackup_leaveTypeId", false, Arrays.asList("leaveTypeId")));
                final TableInfo _infoLeaveRecordBackup = new TableInfo("LeaveRecordBackup", _columnsLeaveRecordBackup, _foreignKeysLeaveRecordBackup, _indicesLeaveRecordBackup);
                final TableInfo _existingLeaveRecordBackup = TableInfo.read(_db, "LeaveRecordBackup");
                if (! _infoLeaveRecordBackup.equals(_existingLeaveRecordBackup)) {
                    throw new IllegalStateException("Migration didn't properly handle LeaveRecordBackup(com.obtavio.actitime.entities.LeaveRecordBackup).\n"
                            + " Expected:\n" + _infoLeaveRecordBackup + "\n"
                            + " Found:\n" + _existingLeaveRecordBackup);
                }
                final HashMap<String, TableInfo.Column> _columnsLeaveRecordUploadQueueItem = new HashMap<String, TableInfo.Column>(2);
                _columnsLeaveRecordUploadQueueItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLeaveRecordUploadQueueItem.put("date", new TableInfo.Column("date", "TEXT", true, 0));
                // An empty set still takes part in the comparison. The live table must have no
                // foreign keys at all, so adding one in a migration without listing it here fails
                // the check.
                final HashSet<TableInfo.ForeignKey> _foreignKeysLeaveRecordUploadQueueItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLeaveRecordUploadQueueItem = new HashSet<TableInfo.Index>(1);
                _indicesLeaveRecordUploadQueueItem.add(new TableInfo.Index("index_LeaveRecordUploadQueueItem_date", false, Arrays.asList("date")));
                final TableInfo _infoLeaveRecordUploadQueueItem = new TableInfo("LeaveRecordUploadQueueItem", _columnsLeaveRecordUploadQueueItem, _foreignKeysLeaveRecordUploadQueueItem, _indicesLeaveRecordUploadQueueItem);
                final TableInfo _existingLeaveRecordUploadQueueItem = TableInfo.read(_db, "LeaveRecordUploadQueueItem");
                if (! _infoLeaveRecordUploadQueueItem.equals(_existingLeaveRecordUploadQueueItem)) {
                    throw new IllegalStateException("Migration didn't properly handle LeaveRecordUploadQueueItem(com.obtavio.actitime.entities.LeaveRecordUploadQueueItem).\n"
                            + " Expected:\n" + _infoLeaveRecordUploadQueueItem + "\n"
                            + " Found:\n" + _existingLeaveRecordUploadQueueItem);
                }
                final HashMap<String, TableInfo.Column> _columnsOvertimeRecord = new HashMap<String, TableInfo.Column>(3);
                _columnsOvertimeRecord.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                _columnsOvertimeRecord.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0));
                _columnsOvertimeRecord.put("conflict", new TableInfo.Column("conflict", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOvertimeRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOvertimeRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOvertimeRecord = new TableInfo("OvertimeRecord", _columnsOvertimeRecord, _foreignKeysOvertimeRecord, _indicesOvertimeRecord);
                final TableInfo _existingOvertimeRecord = TableInfo.read(_db, "OvertimeRecord");
                if (! _infoOvertimeRecord.equals(_existingOvertimeRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle OvertimeRecord(com.obtavio.actitime.entities.OvertimeRecord).\n"
                            + " Expected:\n" + _infoOvertimeRecord + "\n"
                            + " Found:\n" + _existingOvertimeRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsOvertimeRecordBackup = new HashMap<String, TableInfo.Column>(2);
                _columnsOvertimeRecordBackup.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                _columnsOvertimeRecordBackup.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOvertimeRecordBackup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOvertimeRecordBackup = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOvertimeRecordBackup = new TableInfo("OvertimeRecordBackup", _columnsOvertimeRecordBackup, _foreignKeysOvertimeRecordBackup, _indicesOvertimeRecordBackup);
                final TableInfo _existingOvertimeRecordBackup = TableInfo.read(_db, "OvertimeRecordBackup");
                if (! _infoOvertimeRecordBackup.equals(_existingOvertimeRecordBackup)) {
                    throw new IllegalStateException("Migration didn't properly handle OvertimeRecordBackup(com.obtavio.actitime.entities.OvertimeRecordBackup).\n"
                            + " Expected:\n" + _infoOvertimeRecordBackup + "\n"
                            + " Found:\n" + _existingOvertimeRecordBackup);
                }
                final HashMap<String, TableInfo.Column> _columnsOvertimeRecordUploadQueueItem = new HashMap<String, TableInfo.Column>(2);
                _columnsOvertimeRecordUploadQueueItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsOvertimeRecordUploadQueueItem.put("date", new TableInfo.Column("date", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOvertimeRecordUploadQueueItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOvertimeRecordUploadQueueItem = new HashSet<TableInfo.Index>(1);
                _indicesOvertimeRecordUploadQueueItem.add(new TableInfo.Index("index_OvertimeRecordUploadQueueItem_date", false, Arrays.asList("date")));
                final TableInfo _infoOvertimeRecordUploadQueueItem = new TableInfo("OvertimeRecordUploadQueueItem", _columnsOvertimeRecordUploadQueueItem, _foreignKeysOvertimeRecordUploadQueueItem, _indicesOvertimeRecordUploadQueueItem);
                final TableInfo _existingOvertimeRecordUploadQueueItem = TableInfo.read(_db, "OvertimeRecordUploadQueueItem");
                if (! _infoOvertimeRecordUploadQueueItem.equals(_existingOvertimeRecordUploadQueueItem)) {
                    throw new IllegalStateException("Migration didn't properly handle OvertimeRecordUploadQueueItem(com.obtavio.actitime.entities.OvertimeRecordUploadQueueItem).\n"
                            + " Expected:\n" + _infoOvertimeRecordUploadQueueItem + "\n"
                            + " Found:\n" + _existingOvertimeRecordUploadQueueItem);
                }
                final HashMap<String, TableInfo.Column> _columnsApproval = new HashMap<String, TableInfo.Column>(2);
                _columnsApproval.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                _columnsApproval.put("approvalStatus", new TableInfo.Column("approvalStatus", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApproval = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApproval = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApproval = new TableInfo("Approval", _columnsApproval, _foreignKeysApproval, _indicesApproval);
                final TableInfo _existingApproval = TableInfo.read(_db, "Approval");
                if (! _infoApproval.equals(_existingApproval)) {
                    throw new IllegalStateException("Migration didn't properly handle Approval(com.obtavio.actitime.entities.Approval).\n"
                            + " Expected:\n" + _infoApproval + "\n"
                            + " Found:\n" + _existingApproval);
                }
                final HashMap<String, TableInfo.Column> _columnsRevision = new HashMap<String, TableInfo.Column>(2);
                _columnsRevision.put("type", new TableInfo.Column("type", "TEXT", true, 1));
                _columnsRevision.put("value", new TableInfo.Column("value", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRevision = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRevision = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRevision = new TableInfo("Revision", _columnsRevision, _foreignKeysRevision, _indicesRevision);
                final TableInfo _existingRevision = TableInfo.read(_db, "Revision");
                if (! _infoRevision.equals(_existingRevision)) {
                    throw new IllegalStateException("Migration didn't properly handle Revision(com.obtavio.actitime.entities.Revision).\n"
                            + " Expected:\n" + _infoRevision + "\n"
                            + " Found:\n" + _existingRevision);
                }
                // Both nullable GeneralSettings integers are entered with notNull false, matching
                // the table definition. Making either NOT NULL in a migration would need this
                // entry changed too.
                final HashMap<String, TableInfo.Column> _columnsGeneralSettings = new HashMap<String, TableInfo.Column>(16);
                _columnsGeneralSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsGeneralSettings.put("maximumMinutesPerDay", new TableInfo.Column("maximumMinutesPerDay", "INTEGER", false, 0));
                _columnsGeneralSettings.put("leaveTrackingEnabled", new TableInfo.Column("leaveTrackingEnabled", "INTEGER", true, 0));
                _columnsGeneralSettings.put("futureWorkingTimeTrackingEnabled", new TableInfo.Column("futureWorkingTimeTrackingEnabled", "INTEGER", true, 0));
                _columnsGeneralSettings.put("firstLevelSingularForm", new TableInfo.Column("firstLevelSingularForm", "TEXT", true, 0));
                _columnsGeneralSettings.put("firstLevelPluralForm", new TableInfo.Column("firstLevelPluralForm", "TEXT", true, 0));
                _columnsGeneralSettings.put("secondLevelSingularForm", new TableInfo.Column("secondLevelSingularForm", "TEXT", true, 0));
                _columnsGeneralSettings.put("secondLevelPluralForm", new TableInfo.Column("secondLevelPluralForm", "TEXT", true, 0));
                _columnsGeneralSettings.put("thirdLevelSingularForm", new TableInfo.Column("thirdLevelSingularForm", "TEXT", true, 0));
                _columnsGeneralSettings.put("thirdLevelPluralForm", new TableInfo.Column("thirdLevelPluralForm", "TEXT", true, 0));
                _columnsGeneralSettings.put("defaultWorkdayDuration", new TableInfo.Column("defaultWorkdayDuration", "INTEGER", false, 0));
                _columnsGeneralSettings.put("overtimeFeatureEnabled", new TableInfo.Column("overtimeFeatureEnabled", "INTEGER", true, 0));
                _columnsGeneralSettings.put("ttApprovalsEnabled", new TableInfo.Column("ttApprovalsEnabled", "INTEGER", true, 0));
                _columnsGeneralSettings.put("ttLocksEnabled", new TableInfo.Column("ttLocksEnabled", "INTEGER", true, 0));
                _columnsGeneralSettings.put("weekStartDay", new TableInfo.Column("weekStartDay", "TEXT", true, 0));
                _columnsGeneralSettings.put("taskWorkflowEnabled", new TableInfo.Column("taskWorkflowEnabled", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeneralSettings = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGeneralSettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGeneralSettings = new TableInfo("GeneralSettings", _columnsGeneralSettings, _foreignKeysGeneralSettings, _indicesGeneralSettings);
                final TableInfo _existingGeneralSettings = TableInfo.read(_db, "GeneralSettings");
                if (! _infoGeneralSettings.equals(_existingGeneralSettings)) {
                    throw new IllegalStateException("Migration didn't properly handle GeneralSettings(com.obtavio.actitime.entities.GeneralSettings).\n"
                            + " Expected:\n" + _infoGeneralSettings + "\n"
                            + " Found:\n" + _existingGeneralSettings);
                }
                final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(16);
                _columnsUserInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsUserInfo.put("legacyWorkdayDuration", new TableInfo.Column("legacyWorkdayDuration", "INTEGER", true, 0));
                _columnsUserInfo.put("canAccessAllProjects", new TableInfo.Column("canAccessAllProjects", "INTEGER", true, 0));
                _columnsUserInfo.put("canManageCustomers", new TableInfo.Column("canManageCustomers", "INTEGER", true, 0));
                _columnsUserInfo.put("canManageProjects", new TableInfo.Column("canManageProjects", "INTEGER", true, 0));
                _columnsUserInfo.put("canManageTasks", new TableInfo.Column("canManageTasks", "INTEGER", true, 0));
                _columnsUserInfo.put("canSubmitTT", new TableInfo.Column("canSubmitTT", "INTEGER", true, 0));
                _columnsUserInfo.put("overtimeStatus", new TableInfo.Column("overtimeStatus", "TEXT", true, 0));
                _columnsUserInfo.put("enabledInAP", new TableInfo.Column("enabledInAP", "INTEGER", true, 0));
                _columnsUserInfo.put("hireDate", new TableInfo.Column("hireDate", "TEXT", true, 0));
                _columnsUserInfo.put("requiresTTApproval", new TableInfo.Column("requiresTTApproval", "INTEGER", true, 0));
                _columnsUserInfo.put("email", new TableInfo.Column("email", "TEXT", false, 0));
                _columnsUserInfo.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
                _columnsUserInfo.put("middleInitial", new TableInfo.Column("middleInitial", "TEXT", false, 0));
                _columnsUserInfo.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
                _columnsUserInfo.put("receiveProfileChangesNotification", new TableInfo.Column("receiveProfileChangesNotification", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserInfo = new TableInfo("UserInfo", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
                final TableInfo _existingUserInfo = TableInfo.read(_db, "UserInfo");
                if (! _infoUserInfo.equals(_existingUserInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle UserInfo(com.obtavio.actitime.entities.UserInfo).\n"
                            + " Expected:\n" + _infoUserInfo + "\n"
                            + " Found:\n" + _existingUserInfo);
                }
                // The expected layout has the id column alone, so any extra column on the live
                // table fails this check.
                final HashMap<String, TableInfo.Column> _columnsProfileInfoUploadQueueItem = new HashMap<String, TableInfo.Column>(1);
                _columnsProfileInfoUploadQueueItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProfileInfoUploadQueueItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProfileInfoUploadQueueItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProfileInfoUploadQueueItem = new TableInfo("ProfileInfoUploadQueueItem", _columnsProfileInfoUploadQueueItem, _foreignKeysProfileInfoUploadQueueItem, _indicesProfileInfoUploadQueueItem);
                final TableInfo _existingProfileInfoUploadQueueItem = TableInfo.read(_db, "ProfileInfoUploadQueueItem");
                if (! _infoProfileInfoUploadQueueItem.equals(_existingProfileInfoUploadQueueItem)) {
                    throw new IllegalStateException("Migration didn't properly handle ProfileInfoUploadQueueItem(com.obtavio.actitime.entities.ProfileInfoUploadQueueItem).\n"
                            + " Expected:\n" + _infoProfileInfoUploadQueueItem + "\n"
                            + " Found:\n" + _existingProfileInfoUploadQueueItem);
                }
                final HashMap<String, TableInfo.Column> _columnsWorkSchedule = new HashMap<String, TableInfo.Column>(2);
                _columnsWorkSchedule.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                _columnsWorkSchedule.put("durationInMinutes", new TableInfo.Column("durationInMinutes", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWorkSchedule = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWorkSchedule = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWorkSchedule = new TableInfo("WorkSchedule", _columnsWorkSchedule, _foreignKeysWorkSchedule, _indicesWorkSchedule);
                final TableInfo _existingWorkSchedule = TableInfo.read(_db, "WorkSchedule");
                if (! _infoWorkSchedule.equals(_existingWorkSchedule)) {
                    throw new IllegalStateException("Migration didn't properly handle WorkSchedule(com.obtavio.actitime.entities.WorkSchedule).\n"
                            + " Expected:\n" + _infoWorkSchedule + "\n"
                            + " Found:\n" + _existingWorkSchedule);
                }
                final HashMap<String, TableInfo.Column> _columnsLock = new HashMap<String, TableInfo.Column>(1);
                // Lock's single required TEXT column is at key position 1, because the date itself
                // is the primary key.
                _columnsLock.put("date", new TableInfo.Column("date", "TEXT", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLock = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLock = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLock = new TableInfo("Lock", _columnsLock, _foreignKeysLock, _indicesLock);
                final TableInfo _existingLock = TableInfo.read(_db, "Lock");
                if (! _infoLock.equals(_existingLock)) {
                    throw new IllegalStateException("Migration didn't properly handle Lock(com.obtavio.actitime.entities.Lock).\n"
                            + " Expected:\n" + _infoLock + "\n"
                            + " Found:\n" + _existingLock);
                }
                final HashMap<String, TableInfo.Column> _columnsLockTill = new HashMap<String, TableInfo.Column>(2);
                _columnsLockTill.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLockTill.put("date", new TableInfo.Column("date", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLockTill = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLockTill = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLockTill = new TableInfo("LockTill", _columnsLockTill, _foreignKeysLockTill, _indicesLockTill);
                final TableInfo _existingLockTill = TableInfo.read(_db, "LockTill");
                if (! _infoLockTill.equals(_existingLockTill)) {
                    throw new IllegalStateException("Migration didn't properly handle LockTill(com.obtavio.actitime.entities.LockTill).\n"
                            + " Expected:\n" + _infoLockTill + "\n"
                            + " Found:\n" + _existingLockTill);
                }
                // The capacity 21 matches the number of ServerInfo columns put below. It only
                // sizes the map and does not affect the comparison.
                final HashMap<String, TableInfo.Column> _columnsServerInfo = new HashMap<String, TableInfo.Column>(21);
                _columnsServerInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsServerInfo.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                _columnsServerInfo.put("serverUUID", new TableInfo.Column("serverUUID", "TEXT", true, 0));
                _columnsServerInfo.put("trialExpirationDate", new TableInfo.Column("trialExpirationDate", "TEXT", false, 0));
                _columnsServerInfo.put("activeLicenseHash", new TableInfo.Column("activeLicenseHash", "TEXT", true, 0));
                _columnsServerInfo.put("productIntegrated", new TableInfo.Column("productIntegrated", "INTEGER", true, 0));
                _columnsServerInfo.put("canManageLicenses", new TableInfo.Column("canManageLicenses", "INTEGER", true, 0));
                _columnsServerInfo.put("packageType", new TableInfo.Column("packageType", "TEXT", true, 0));
                _columnsServerInfo.put("databaseInfo", new TableInfo.Column("databaseInfo", "TEXT", true, 0));
                _columnsServerInfo.put("databaseDriver", new TableInfo.Column("databaseDriver", "TEXT", true, 0));
                _columnsServerInfo.put("servletContainerInfo", new TableInfo.Column("servletContainerInfo", "TEXT", true, 0));
                _columnsServerInfo.put("servletApiVersion", new TableInfo.Column("servletApiVersion", "TEXT", true, 0));
                _columnsServerInfo.put("usedLoginServiceVersion", new TableInfo.Column("usedLoginServiceVersion", "INTEGER", true, 0));
                _columnsServerInfo.put("usedSyncServiceVersion", new TableInfo.Column("usedSyncServiceVersion", "INTEGER", true, 0));
                _columnsServerInfo.put("serverVersion", new TableInfo.Column("serverVersion", "TEXT", true, 0));
                _columnsServerInfo.put("serverBuild", new TableInfo.Column("serverBuild", "TEXT", true, 0));
                _columnsServerInfo.put("contextName", new TableInfo.Column("contextName", "TEXT", false, 0));
                _columnsServerInfo.put("username", new TableInfo.Column("username", "TEXT", false, 0));
                _columnsServerInfo.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
                _columnsServerInfo.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
                _columnsServerInfo.put("middleName", new TableInfo.Column("middleName", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysServerInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesServerInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoServerInfo = new TableInfo("ServerInfo", _columnsServerInfo, _foreignKeysServerInfo, _indicesServerInfo);
                final TableInfo _existingServerInfo = TableInfo.read(_db, "ServerInfo");
                if (! _infoServerInfo.equals(_existingServerInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle ServerInfo(com.obtavio.actitime.entities.ServerInfo).\n"
                            + " Expected:\n" + _infoServerInfo + "\n"
                            + " Found:\n" + _existingServerInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsRecordTimer = new HashMap<String, TableInfo.Column>(7);
                _columnsRecordTimer.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsRecordTimer.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                _columnsRecordTimer.put("date", new TableInfo.Column("date", "TEXT", true, 0));
                _columnsRecordTimer.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0));
                _columnsRecordTimer.put("startedTimestamp", new TableInfo.Column("startedTimestamp", "INTEGER", true, 0));
                _columnsRecordTimer.put("secondsWhenStarted", new TableInfo.Column("secondsWhenStarted", "INTEGER", true, 0));
                _columnsRecordTimer.put("autoStopped", new TableInfo.Column("autoStopped", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecordTimer = new HashSet<TableInfo.ForeignKey>(1);
                // RecordTimer expects its taskId reference to cascade on update and not on delete,
                // matching the table definition, together with the taskId index on the next lines.
                _foreignKeysRecordTimer.add(new TableInfo.ForeignKey("Task", "NO ACTION", "CASCADE", Arrays.asList("taskId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesRecordTimer = new HashSet<TableInfo.Index>(1);
                _indicesRecordTimer.add(new TableInfo.Index("index_RecordTimer_taskId", false, Arrays.asList("taskId")));
                final TableInfo _infoRecordTimer = new TableInfo("RecordTimer", _columnsRecordTimer, _foreignKeysRecordTimer, _indicesRecordTimer);
                final TableInfo _existingRecordTimer = TableInfo.read(_db, "RecordTimer");
                if (! _infoRecordTimer.equals(_existingRecordTimer)) {
                    throw new IllegalStateException("Migration didn't properly handle RecordTimer(com.obtavio.actitime.entities.RecordTimer).\n"
                            + " Expected:\n" + _infoRecordTimer + "\n"
                            + " Found:\n" + _existingRecordTimer);
                }
                final HashMap<String, TableInfo.Column> _columnsWorkflowStatus = new HashMap<String, TableInfo.Column>(6);
                _columnsWorkflowStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsWorkflowStatus.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsWorkflowStatus.put("colorId", new TableInfo.Column("colorId", "INTEGER", true, 0));
                _columnsWorkflowStatus.put("isCompleted", new TableInfo.Column("isCompleted", "INTEGER", true, 0));
                _columnsWorkflowStatus.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                _columnsWorkflowStatus.put("status", new TableInfo.Column("status", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWorkflowStatus = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWorkflowStatus = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWorkflowStatus = new TableInfo("WorkflowStatus", _columnsWorkflowStatus, _foreignKeysWorkflowStatus, _indicesWorkflowStatus);
                final TableInfo _existingWorkflowStatus = TableInfo.read(_db, "WorkflowStatus");
                if (! _infoWorkflowStatus.equals(_existingWorkflowStatus)) {
                    throw new IllegalStateException("Migration didn't properly handle WorkflowStatus(com.obtavio.actitime.entities.WorkflowStatus).\n"
                            + " Expected:\n" + _infoWorkflowStatus + "\n"
                            + " Found:\n" + _existingWorkflowStatus);
                }
                final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(3);
                _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0));
                _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
                final TableInfo _existingUser = TableInfo.read(_db, "User");
                if (! _infoUser.equals(_existingUser)) {
                    throw new IllegalStateException("Migration didn't properly handle User(com.obtavio.actitime.entities.User).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                final HashMap<String, TableInfo.Column> _columnsTaskComment = new HashMap<String, TableInfo.Column>(10);
                _columnsTaskComment.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTaskComment.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0));
                _columnsTaskComment.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                _columnsTaskComment.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0));
                _columnsTaskComment.put("updatedTimestamp", new TableInfo.Column("updatedTimestamp", "INTEGER", false, 0));
                _columnsTaskComment.put("updatedUserId", new TableInfo.Column("updatedUserId", "INTEGER", false, 0));
                _columnsTaskComment.put("text", new TableInfo.Column("text", "TEXT", true, 0));
                _columnsTaskComment.put("oldId", new TableInfo.Column("oldId", "INTEGER", false, 0));
                _columnsTaskComment.put("conflict", new TableInfo.Column("conflict", "TEXT", false, 0));
                _columnsTaskComment.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskComment = new HashSet<TableInfo.ForeignKey>(2);
                // Each User reference has its own column list, so the two ForeignKey entries stay
                // distinct in the set even though both point at User.id.
                _foreignKeysTaskComment.add(new TableInfo.ForeignKey("User", "NO ACTION", "NO ACTION", Arrays.asList("userId"), Arrays.asList("id")));
                _foreignKeysTaskComment.add(new TableInfo.ForeignKey("User", "NO ACTION", "NO ACTION", Arrays.asList("updatedUserId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTaskComment = new HashSet<TableInfo.Index>(3);
                _indicesTaskComment.add(new TableInfo.Index("index_TaskComment_userId", false, Arrays.asList("userId")));
                _indicesTaskComment.add(new TableInfo.Index("index_TaskComment_updatedUserId", false, Arrays.asList("updatedUserId")));
                // The taskId index is expected even though no foreign key on taskId is listed,
                // which matches the table as declared.
                _indicesTaskComment.add(new TableInfo.Index("index_TaskComment_taskId", false, Arrays.asList("taskId")));
                final TableInfo _infoTaskComment = new TableInfo("TaskComment", _columnsTaskComment, _foreignKeysTaskComment, _indicesTaskComment);
                final TableInfo _existingTaskComment = TableInfo.read(_db, "TaskComment");
                if (! _infoTaskComment.equals(_existingTaskComment)) {
                    throw new IllegalStateException("Migration didn't properly handle TaskComment(com.obtavio.actitime.entities.TaskComment).\n"
                            + " Expected:\n" + _infoTaskComment + "\n"
                            + " Found:\n" + _existingTaskComment);
                }
                final HashMap<String, TableInfo.Column> _columnsTaskCommentUploadQueueItem = new HashMap<String, TableInfo.Column>(2);
                _columnsTaskCommentUploadQueueItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTaskCommentUploadQueueItem.put("taskCommentId", new TableInfo.Column("taskCommentId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskCommentUploadQueueItem = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysTaskCommentUploadQueueItem.add(new TableInfo.ForeignKey("TaskComment", "NO ACTION", "CASCADE", Arrays.asList("taskCommentId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTaskCommentUploadQueueItem = new HashSet<TableInfo.Index>(1);
                _indicesTaskCommentUploadQueueItem.add(new TableInfo.Index("index_TaskCommentUploadQueueItem_taskCommentId", false, Arrays.asList("taskCommentId")));
                final TableInfo _infoTaskCommentUploadQueueItem = new TableInfo("TaskCommentUploadQueueItem", _columnsTaskCommentUploadQueueItem, _foreignKeysTaskCommentUploadQueueItem, _indicesTaskCommentUploadQueueItem);
                final TableInfo _existingTaskCommentUploadQueueItem = TableInfo.read(_db, "TaskCommentUploadQueueItem");
                // TaskCommentUploadQueueItem is checked last. Reaching the end of this method
                // without a throw means all 30 tables matched.
                if (! _infoTaskCommentUploadQueueItem.equals(_existingTaskCommentUploadQueueItem)) {
                    throw new IllegalStateException("Migration didn't properly handle TaskCommentUploadQueueItem(com.obtavio.actitime.entities.TaskCommentUploadQueueItem).\n"
                            + " Expected:\n" + _infoTaskCommentUploadQueueItem + "\n"
                            + " Found:\n" + _existingTaskCommentUploadQueueItem);
                }
            }
        }, "f83acb4854d8505c0bdd4014cfa4be51", "199ced132719054afaaa9c49527cd2b1");
        // Builds the helper configuration from the Room configuration's context and file name and
        // attaches the callback above. The created helper then routes its create, upgrade and open
        // events into the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the Room configuration decides which SQLite helper implementation backs
        // this database. The returned helper is the one the base class opens.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Names the 30 tables whose writes the tracker watches. A table that is created above but
     * missing from this list would change without notifying observers of it.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "Customer","Project","TypeOfWork","LeaveType","Task","TaskBackup","TaskUploadQueueItem","TaskRecord","TaskRecordBackup","TaskRecordUploadQueueItem","LeaveRecord","LeaveRecordBackup","LeaveRecordUploadQueueItem","OvertimeRecord","OvertimeRecordBackup","OvertimeRecordUploadQueueItem","Approval","Revision","GeneralSettings","UserInfo","ProfileInfoUploadQueueItem","WorkSchedule","Lock","LockTill","ServerInfo","RecordTimer","WorkflowStatus","User","TaskComment","TaskCommentUploadQueueItem");
    }

    /**
     * Deletes all rows from the 30 tables in one transaction and leaves the schema,
     * room_master_table and the stored version in place. It then checkpoints the write-ahead log
     * and, when no outer transaction is open, runs VACUUM to shrink the file.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // because the deletes and the VACUUM can take a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        try {
            // SQLite treats a change to foreign_keys inside a transaction as a no-op, so on older
            // devices enforcement is turned off before the transaction begins.
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // Inside the transaction, deferral moves foreign key checks to commit time and
                // resets itself when the transaction ends. Only the final state is checked, and if
                // the deletes succeed every table is empty by then.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // The delete order is not parent-after-child: Project goes before Task, which
            // references it. With checks deferred or off this still works. A Task row pointing at
            // Project 3 is itself deleted before commit, so no violation remains.
            _db.execSQL("DELETE FROM `Project`");
            _db.execSQL("DELETE FROM `Customer`");
            _db.execSQL("DELETE FROM `TaskBackup`");
            _db.execSQL("DELETE FROM `TaskUploadQueueItem`");
            _db.execSQL("DELETE FROM `TaskRecordBackup`");
            _db.execSQL("DELETE FROM `Task`");
            _db.execSQL("DELETE FROM `TypeOfWork`");
            _db.execSQL("DELETE FROM `LeaveType`");
            _db.execSQL("DELETE FROM `TaskRecord`");
            _db.execSQL("DELETE FROM `TaskRecordUploadQueueItem`");
            _db.execSQL("DELETE FROM `LeaveRecord`");
            _db.execSQL("DELETE FROM `LeaveRecordBackup`");
            _db.execSQL("DELETE FROM `LeaveRecordUploadQueueItem`");
            _db.execSQL("DELETE FROM `OvertimeRecord`");
            _db.execSQL("DELETE FROM `OvertimeRecordBackup`");
            _db.execSQL("DELETE FROM `OvertimeRecordUploadQueueItem`");
            _db.execSQL("DELETE FROM `Approval`");
            _db.execSQL("DELETE FROM `Revision`");
            _db.execSQL("DELETE FROM `GeneralSettings`");
            _db.execSQL("DELETE FROM `UserInfo`");
            _db.execSQL("DELETE FROM `ProfileInfoUploadQueueItem`");
            _db.execSQL("DELETE FROM `WorkSchedule`");
            _db.execSQL("DELETE FROM `Lock`");
            _db.execSQL("DELETE FROM `LockTill`");
            _db.execSQL("DELETE FROM `ServerInfo`");
            _db.execSQL("DELETE FROM `RecordTimer`");
            _db.execSQL("DELETE FROM `WorkflowStatus`");
            _db.execSQL("DELETE FROM `TaskComment`");
            _db.execSQL("DELETE FROM `User`");
            _db.execSQL("DELETE FROM `TaskCommentUploadQueueItem`");
            // Success is marked only after all 30 deletes. If one of them throws, endTransaction
            // below rolls everything back and the tables keep their rows.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                // Restores enforcement on older devices, also after a failed clear, so later
                // writes on this connection are checked again.
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A FULL checkpoint copies the write-ahead log back into the main file. The returned
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite does not allow VACUUM inside a transaction. If the caller already had a
            // transaction open, it is still active after endTransaction, so the rebuild is skipped
            // instead of failing.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Lazily creates the DAO with double-checked locking. The unlocked read returns the cached
     * instance on the fast path, and only callers that see null enter the synchronized block. All
     * 19 getters below use this pattern, each with its own field.
     */
    @Override
    public CustomerDao getCustomerDao() {
        if (_customerDao != null) {
            return _customerDao;
        } else {
            // Two threads can both see null above. The lock plus the second null check ensure that
            // only one of them builds the DAO and that both return the same object. Every getter
            // locks on this database instance, so a slow DAO constructor briefly delays first
            // access to the other DAOs.
            synchronized(this) {
                if(_customerDao == null) {
                    // The DAO is built with this database instance. No code in this class resets
                    // the field, so the same object serves for the life of this instance.
                    _customerDao = new CustomerDao_Impl(this);
                }
                // Returns from inside the lock, so the caller gets the value written under it
                // rather than doing another unlocked read.
                return _customerDao;
            }
        }
    }

    @Override
    public ProjectDao getProjectDao() {
        if (_projectDao != null) {
            return _projectDao;
        } else {
            synchronized(this) {
                if(_projectDao == null) {
                    _projectDao = new ProjectDao_Impl(this);
                }
                return _projectDao;
            }
        }
    }

    @Override
    public TypeOfWorkDao getTypeOfWorkDao() {
        if (_typeOfWorkDao != null) {
            return _typeOfWorkDao;
        } else {
            synchronized(this) {
                if(_typeOfWorkDao == null) {
                    _typeOfWorkDao = new TypeOfWorkDao_Impl(this);
                }
                return _typeOfWorkDao;
            }
        }
    }

    @Override
    public LeaveTypeDao getLeaveTypeDao() {
        if (_leaveTypeDao != null) {
            return _leaveTypeDao;
        } else {
            synchronized(this) {
                if(_leaveTypeDao == null) {
                    _leaveTypeDao = new LeaveTypeDao_Impl(this);
                }
                return _leaveTypeDao;
            }
        }
    }

    /**
     * The same lazy pattern for Task access. Even when two threads call at once, only one
     * TaskDao_Impl is created, and later calls return it without locking.
     */
    @Override
    public TaskDao getTaskDao() {
        if (_taskDao != null) {
            return _taskDao;
        } else {
            synchronized(this) {
                if(_taskDao == null) {
                    _taskDao = new TaskDao_Impl(this);
                }
                return _taskDao;
            }
        }
    }

    @Override
    public TaskRecordDao getTaskRecordDao() {
        if (_taskRecordDao != null) {
            return _taskRecordDao;
        } else {
            synchronized(this) {
                if(_taskRecordDao == null) {
                    _taskRecordDao = new TaskRecordDao_Impl(this);
                }
                return _taskRecordDao;
            }
        }
    }

    @Override
    public LeaveRecordDao getLeaveRecordDao() {
        if (_leaveRecordDao != null) {
            return _leaveRecordDao;
        } else {
            synchronized(this) {
                if(_leaveRecordDao == null) {
                    _leaveRecordDao = new LeaveRecordDao_Impl(this);
                }
                return _leaveRecordDao;
            }
        }
    }

    @Override
    public OvertimeRecordDao getOvertimeRecordDao() {
        if (_overtimeRecordDao != null) {
            return _overtimeRecordDao;
        } else {
            synchronized(this) {
                if(_overtimeRecordDao == null) {
                    _overtimeRecordDao = new OvertimeRecordDao_Impl(this);
                }
                return _overtimeRecordDao;
            }
        }
    }

    @Override
    public ApprovalDao getApprovalDao() {
        if (_approvalDao != null) {
            return _approvalDao;
        } else {
            synchronized(this) {
                if(_approvalDao == null) {
                    _approvalDao = new ApprovalDao_Impl(this);
                }
                return _approvalDao;
            }
        }
    }

    @Override
    public RevisionDao getRevisionDao() {
        if (_revisionDao != null) {
            return _revisionDao;
        } else {
            synchronized(this) {
                if(_revisionDao == null) {
                    _revisionDao = new RevisionDao_Impl(this);
                }
                return _revisionDao;
            }
        }
    }

    @Override
    public GeneralSettingsDao getGeneralSettingsDao() {
        if (_generalSettingsDao != null) {
            return _generalSettingsDao;
        } else {
            synchronized(this) {
                if(_generalSettingsDao == null) {
                    _generalSettingsDao = new GeneralSettingsDao_Impl(this);
                }
                return _generalSettingsDao;
            }
        }
    }

    /**
     * UserInfoDao and UserDao have separate fields and separate null checks, so asking for one
     * does not create the other.
     */
    @Override
    public UserInfoDao getUserInfoDao() {
        if (_userInfoDao != null) {
            return _userInfoDao;
        } else {
            synchronized(this) {
                if(_userInfoDao == null) {
                    _userInfoDao = new UserInfoDao_Impl(this);
                }
                return _userInfoDao;
            }
        }
    }

    @Override
    public WorkScheduleDao getWorkScheduleDao() {
        if (_workScheduleDao != null) {
            return _workScheduleDao;
        } else {
            synchronized(this) {
                if(_workScheduleDao == null) {
                    _workScheduleDao = new WorkScheduleDao_Impl(this);
                }
                return _workScheduleDao;
            }
        }
    }

    @Override
    public LockDao getLockDao() {
        if (_lockDao != null) {
            return _lockDao;
        } else {
            synchronized(this) {
                if(_lockDao == null) {
                    _lockDao = new LockDao_Impl(this);
                }
                return _lockDao;
            }
        }
    }

    @Override
    public ServerInfoDao getServerInfoDao() {
        if (_serverInfoDao != null) {
            return _serverInfoDao;
        } else {
            synchronized(this) {
                if(_serverInfoDao == null) {
                    _serverInfoDao = new ServerInfoDao_Impl(this);
                }
                return _serverInfoDao;
            }
        }
    }

    @Override
    public RecordTimerDao getRecordTimerDao() {
        if (_recordTimerDao != null) {
            return _recordTimerDao;
        } else {
            synchronized(this) {
                if(_recordTimerDao == null) {
                    _recordTimerDao = new RecordTimerDao_Impl(this);
                }
                return _recordTimerDao;
            }
        }
    }

    @Override
    public WorkflowStatusDao getWorkflowStatusDao() {
        if (_workflowStatusDao != null) {
            return _workflowStatusDao;
        } else {
            synchronized(this) {
                if(_workflowStatusDao == null) {
                    _workflowStatusDao = new WorkflowStatusDao_Impl(this);
                }
                return _workflowStatusDao;
            }
        }
    }

    /**
     * Each getter creates only its own DAO. Calling this one leaves the UserDao field untouched,
     * even though the TaskComment table references User.
     */
    @Override
    public TaskCommentDao getTaskCommentDao() {
        if (_taskCommentDao != null) {
            return _taskCommentDao;
        } else {
            synchronized(this) {
                if(_taskCommentDao == null) {
                    _taskCommentDao = new TaskCommentDao_Impl(this);
                }
                return _taskCommentDao;
            }
        }
    }

    /**
     * Last of the 19 accessors. Once its field is set, this getter returns through the unlocked
     * branch and no longer takes the monitor.
     */
    @Override
    public UserDao getUserDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }
}
