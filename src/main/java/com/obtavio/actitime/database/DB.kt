/*
 * Room database with every entity table at schema version 7, the DAOs over them and the upgrade
 * steps from version 2. The companion builds one shared instance, on disk with the migrations or
 * in memory for tests, and callers must call one of the init methods before reading it. Migrations
 * run in version order when Room first opens the file. Steps 4 to 7 each run a raw SQL resource,
 * while 3 to 4 also copies older settings into the new tables.
 */
package com.obtavio.actitime.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.arch.persistence.room.migration.Migration
import android.content.Context

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Approval
import com.obtavio.actitime.entities.Customer
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveRecordBackup
import com.obtavio.actitime.entities.LeaveRecordUploadQueueItem
import com.obtavio.actitime.entities.LeaveType
import com.obtavio.actitime.entities.Lock
import com.obtavio.actitime.entities.LockTill
import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.OvertimeRecordBackup
import com.obtavio.actitime.entities.OvertimeRecordUploadQueueItem
import com.obtavio.actitime.entities.ProfileInfoUploadQueueItem
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.RecordTimer
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.TaskBackup
import com.obtavio.actitime.entities.TaskComment
import com.obtavio.actitime.entities.TaskCommentUploadQueueItem
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TaskRecordBackup
import com.obtavio.actitime.entities.TaskRecordUploadQueueItem
import com.obtavio.actitime.entities.TaskUploadQueueItem
import com.obtavio.actitime.entities.TypeOfWork
import com.obtavio.actitime.entities.User
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.WorkSchedule
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.logInfo
import com.obtavio.actitime.model.impl.SettingsUpgradeConverter

/**
 * Raising version requires a migration from the previous version in init. Without one, Room fails
 * to open an older file because no destructive fallback is set.
 */
@Database(
        entities = [
            Customer::class,
            Project::class,
            TypeOfWork::class,
            LeaveType::class,
            Task::class,
            TaskBackup::class,
            TaskUploadQueueItem::class,
            TaskRecord::class,
            TaskRecordBackup::class,
            TaskRecordUploadQueueItem::class,
            LeaveRecord::class,
            LeaveRecordBackup::class,
            LeaveRecordUploadQueueItem::class,
            OvertimeRecord::class,
            OvertimeRecordBackup::class,
            OvertimeRecordUploadQueueItem::class,
            Approval::class,
            Revision::class,
            GeneralSettings::class,
            UserInfo::class,
            ProfileInfoUploadQueueItem::class,
            WorkSchedule::class,
            Lock::class,
            LockTill::class,
            ServerInfo::class,
            RecordTimer::class,
            WorkflowStatus::class,
            User::class,
            TaskComment::class,
            TaskCommentUploadQueueItem::class
        ],
        exportSchema = false,
        version = 7
)
/**
 * Makes the Converters mappings available to every entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class DB : RoomDatabase() {

    /**
     * Runs one raw SQL resource script through SqlReader inside Room's migration transaction. One
     * class serves every step that needs only a script, the step being set by startVersion,
     * endVersion and resId.
     */
    class RawMigration(val context: Context, startVersion: Int, endVersion: Int, private val resId: Int)
        : Migration(startVersion, endVersion) {

        override fun migrate(database: SupportSQLiteDatabase) {
            logInfo("DB migration $startVersion to $endVersion")
            SqlReader().executeScript(resId, database, context)
        }

    }

    /**
     * Has no schema work, but registering it lets Room chain a file at version 2 through to later
     * versions.
     */
    class Migration2To3 : Migration(2, 3) {

        override fun migrate(database: SupportSQLiteDatabase) {
            logInfo("DB migration 2 to 3")
        }

    }

    /**
     * Unlike the raw steps, reports a failure through onMigrationError before rethrowing, so the
     * caller learns of it while Room still aborts the upgrade.
     */
    class Migration3To4(val context: Context, val onMigrationError: (Exception) -> Unit)
        : Migration(3, 4) {

        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                logInfo("DB migration 3 to 4")
                SqlReader().executeScript(R.raw.room_migration, database, context)
                // Runs after the script, so the old settings are written into the schema the
                // script leaves.
                SettingsUpgradeConverter(context).saveOldSettingsToDb(database)
            } catch (e: Exception) {
                onMigrationError(e)
                // Rethrowing keeps Room from marking version 4 as reached after a partial upgrade.
                throw e
            }
        }

    }

    /**
     * Room generates the implementations of these DAO properties.
     */
    abstract val customerDao: CustomerDao
    abstract val projectDao: ProjectDao
    abstract val typeOfWorkDao: TypeOfWorkDao
    abstract val leaveTypeDao: LeaveTypeDao
    abstract val taskDao: TaskDao
    abstract val taskRecordDao: TaskRecordDao
    abstract val leaveRecordDao: LeaveRecordDao
    abstract val overtimeRecordDao: OvertimeRecordDao
    abstract val approvalDao: ApprovalDao
    abstract val revisionDao: RevisionDao
    abstract val generalSettingsDao: GeneralSettingsDao
    abstract val userInfoDao: UserInfoDao
    abstract val workScheduleDao: WorkScheduleDao
    abstract val lockDao: LockDao
    abstract val serverInfoDao: ServerInfoDao
    abstract val recordTimerDao: RecordTimerDao
    abstract val workflowStatusDao: WorkflowStatusDao
    abstract val userDao: UserDao
    abstract val taskCommentDao: TaskCommentDao

    companion object {
        /**
         * Reading it before init or initForTest throws UninitializedPropertyAccessException, and a
         * later init call replaces it.
         */
        lateinit var instance: DB
            private set

        /**
         * build() does not open the file, so migrations and any onMigrationError call happen on
         * the first database access. A file at version 1 has no registered path.
         */
        fun init(context: Context, name: String, onMigrationError: (Exception) -> Unit) {
            instance = Room.databaseBuilder(context, DB::class.java, name)
                    .addMigrations(
                            Migration2To3(),
                            Migration3To4(context, onMigrationError),
                            RawMigration(context, 4, 5, R.raw.room_migration_4_to_5),
                            RawMigration(context, 5, 6, R.raw.room_migration_5_to_6),
                            RawMigration(context, 6, 7, R.raw.room_migration_6_to_7)
                    )
                    .build()
        }

        /**
         * Data lives only in memory and goes away when the database closes; no migrations are
         * registered because each build starts empty.
         */
        fun initForTest(context: Context) {
            instance = Room.inMemoryDatabaseBuilder(context, DB::class.java).build()
        }

    }

}
